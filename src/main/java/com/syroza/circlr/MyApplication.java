/*
 * Application object holding process-wide state: login user, token, app directory, config and
 * location helper. onCreate records the instance, prepares the storage directory, sets up the
 * downloader and the saved language, and installs a crash handler. getConfig and
 * getBdLocationHelper create their objects on first use.
 */
package com.syroza.circlr;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.syroza.circlr.bean.ConfigBean;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.helper.BdLocationHelper;
import com.syroza.circlr.ui.me.SwitchLanguage;
import com.syroza.circlr.util.PreferenceUtils;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance and getContext return null before then.
     */
    private static MyApplication instance;
    public static boolean GalleyNotBackGround;

    /**
     * 登录前是一个空的 User
     */
    public User mLoginUser = new User();
    public String mAccessToken;
    public String mAppDir;
    public int mUserStatus;
    public String roomName;

    private AppConfig mConfig;
    private BdLocationHelper mBdLocationHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        // External app storage when available, else internal files, with a "circlr" subfolder
        // either way.
        mAppDir = new File(dir != null ? dir : getFilesDir(), "circlr").getAbsolutePath();
        new File(mAppDir).mkdirs();
        FileDownloader.setup(this);
        SwitchLanguage.applyLanguage(this); // 用户选过的语言
        // 未捕获的异常打开错误页面
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // Opens ErrorActivity in a fresh task with the stack trace under "error"; the
                    // previous handler runs only if starting it throws.
                    Intent intent = new Intent(instance, ErrorActivity.class);
                    intent.putExtra("error", Log.getStackTraceString(e));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception ignored) {
                    if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
                }
            }
        });
    }

    public AppConfig getConfig() {
        if (mConfig == null) {
            // Without an earlier setConfig call, the first use builds the config from a new
            // ConfigBean.
            mConfig = AppConfig.initConfig(new ConfigBean());
        }
        return mConfig;
    }

    public void setConfig(AppConfig config) {
        mConfig = config;
    }

    public boolean isNetworkActive() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前皮肤 0..4
     */
    public int getCurrentSkin() {
        // Stored under "Current_Skin"; 0 when never set.
        return PreferenceUtils.getInt(this, "Current_Skin", 0);
    }

    public BdLocationHelper getBdLocationHelper() {
        if (mBdLocationHelper == null) {
            mBdLocationHelper = new BdLocationHelper(this);
        }
        return mBdLocationHelper;
    }
}
