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
import com.syroza.circlr.databinding.ImAddRoomTitleBinding;
import com.syroza.circlr.util.ViewPiexlUtil;

/**
 * Popup menu 200dp wide with two rows; each row calls OnTitleBack and then closes.
 */
public class AddRoomDialog extends PopupWindow {
    private ImAddRoomTitleBinding titleBinding;

    public AddRoomDialog(Context context, final OnTitleBack onTitleBack) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        titleBinding = DataBindingUtil.inflate(inflater, R.layout.im_add_room_title, null, false);

        this.setContentView(titleBinding.getRoot());
        this.setWidth(ViewPiexlUtil.dp2px(context, 200));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Buttom_Popwindow);
        // Colour 0 is fully transparent, so the layout alone gives the popup its look.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        titleBinding.getRoot().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int top = titleBinding.getRoot().getTop();
                int bottom = titleBinding.getRoot().getBottom();
                int y = (int) event.getY();
                // Only an ACTION_UP above the root's top or below its bottom dismisses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    } else if (y > bottom) {
                        dismiss();
                    }
                }
                // All touches on the root are consumed, whether they dismiss or not.
                return true;
            }
        });
        titleBinding.tvCj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs first, then the popup closes, on every click.
                onTitleBack.onCreatRoom();
                dismiss();
            }
        });

        titleBinding.tvSs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBack.onAddRoom();
                dismiss();
            }
        });

    }

    public interface OnTitleBack {
        void onCreatRoom();

        void onAddRoom();
    }
}
