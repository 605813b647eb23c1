/*
 * Turns a response body into an ObjectResult and hands it to onResponse. parse reads the envelope
 * with fastjson, keeps the raw text, the code and the message, and converts data into the class
 * given to the constructor. onSuccess, called by BaseHttpCallback, simply forwards the parsed
 * result.
 */
package com.syroza.circlr.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseHttpCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import okhttp3.Call;

/**
 * 返回单个对象的请求回调：{"resultCode":1,"resultMsg":"","data":{…}}，在主线程回调。
 */
public abstract class BaseCallback<T> extends BaseHttpCallback<ObjectResult<T>> {
    private final Class<T> mClazz;

    public BaseCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public ObjectResult<T> parse(String body) {
        JSONObject json = JSON.parseObject(body);
        ObjectResult<T> result = new ObjectResult<T>();
        result.setRaw(body);
        // getIntValue yields 0 when resultCode is missing.
        result.setResultCode(json.getIntValue("resultCode"));
        result.setResultMsg(json.getString("resultMsg"));
        // Passing Void.class skips data entirely, for calls whose reply carries none.
        if (mClazz != Void.class) {
            result.setData(json.getObject("data", mClazz));
        }
        return result;
    }

    @Override
    public void onSuccess(ObjectResult<T> result) {
        onResponse(result);
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);
}
