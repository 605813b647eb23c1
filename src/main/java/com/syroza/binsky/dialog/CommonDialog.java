/*
 * Shows a dialog whose content is a data-binding layout, sized as a fraction of the screen width.
 * Builder collects layout, background, animation, gravity, width and outside-touch settings, and
 * build() applies them all in the private constructor. getBinding returns the inflated binding so
 * callers can reach the dialog's views.
 */
package com.syroza.binsky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用对话框：布局通过 DataBinding 加载，宽度为屏幕宽度的比例
 */
public class CommonDialog extends Dialog {

    private ViewDataBinding binding;

    private CommonDialog(Builder builder) {
        super(builder.context);
        // Must run before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(builder.context), builder.resId, null, false);
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(builder.touchOutside);

        Window window = getWindow();
        // 背景形状，没有时为白色
        if (builder.shape != 0) {
            window.setBackgroundDrawableResource(builder.shape);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // With 0 the window keeps its default animations.
        if (builder.animResId != 0) {
            window.setWindowAnimations(builder.animResId);
        }
        DisplayMetrics dm = builder.context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Screen width times the fraction, truncated by the int cast: 1080 px at 0.85 gives 918
        // px; height always wraps the content.
        lp.width = (int) (dm.widthPixels * builder.width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = builder.gravity;
        window.setAttributes(lp);
    }

    /**
     * Typed as ViewDataBinding; callers cast it to the generated binding class of the layout they
     * set.
     */
    public ViewDataBinding getBinding() {
        return binding;
    }

    public static class Builder {
        private Context context;
        private int animResId;
        /**
         * Defaults are full width, centred, closed by a touch outside, and a white background when
         * no shape is set.
         */
        private float width = 1.0f;
        private int gravity = Gravity.CENTER;
        private int shape;
        private int resId;
        private boolean touchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnimResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        /**
         * 屏幕宽度的比例，如 0.85f
         */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        /**
         * Required: the constructor inflates this layout id.
         */
        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
