// Stand-in for SlideListView's SlideBaseAdapter (com.roamer.slidelistview): a row is a horizontal
// LinearLayout [left back | front (weight 1) | right back]; a back view is shown when the row's
// slide mode has that side, else gone. Rows are recycled per slide mode.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;

    public SlideBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    /** 默认：有哪边的背面布局就能滑哪边 */
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        boolean left = getLeftBackViewId(position) != 0, right = getRightBackViewId(position) != 0;
        if (left && right) return SlideListView.SlideMode.BOTH;
        if (left) return SlideListView.SlideMode.LEFT;
        return right ? SlideListView.SlideMode.RIGHT : SlideListView.SlideMode.NONE;
    }

    @Override
    public int getViewTypeCount() {
        return SlideListView.SlideMode.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getSlideModeInPosition(position).ordinal();
    }

    protected View createConvertView(int position) {
        SlideListView.SlideMode mode = getSlideModeInPosition(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addBack(row, getLeftBackViewId(position),
                mode == SlideListView.SlideMode.LEFT || mode == SlideListView.SlideMode.BOTH);
        View front = mInflater.inflate(getFrontViewId(position), row, false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) front.getLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        row.addView(front);
        addBack(row, getRightBackViewId(position),
                mode == SlideListView.SlideMode.RIGHT || mode == SlideListView.SlideMode.BOTH);
        return row;
    }

    // 背面布局总是加入（getView 会查找其中的控件），不可滑的一边隐藏
    private void addBack(LinearLayout row, int layoutId, boolean shown) {
        if (layoutId == 0) return;
        View back = mInflater.inflate(layoutId, row, false);
        back.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.addView(back);
    }
}
