package com.syroza.circlr.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.syroza.circlr.bean.User;

/**
 * 保存登录用户的信息和 access_token
 */
public class UserSp {
    private static UserSp instance;
    private final SharedPreferences mSp;

    private UserSp(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
    }

    public static synchronized UserSp getInstance(Context context) {
        if (instance == null) {
            instance = new UserSp(context);
        }
        return instance;
    }

    /**
     * @param expiresAt token 失效的时间（毫秒）
     */
    public void saveUserInfo(User user, String accessToken, long expiresAt) {
        mSp.edit().putString("user", JSON.toJSONString(user)).putString("access_token", accessToken)
                .putLong("expires_at", expiresAt).apply();
    }

    public User getUser() {
        String json = mSp.getString("user", null);
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    public String getAccessToken() {
        return mSp.getString("access_token", null);
    }

    public long getExpiresAt() {
        return mSp.getLong("expires_at", 0);
    }

    public void clearUserInfo() {
        mSp.edit().clear().apply();
    }
}
