/*
 * A View that draws a horizontal progress bar with the percentage text riding at the end of the
 * filled part. setProgress clamps its input to 0..100 and invalidates. On every pass, onDraw lays
 * out the filled bar, the label and the remaining bar from the current width.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比文字的进度条（0..100）
 */
public class NumberProgressBar extends View {
    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the text to 12 scaled pixels, so the label follows the user's font-size setting;
        // the bar height, the gap and the measured height are all derived from this size.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired height is twice the text size plus vertical padding, limited by the parent's
        // spec.
        int height = (int) (mPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mPaint.measureText(text);
        float gap = mPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Reserves the label width plus a gap on each side, and the two bar segments share what
        // remains. Example: width 300, no padding, text size 30 and a label 60 wide give a gap of
        // 10 and a barWidth of 220; at 50%, reached is 110.
        float barWidth = right - left - textWidth - 2 * gap;
        float reached = barWidth * mProgress / 100;
        float centerY = getHeight() / 2f;
        float barHeight = mPaint.getTextSize() / 4;
        // 已完成部分
        mPaint.setColor(Color.rgb(0x3F, 0x9A, 0xF0));
        canvas.drawRect(left, centerY - barHeight / 2, left + reached, centerY + barHeight / 2, mPaint);
        // 百分比文字
        float textX = left + reached + gap;
        // Offsetting by half of descent plus ascent centers the glyphs vertically on centerY.
        canvas.drawText(text, textX, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        // 未完成部分
        mPaint.setColor(Color.LTGRAY);
        // The gray part starts after the label and its trailing gap. That start works out to left
        // plus barWidth plus textWidth plus 2 gaps, which equals right at 100%, so the rectangle
        // is empty.
        canvas.drawRect(textX + textWidth + gap, centerY - barHeight / 2, right, centerY + barHeight / 2, mPaint);
    }
}
