// Stand-in for percent-support-extends' PercentLinearLayout (com.zhy): a plain LinearLayout
// (no percent attributes).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Children keep plain LinearLayout sizes here; the library class instead resizes them from percent
 * attributes such as layout_heightPercent.
 */
public class PercentLinearLayout extends LinearLayout {
    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
