package com.syroza.binsky.dialog;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.AddFriendsBinding;
import com.syroza.circlr.util.ViewPiexlUtil;

/**
 * Popup menu 200dp wide with three rows; each row calls OnTitleBack and then closes the popup.
 */
public class AddFriendsDialog extends PopupWindow {
    private AddFriendsBinding titleBinding;

    public AddFriendsDialog(Context context, final OnTitleBack onTitleBack) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        titleBinding = DataBindingUtil.inflate(inflater, R.layout.add_friends, null, false);

        titleBinding.tvCj.setText(context.getString(R.string.JX_Seach));
        titleBinding.tvContact.setText(context.getString(R.string.TXL));

        this.setContentView(titleBinding.getRoot());
        this.setWidth(ViewPiexlUtil.dp2px(context, 200));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Buttom_Popwindow);
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        titleBinding.getRoot().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int top = titleBinding.getRoot().getTop();
                int bottom = titleBinding.getRoot().getBottom();
                int y = (int) event.getY();
                // Only lifting the finger above the root's top or below its bottom closes the
                // popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    } else if (y > bottom) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including those that do not
                // dismiss.
                return true;
            }
        });
        titleBinding.tvCj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs while the popup is still showing; dismiss follows on every
                // click.
                onTitleBack.search();
                dismiss();
            }
        });

        titleBinding.tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBack.contact();
                dismiss();
            }
        });

        titleBinding.tvSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBack.saoyisao();
                dismiss();
            }
        });

    }

    /**
     * One method per menu row, supplied by whoever opens the popup.
     */
    public interface OnTitleBack {
        void search();

        void contact();

        void saoyisao();
    }
}
