/*
 * Adds the session token and user id to a request parameter map and logs a copy with the token
 * masked. getMap passes through getLog, so every map it returns has been logged.
 */
package com.syroza.binsky.base;

import android.util.Log;

import com.syroza.circlr.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class AppParams {

    /*
     * 基础参数
     */
    public static Map<String, String> getMap(Map<String, String> param) {
        // Given a null map, a new one is created; otherwise the caller's map is changed in place
        // and returned.
        if (param == null) param = new HashMap<>(16);
        param.put("access_token", MyApplication.getInstance().mAccessToken);
        param.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        return getLog(param);
    }

    public static Map<String, String> getLog(Map<String, String> param) {
        if (param == null) param = new HashMap<>(16);
        // 日志中隐藏令牌
        Map<String, String> logParam = new HashMap<>(param);
        // Masking is done on the copy, so the returned map still carries the real token.
        if (logParam.containsKey("access_token")) logParam.put("access_token", "***");
        Log.i("===请求参数", logParam.toString());
        return param;
    }
}
