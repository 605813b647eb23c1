// Stand-in for the xuanhttplibrary HttpToast (not published): a toast on the main thread.
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syroza.circlr.MyApplication;

public class HttpToast {
    public static void toast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
