/*
 * Wraps a title-less Dialog pinned full-width to the bottom of the screen, with two action buttons
 * and a cancel button. Both action buttons share one handler that dismisses the dialog and then
 * forwards the clicked view to the caller's listener, which can tell the buttons apart by id.
 * Cancel only dismisses.
 */
package com.syroza.circlr.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * 底部菜单：两个按钮和取消，按钮点击交给监听器
 */
public class BottomMenu {
    private Dialog mDialog;
    private TextView mBtn1;

    public BottomMenu(Activity activity, final View.OnClickListener listener) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.pop_bottom_menu);
        Window window = mDialog.getWindow();
        // A transparent window background, so only the layout's own shape shows over the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Buttom_Popwindow);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        };
        // Kept as a field so setBtn1Text can relabel it later; btn2 has no such setter.
        mBtn1 = (TextView) mDialog.findViewById(R.id.btn1);
        mBtn1.setOnClickListener(click);
        mDialog.findViewById(R.id.btn2).setOnClickListener(click);
        mDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void setBtn1Text(String text) {
        mBtn1.setText(text);
    }

    public void show() {
        mDialog.show();
    }
}
