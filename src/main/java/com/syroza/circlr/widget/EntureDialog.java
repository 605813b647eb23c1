/*
 * Shows a two-button confirmation dialog whose title, content, button texts and click callbacks
 * are set through chained setters before the fragment is shown. onCreateDialog reads those fields,
 * fills in defaults for a missing title and button texts, builds an AlertDialog on a custom
 * layout, and wires each button to run its optional listener and then dismiss.
 */
package com.syroza.circlr.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syroza.circlr.R;

public class EntureDialog extends DialogFragment {

    private Context mContext;

    private String  mTitle;
    private String mLeftText;
    private String mRightText;
    private String mContentText;

    private OnLeftClickListener mLeftClickListener;
    private OnRightClickListener mRightClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Each setter returns this so calls can be chained; values must be set before the dialog is
     * shown, since they are only read in onCreateDialog.
     */
    public EntureDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public EntureDialog setLeftText(String leftText) {
        this.mLeftText = leftText;
        return this;

    }

    public EntureDialog setRightText(String rightText) {
        this.mRightText = rightText;
        return this;

    }

    public EntureDialog setContent(String content) {
        this.mContentText = content;
        return this;
    }



    public EntureDialog setOnLeftClickListener(OnLeftClickListener leftClickListener) {
        this.mLeftClickListener = leftClickListener;
        return this;
    }

    public EntureDialog setOnRightClickListener(OnRightClickListener rightClickListener) {
        this.mRightClickListener = rightClickListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Texts and listeners come from the caller's setters and no Bundle can hold a listener,
        // so a dialog rebuilt after rotation or process restore closes instead of showing empty
        // texts and buttons that do nothing.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Null or empty title and button texts fall back to string resources; the content has no
        // default, so an empty one leaves the layout's own text.
        if(TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.wxts);
        }

        if(TextUtils.isEmpty(mLeftText)) {
            mLeftText = getString(R.string.str_queding);
        }
        if(TextUtils.isEmpty(mRightText)) {
            mRightText = getString(R.string.cancel);
        }

        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its content view is set, so the custom layout replaces the
        // one AlertDialog installs when shown, and the findViewById calls below need that layout
        // in place.
        dialog.show();
        dialog.setContentView(R.layout.dialog_two_btn2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title_dialog);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content_dialog);
        Button btnLeft = (Button) dialog.findViewById(R.id.btn_dialog_left);
        Button btnRight = (Button) dialog.findViewById(R.id.btn_dialog_right);

        // After the defaults above, the title and button texts are never empty here; only the
        // content check can skip.
        if (!TextUtils.isEmpty(mTitle)) {
            tvtitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContentText)) {
            tvContent.setText(mContentText);
        }
        if (!TextUtils.isEmpty(mLeftText)) {
            btnLeft.setText(mLeftText);
        }
        if (!TextUtils.isEmpty(mRightText)) {
            btnRight.setText(mRightText);
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are optional; the dialog is dismissed after the callback whether
                // or not one is set.
                if(mLeftClickListener != null) {
                    mLeftClickListener.onLeftClick();
                }
                getDialog().dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRightClickListener != null) {
                    mRightClickListener.onRightClick();
                }
                getDialog().dismiss();
            }
        });

        return dialog;
    }

    /**
     * Callback for the left button, which defaults to the confirm text.
     */
    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /**
     * Callback for the right button, which defaults to the cancel text.
     */
    public interface OnRightClickListener {
        void onRightClick();
    }
}
