/*
 * A FrameLayout that stacks a centered spinner over a centered retry text and switches among three
 * states. showLoading and showFailed make the view visible with one child shown; showSuccess hides
 * the whole view. A tap on the failure text only calls the LoadingEvent set through
 * setLoadingEvent, so the loading state reappears only if that callback calls showLoading.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 数据加载状态：加载中、加载失败（点击重试）、成功（隐藏自己）
 */
public class DataLoadView extends FrameLayout {
    private ProgressBar mProgressBar;
    private TextView mFailedTv;
    private LoadingEvent mLoadingEvent;

    public DataLoadView(Context context) {
        this(context, null);
    }

    public DataLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFailedTv = new TextView(context);
        mFailedTv.setText("加载失败，点击重试");
        // Starts hidden, so a freshly built view shows only the spinner.
        mFailedTv.setVisibility(GONE);
        mFailedTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setLoadingEvent is called do nothing.
                if (mLoadingEvent != null) {
                    mLoadingEvent.load();
                }
            }
        });
        addView(mFailedTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingEvent(LoadingEvent loadingEvent) {
        mLoadingEvent = loadingEvent;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mFailedTv.setVisibility(GONE);
    }

    public void showFailed() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mFailedTv.setVisibility(VISIBLE);
    }

    public void showSuccess() {
        // The children keep their current visibility, so showLoading and showFailed each set both
        // children explicitly.
        setVisibility(GONE);
    }

    public interface LoadingEvent {
        void load();
    }
}
