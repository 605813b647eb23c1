/*
 * A CompoundButton drawn by hand as a rounded track with a round thumb. Because it is clickable, a
 * tap goes through CompoundButton's toggle, which flips the checked state and redraws. onDraw
 * reads isChecked to color the track and place the thumb.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：画出轨道和滑块，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 48 by 28 dp, which the parent's spec may override.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = h / 2;
        // 轨道：开为绿色，关为灰色
        mPaint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // 滑块：开在右边，关在左边
        mPaint.setColor(Color.WHITE);
        // The thumb radius is 2 px less than half the height, so a ring of track shows around it.
        // At 48x28 dp with density 2, h is 56 and r is 28, so the thumb centers at x 28 or 68 with
        // radius 26.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, mPaint);
    }
}
