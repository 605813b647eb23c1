/*
 * Builds and immediately shows a two-button confirmation dialog from a title and body text, and
 * reports the tapped button through OnClickListener. The constructor stores its arguments and
 * calls initDialog. initDialog configures a CommonDialog with the im_real_title_dialog layout,
 * fills the bound views, wires both buttons and shows the dialog. Each button calls its listener
 * method first and then closes the dialog through onDismiss.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syroza.binsky.dialog.CommonDialog;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRealTitleDialogBinding;

public class CreateRoomDialog {

    private CommonDialog titleDialog;
    private ImRealTitleDialogBinding titleBinding;
    private OnClickListener onClickListener;
    private Activity context;
    private String title;
    private String content;

    /**
     * The context must be an Activity because it is cast directly, and a plain Context throws
     * ClassCastException; the dialog is already on screen when the constructor returns.
     */
    public CreateRoomDialog(Context context, String title, String content, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.context = (Activity) context;
        this.title = title;
        this.content = content;
        initDialog();
    }

    /**
     * Only the constructor calls this, so titleDialog is always null here and each instance builds
     * its own dialog.
     */
    private void initDialog() {
        if (titleDialog == null) {
            titleDialog = new CommonDialog.Builder(context)
                    .setAnimResId(R.style.DarkAnimation)
                    .setWidth(0.85F)
                    .setShape(R.drawable.dialog_circle_shape)
                    .setResId(R.layout.im_real_title_dialog)
                    .setTouchOutside(true)
                    .build();
        }
        // The cast relies on the layout passed to setResId being im_real_title_dialog. Note the
        // crossover: content fills tvTitle and title fills tvTitleCreateRoom.
        titleBinding = (ImRealTitleDialogBinding) titleDialog.getBinding();
        titleBinding.tvTitle.setText(content);
        titleBinding.tvTitleCreateRoom.setText(title);
        titleBinding.tvCancel.setText(context.getString(R.string.ckjd));
        titleBinding.tvCancel.setTextColor(context.getResources().getColorStateList(R.color.main_color));
        // The right-hand action calls onRight before the dialog closes; with a null listener the
        // button still dismisses the dialog.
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
     * Skips the dismiss call when the dialog is not showing, so a repeated close request does
     * nothing.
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
