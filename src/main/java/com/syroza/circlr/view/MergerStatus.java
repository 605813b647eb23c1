/*
 * A LinearLayout whose XML constructor paints its background through SkinUtils.setActionBarColor;
 * the one-argument constructor skips that call, so instances built in code keep the default
 * background.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syroza.circlr.util.SkinUtils;

/**
 * 标题栏的根布局，背景为当前皮肤的颜色
 */
public class MergerStatus extends LinearLayout {

    public MergerStatus(Context context) {
        super(context);
    }

    public MergerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinUtils.setActionBarColor(this);
    }
}
