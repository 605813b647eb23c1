/*
 * Restores the saved login user and token from UserSp into MyApplication, saves a new login result
 * the same way, and announces logout with a broadcast. prepareUser returns one of the four STATUS
 * codes so the caller can choose the next step. setLoginUser writes the preferences first and then
 * the in-memory copies, so both agree after a success.
 */
package com.syroza.circlr.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.LoginRegisterResult;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.sp.UserSp;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * 登录用户的保存、恢复和登出广播
 */
public class LoginHelper {
    public static final String ACTION_LOGOUT = "com.syroza.circlr.action.logout";

    /** 没有保存的用户 */
    public static final int STATUS_NO_USER = 0;
    /** 有保存的用户，但没有 access_token，需要重新输入密码 */
    public static final int STATUS_USER_NO_UPDATE = 1;
    /** access_token 已过期 */
    public static final int STATUS_USER_TOKEN_OVERDUE = 2;
    /** 用户和 access_token 都有效 */
    public static final int STATUS_USER_FULL = 3;

    /**
     * 读取保存的用户放入 MyApplication，返回它的状态
     */
    public static int prepareUser(Context context) {
        UserSp sp = UserSp.getInstance(context);
        User user = sp.getUser();
        // With no saved user, MyApplication is left untouched.
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return STATUS_NO_USER;
        }
        // The user and token go into memory even when the token turns out to be missing or
        // expired.
        MyApplication.getInstance().mLoginUser = user;
        MyApplication.getInstance().mAccessToken = sp.getAccessToken();
        if (TextUtils.isEmpty(sp.getAccessToken())) {
            return STATUS_USER_NO_UPDATE;
        }
        // The expiry is an absolute time in milliseconds. An expiry exactly equal to now still
        // counts as valid.
        return sp.getExpiresAt() < System.currentTimeMillis() ? STATUS_USER_TOKEN_OVERDUE : STATUS_USER_FULL;
    }

    /**
     * 保存登录接口返回的用户；digestPwd 是密码的 MD5，也是 XMPP 的密码
     */
    public static boolean setLoginUser(Context context, String phone, String digestPwd,
                                       ObjectResult<LoginRegisterResult> result) {
        LoginRegisterResult data = result.getData();
        // A missing id or token rejects the result without touching storage or memory.
        if (data == null || TextUtils.isEmpty(data.getUserId()) || TextUtils.isEmpty(data.getAccessToken())) {
            return false;
        }
        User user = new User();
        user.setUserId(data.getUserId());
        user.setNickName(data.getNickName());
        // Falls back to the phone number entered at login when the server sends none.
        user.setTelephone(TextUtils.isEmpty(data.getTelephone()) ? phone : data.getTelephone());
        user.setSex(data.getSex());
        user.setBirthday(data.getBirthday());
        user.setProvinceId(data.getProvinceId());
        user.setCityId(data.getCityId());
        user.setPassword(digestPwd);
        UserSp.getInstance(context).saveUserInfo(user, data.getAccessToken(),
                System.currentTimeMillis() + data.getExpiresIn() * 1000L);
        MyApplication.getInstance().mLoginUser = user;
        MyApplication.getInstance().mAccessToken = data.getAccessToken();
        return true;
    }

    public static void broadcastLogout(Context context) {
        // Sends an implicit broadcast with ACTION_LOGOUT; only receivers registered for that
        // action get it.
        context.sendBroadcast(new Intent(ACTION_LOGOUT));
    }
}
