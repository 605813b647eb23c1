/*
 * Common base for the app's activities. onCreate sets mContext and mConfig, registers the activity
 * with ActivityStack and enables the up arrow. onDestroy cancels this screen's Volley requests and
 * unregisters it. Subclasses must call super.onCreate before they use mConfig.
 */
package com.syroza.circlr.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Also used as the Volley tag; it is the simple class name, so all instances of one subclass
     * share it.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected AppConfig mConfig;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mConfig = MyApplication.getInstance().getConfig();
        ActivityStack.getInstance().push(this);
        setActionBar();
    }

    /**
     * 标题栏：左边显示返回键
     */
    protected void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 点击标题栏返回键，返回 true 表示已处理，否则关闭页面
     */
    protected boolean onHomeAsUp() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is always reported as handled; a subclass returns true from onHomeAsUp
            // to keep the page open.
            if (!onHomeAsUp()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 退出登录，由需要的页面实现
     */
    protected void logout() {
    }

    public void addDefaultRequest(Request<?> request) {
        if (mRequestQueue == null) {
            // Created lazily with the application context, so an activity that never queues a
            // request never builds a queue.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    public void cancelAll(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request queued through addDefaultRequest, since each one was tagged with
        // TAG.
        cancelAll(TAG);
        ActivityStack.getInstance().pop(this);
    }
}
