/*
 * Thin wrappers that read and write single values in the app's default SharedPreferences. Every
 * call looks up that shared store anew through the context.
 */
package com.syroza.circlr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写
 */
public class PreferenceUtils {

    /**
     * Returns the same preferences for any context of this app.
     */
    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply saves to disk in the background, but a read right after it already sees the new
        // value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * defValue comes back when the key is missing; a key stored with another type makes the getter
     * throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * Written with apply, like putBoolean.
     */
    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Same rules as getBoolean: defValue when missing, ClassCastException on a type mismatch.
     */
    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    // 没有时返回 null
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }
}
