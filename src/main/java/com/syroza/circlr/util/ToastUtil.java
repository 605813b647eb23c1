/*
 * Short toasts from any thread. showToast shows the toast directly on the main thread and
 * otherwise posts it to a main-looper Handler. The resource-id overloads resolve the string first
 * and then go through the same path.
 */
package com.syroza.circlr.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syroza.circlr.R;

/**
 * Toast，可在任意线程调用（非主线程时转到主线程显示）
 */
public class ToastUtil {

    public static void showToast(final Context context, final String text) {
        // A toast must be made on a thread with a Looper, and the main thread always has one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // Posted toasts appear after the current main-thread work, and context is held until
            // then.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        // Resolved on the calling thread before any posting.
        showToast(context, context.getString(resId));
    }

    // 网络异常
    public static void showErrorNet(Context context) {
        showToast(context, R.string.net_exception);
    }

    // 数据异常
    public static void showErrorData(Context context) {
        showToast(context, R.string.data_exception);
    }
}
