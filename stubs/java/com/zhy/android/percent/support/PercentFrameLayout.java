// Stand-in for percent-support-extends' PercentFrameLayout (com.zhy): a plain FrameLayout
// (no percent attributes).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Children keep plain FrameLayout sizes here; the library class instead resizes them from percent
 * attributes such as layout_widthPercent.
 */
public class PercentFrameLayout extends FrameLayout {
    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
