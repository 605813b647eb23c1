/*
 * A title-less Dialog with one message and a confirm button. setmConfirmOnClickListener sets the
 * message and the listener together, and confirming dismisses the dialog before calling that
 * listener.
 */
package com.syroza.circlr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * 提示框：一段提示和确定按钮
 */
public class TipDialog extends Dialog {
    private TextView mTipTv;
    private ConfirmOnClickListener mConfirmOnClickListener;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        mTipTv = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.tv_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mConfirmOnClickListener.confirm();
            }
        });
    }

    /**
     * Call this before show, because confirming reads the stored listener.
     */
    public void setmConfirmOnClickListener(String tip, ConfirmOnClickListener listener) {
        mTipTv.setText(tip);
        mConfirmOnClickListener = listener;
    }

    public interface ConfirmOnClickListener {
        void confirm();
    }
}
