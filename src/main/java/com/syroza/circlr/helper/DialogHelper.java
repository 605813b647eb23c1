/*
 * Static helpers for AlertDialog prompts and one shared ProgressDialog. Every progress variant
 * goes through showProgressDialog, which first dismisses any dialog still showing. So the static
 * mProgressDialog always refers to the latest dialog, and dismissProgressDialog closes it. The
 * other helpers build a new AlertDialog on each call and pass button clicks to the caller's
 * listener.
 */
package com.syroza.circlr.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.dialog.TwoBtnDialogView;

/**
 * 等待框和常用对话框；等待框同一时间只有一个
 */
public class DialogHelper {
    private static final String DEFAULT_MESSAGE = "请稍候...";
    private static final int INPUT_MAX_LENGTH = 50;
    /**
     * Static, so it stays referenced past the Activity it was built with until it is dismissed or
     * replaced.
     */
    private static ProgressDialog mProgressDialog;

    public static void showDefaulteMessageProgressDialog(Activity activity) {
        showProgressDialog(activity, DEFAULT_MESSAGE, null);
    }

    public static void showDefaulteMessageProgressDialogAddCancel(Activity activity, DialogInterface.OnCancelListener listener) {
        showProgressDialog(activity, DEFAULT_MESSAGE, listener);
    }

    public static void showMessageProgressDialog(Activity activity, String message) {
        showProgressDialog(activity, message, null);
    }

    private static void showProgressDialog(Activity activity, String message, DialogInterface.OnCancelListener listener) {
        // Closing the old dialog first keeps only one showing and leaves no earlier dialog without
        // a reference.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        // Outside taps do not close it, but the back key still cancels it and then calls listener
        // if one was given. A null listener means nothing is notified.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }

    /**
     * 没有显示中的等待框时什么也不做，可在任意线程调用
     */
    public static void dismissProgressDialog() {
        ProgressDialog dialog = mProgressDialog;
        // The field is cleared before dismissing, so a second call finds null and does nothing.
        mProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 所在的 Activity 已经销毁
            }
        }
    }

    public static void showSingleTextDialog(Activity activity, String title, String message,
                                            final View.OnClickListener listener, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.str_queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The listener receives the positive Button as its View. With a null
                            // listener the button only closes the dialog.
                            listener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .show();
    }

    /**
     * 单行输入框（限制长度），确定时把输入框作为 v 交给 listener
     */
    public static void showLimitSingleInputDialog(Activity activity, String title, String text,
                                                  final View.OnClickListener listener) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine();
        // At most 50 characters can be typed or pasted, and the filter also trims initial text
        // longer than that.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_MAX_LENGTH)});
        editText.setText(text);
        // Puts the cursor after the existing text.
        editText.setSelection(editText.length());
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.str_queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must be non-null. It receives the EditText, and the caller
                        // reads the entered text from it.
                        listener.onClick(editText);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showTwoBtnDialog(Activity activity, TwoBtnDialogView.ButtonClickListener listener) {
        // With a null message, the dialog shows only the title and the buttons.
        showTwoBtnDialog(activity, null, listener);
    }

    /**
     * 确定 → onLeft，取消 → onRight
     */
    public static void showTwoBtnDialog(Activity activity, String message,
                                        final TwoBtnDialogView.ButtonClickListener listener) {
        // listener must be non-null. It is called only from the buttons, not when back dismisses
        // the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wxts)
                .setMessage(message)
                .setPositiveButton(R.string.str_queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLeft();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRight();
                    }
                })
                .show();
    }
}
