/*
 * Handles the same envelope as BaseCallback but with array data: parse keeps the raw body, the
 * code and the message, and converts each element of data into the constructor's class; onSuccess
 * forwards the result to onResponse.
 */
package com.syroza.circlr.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseHttpCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import okhttp3.Call;

/**
 * 返回列表的请求回调：{"resultCode":1,"resultMsg":"","data":[…]}，在主线程回调。
 */
public abstract class ListCallback<T> extends BaseHttpCallback<ArrayResult<T>> {
    private final Class<T> mClazz;

    public ListCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public ArrayResult<T> parse(String body) {
        JSONObject json = JSON.parseObject(body);
        ArrayResult<T> result = new ArrayResult<T>();
        result.setRaw(body);
        result.setResultCode(json.getIntValue("resultCode"));
        result.setResultMsg(json.getString("resultMsg"));
        JSONArray data = json.getJSONArray("data");
        // A missing or null data key leaves the result's data unset instead of giving an empty
        // list, so onResponse must handle that case.
        if (data != null) {
            result.setData(data.toJavaList(mClazz));
        }
        return result;
    }

    @Override
    public void onSuccess(ArrayResult<T> result) {
        onResponse(result);
    }

    public abstract void onResponse(ArrayResult<T> result);

    public abstract void onError(Call call, Exception e);
}
