/*
 * A ListView that turns a downward drag starting at the very top into a load request.
 * dispatchTouchEvent records the down position when canPull allows it, updates the header text
 * while the finger moves, and, on a release beyond mPullDistance, sets mRefreshing and calls the
 * listener. mRefreshing blocks further pulls until headerRefreshingCompleted clears it, and
 * setNeedRefresh(false) turns pulling off. Every event is still passed on to ListView, so normal
 * scrolling keeps working.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 顶部下拉加载的 ListView：列表在顶端时下拉松手，回调 onHeaderRefreshing
 * （第 0 行是下拉提示头）
 */
public class PullDownListView extends ListView {

    public interface RefreshingListener {
        void onHeaderRefreshing();
    }

    private TextView mHeaderText;
    private RefreshingListener mRefreshingListener;
    /**
     * Pulling is on by default, but canPull also needs a listener, so nothing happens before
     * setRefreshListener is called.
     */
    private boolean mNeedRefresh = true;
    private boolean mRefreshing;
    /**
     * -1 means no pull is being tracked for the current gesture; a non-negative value is the y of
     * an ACTION_DOWN that began at the top.
     */
    private float mDownY = -1;
    private int mPullDistance;

    public PullDownListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60 dp converted to pixels; a release must land farther than this below the down point to
        // trigger loading.
        mPullDistance = (int) (60 * density);
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(0xFF999999);
        int padding = (int) (10 * density);
        mHeaderText.setPadding(0, padding, 0, padding);
        mHeaderText.setVisibility(View.GONE);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as a non-selectable header, so it takes list position 0 and the adapter rows start
        // at position 1.
        addHeaderView(header, null, false);
    }

    public void setRefreshListener(RefreshingListener listener) {
        mRefreshingListener = listener;
    }

    // false：没有更多可加载，不再响应下拉
    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
        // While a load is running, the header keeps its text until headerRefreshingCompleted hides
        // it.
        if (!needRefresh && !mRefreshing) {
            mHeaderText.setVisibility(View.GONE);
        }
    }

    public void headerRefreshingCompleted() {
        mRefreshing = false;
        mHeaderText.setVisibility(View.GONE);
    }

    private boolean canPull() {
        // True only when the list is at the very top: either the list is empty, or the first
        // visible position is 0 and the first child's top is not above the list's top edge.
        return mNeedRefresh && !mRefreshing && mRefreshingListener != null && getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is decided once per gesture, so a down made mid-list disables the whole
                // gesture even if the list later reaches the top.
                mDownY = canPull() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward or level moves leave the header as it was.
                if (mDownY >= 0 && canPull() && ev.getY() > mDownY) {
                    mHeaderText.setVisibility(View.VISIBLE);
                    mHeaderText.setText(ev.getY() - mDownY > mPullDistance ? "松开加载更多" : "下拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0 && canPull()) {
                    // Cancel never triggers a load, and a release short of the threshold just
                    // hides the header. With density 2 the threshold is 120 px, so a release 130
                    // px below the down point loads and one 100 px below does not.
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - mDownY > mPullDistance) {
                        mRefreshing = true;
                        mHeaderText.setText("正在加载…");
                        mRefreshingListener.onHeaderRefreshing();
                    } else {
                        mHeaderText.setVisibility(View.GONE);
                    }
                }
                // Reset on every up or cancel, so the next gesture must start with a fresh down.
                mDownY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
