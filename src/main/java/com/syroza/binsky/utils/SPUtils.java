/*
 * Wraps the app's default shared preferences with string and boolean put and get.
 */
package com.syroza.binsky.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写
 */
public class SPUtils {
    private SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a new wrapper on each call; all wrappers share the same default preferences.
     */
    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, so the value is readable at once but may not
        // be stored yet.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String get(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }
}
