/*
 * Builds and immediately shows a single-button notice dialog. It uses the same
 * im_real_title_dialog layout as the two-button variant, but hides the cancel button and
 * configures the builder with setTouchOutside(false). Tapping the visible submit button reports
 * onRight to the listener and then dismisses the dialog.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syroza.binsky.dialog.CommonDialog;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRealTitleDialogBinding;

public class OneButtonDialog {

    private CommonDialog titleDialog;
    private ImRealTitleDialogBinding titleBinding;
    private OnClickListener onClickListener;
    private Activity context;
    private String title;
    private String content;

    /**
     * The context must be an Activity because it is cast directly; the dialog is on screen once
     * the constructor returns.
     */
    public OneButtonDialog(Context context, String title, String content, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.context = (Activity) context;
        this.title = title;
        this.content = content;
        initDialog();
    }

    private void initDialog() {
        if (titleDialog == null) {
            titleDialog = new CommonDialog.Builder(context)
                    .setAnimResId(R.style.DarkAnimation)
                    .setWidth(0.85F)
                    .setShape(R.drawable.dialog_circle_shape)
                    .setResId(R.layout.im_real_title_dialog)
                    .setTouchOutside(false)
                    .build();
        }
        titleBinding = (ImRealTitleDialogBinding) titleDialog.getBinding();
        // content goes into tvTitle and title into tvTitleCreateRoom.
        titleBinding.tvTitle.setText(content);
        titleBinding.tvTitleCreateRoom.setText(title);
        titleBinding.tvCancel.setText(context.getString(R.string.ckjd));
        // With the cancel view GONE, its click handler below cannot fire, so onLeft is reached
        // only if something makes the view visible again.
        titleBinding.tvCancel.setVisibility(View.GONE);
        titleBinding.tvCancel.setTextColor(context.getResources().getColorStateList(R.color.main_color));
        titleBinding.tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onRight();
                }
                onDismiss();
            }
        });
        titleBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onLeft();
                }
                onDismiss();

            }
        });
        titleDialog.show();
    }

    /**
     * Skips the dismiss call when the dialog is no longer showing.
     */
    private void onDismiss() {
        if (titleDialog != null && titleDialog.isShowing())
            titleDialog.dismiss();
    }

    public interface OnClickListener {
        void onLeft();

        void onRight();
    }
}
