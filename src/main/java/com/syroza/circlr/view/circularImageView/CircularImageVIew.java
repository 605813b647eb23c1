/*
 * An ImageView that clips its drawing to a centered circle and loads the first URL of a list
 * through Glide. onDraw rebuilds the circular path on every pass, so the clip follows size
 * changes.
 */
package com.syroza.circlr.view.circularImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 圆形头像：群组显示第一个成员的头像
 */
public class CircularImageVIew extends ImageView {
    private Path mPath = new Path();

    public CircularImageVIew(Context context) {
        super(context);
    }

    public CircularImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addUrl(List<String> urls) {
        // 调用方会复用 urls，这里立即加载
        Glide.with(getContext()).load(urls.get(0)).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it does not affect anything drawn after this view.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
