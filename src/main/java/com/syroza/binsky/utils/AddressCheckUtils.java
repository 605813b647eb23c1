/*
 * Asks the server about a transfer target address and reports the outcome. The request runs
 * asynchronously; both callbacks dismiss the progress dialog, so callers show it before calling. A
 * failed request shows a network error toast; a parsed reply with data.ok true shows a message
 * toast, and with ok false calls the listener.
 */
package com.syroza.binsky.utils;

import android.text.TextUtils;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.ui.activity.assets.CurrencyActivity;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 转币地址校验（同 CurrencyActivity.checkAddress）：不是自己的地址时回调 listener
 */
public class AddressCheckUtils {

    /**
     * currencyId and type are accepted but not sent; only to_address goes into the parameters,
     * which pass through AppParams.getMap.
     */
    public static void checkAddress(String address, String currencyId, String type,
                                    final CurrencyActivity.ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("to_address", address);

        HttpUtils.get()
                .url(MyApplication.getInstance().getConfig().CheckAddress)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            // The reply is taken in its string form and parsed again as JSON,
                            // reading resultCode as text and then the data object.
                            String resultString = result.toString();
                            if (!TextUtils.isEmpty(resultString)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultString);
                                    // Any other code, a blank string or a JSON error ends here
                                    // with neither toast nor listener call.
                                    if ("1".equals(jsonObject.optString("resultCode"))) {
                                        JSONObject dataObj = jsonObject.optJSONObject("data");
                                        if (dataObj.optBoolean("ok")) {
                                            ToastUtil.showToast(MyApplication.getInstance(),
                                                    MyApplication.getInstance().getString(R.string.bngzjzz));
                                        } else if (listener != null) {
                                            listener.onResult();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(MyApplication.getInstance());
                    }
                });
    }
}
