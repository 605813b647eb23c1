/*
 * Runtime permission helper. checkPermission calls the listener at once when everything is already
 * granted; otherwise request asks through requestPermissions. That method adds a headless
 * PermissionFragment to the FragmentActivity and has it ask the system, and the fragment passes
 * the result to a callback and removes itself. request's callback calls the listener only when
 * every permission was granted, so a denial gives no callback. isOpenLocService separately reports
 * whether GPS or network location is on.
 */
package com.syroza.circlr.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授权时直接回调，否则向用户申请，用户授权后回调（拒绝则不回调）
 */
public class PermissionUtils {
    /**
     * One fixed request code is enough because each request gets its own fragment.
     */
    private static final int REQUEST_CODE = 0x100;
    private static final String FRAGMENT_TAG = "PermissionUtils";

    /**
     * Called only when all requested permissions are held.
     */
    public interface OnPermissionsOkListener {
        void onPermissionsOkListener();
    }

    public static void checkPermission(Context context, String permission, String message, OnPermissionsOkListener listener) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionsOkListener();
            return;
        }
        // The message, when given, is shown before the system asks.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(context, message);
        }
        // Only an Activity can ask; any other context shows the message and the listener is never
        // called.
        if (context instanceof Activity) {
            request((Activity) context, new String[]{permission}, listener);
        }
    }

    /**
     * Asks only for the permissions not yet granted; for example, with two of three held, only one
     * is requested.
     */
    public static void checkPermission(Activity activity, String[] permissions, OnPermissionsOkListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionsOkListener();
        } else {
            request(activity, denied.toArray(new String[denied.size()]), listener);
        }
    }

    // 全部授权才回调
    private static void request(Activity activity, String[] permissions, final OnPermissionsOkListener listener) {
        // The cast requires a FragmentActivity; a plain Activity throws ClassCastException.
        requestPermissions((FragmentActivity) activity, permissions, new PermissionFragment.Callback() {
            @Override
            public void onResult(String[] permissions, int[] grantResults) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // 结果为空表示申请被中断
                if (grantResults.length > 0) {
                    listener.onPermissionsOkListener();
                }
            }
        });
    }

    /**
     * 申请权限，结果经一个无界面的 Fragment 交给 callback（所以 Activity 须为 FragmentActivity）
     */
    public static void requestPermissions(FragmentActivity activity, String[] permissions, PermissionFragment.Callback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment at once, and it must be attached before it can ask for
        // permissions.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * 接收权限申请结果
     */
    public static class PermissionFragment extends Fragment {
        public interface Callback {
            void onResult(String[] permissions, int[] grantResults);
        }

        /**
         * Set only by requestPermissions, so it is lost if the fragment is recreated.
         */
        Callback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself on its first result, so each fragment handles exactly
            // one request.
            getFragmentManager().beginTransaction().remove(this).commit();
            // Activity 重建后的 Fragment 没有 callback
            if (callback != null) {
                callback.onResult(permissions, grantResults);
            }
        }
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isOpenLocService(Context context) {
        // True if either provider is enabled.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
