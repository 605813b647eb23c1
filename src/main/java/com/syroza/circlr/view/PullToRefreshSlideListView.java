/*
 * Plugs SlideListView into the pull-to-refresh base class. The base calls createRefreshableView to
 * build the inner list and reads getPullToRefreshScrollDirection to know that pulls run
 * vertically.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.roamer.slidelistview.SlideListView;

/**
 * 下拉刷新的 SlideListView（同 PullToRefreshListView）
 */
public class PullToRefreshSlideListView extends PullToRefreshAdapterViewBase<SlideListView> {

    public PullToRefreshSlideListView(Context context) {
        super(context);
    }

    public PullToRefreshSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SlideListView createRefreshableView(Context context, AttributeSet attrs) {
        SlideListView listView = new SlideListView(context, attrs);
        // Gives the inner list the standard android.R.id.list id, so lookups by that id find it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
