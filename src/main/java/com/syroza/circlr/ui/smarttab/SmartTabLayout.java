/*
 * Horizontal tab strip bound to a ViewPager. setViewPager builds one TextView per page from the
 * adapter's page titles, and tapping a tab switches the pager to that page. A page change listener
 * feeds back into selectTab, so the selected tab turns red and the others dark grey whether the
 * page changed by tap or by swipe.
 */
package com.syroza.circlr.ui.smarttab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向标签栏：每页一个标签，标题取自适配器的 getPageTitle
 */
public class SmartTabLayout extends HorizontalScrollView {
    /**
     * Only child of this scroll view and holds only TextView tabs, which selectTab relies on when
     * it casts.
     */
    private LinearLayout mTabStrip;
    private ViewPager mViewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the strip at least as wide as the view so the weighted tabs spread across the full
        // width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter, since the tab count and titles are read once here;
     * pages added later get no tab.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Clears tabs from an earlier call before rebuilding.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12dp in pixels; at density 2.0 this is 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share; for example, three tabs each
            // take a third.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colours the tab for the page already showing, since no page change event fires for it.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Returns null when position is outside the tab range.
     */
    public View getTabAt(int position) {
        return mTabStrip.getChildAt(position);
    }

    // 选中的标签显示为红色
    private void selectTab(int position) {
        // Repaints every tab so only one is highlighted.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(i == position ? Color.RED : Color.DKGRAY);
        }
    }
}
