/*
 * A title-less Dialog with a title, content, cancel and confirm. setSomething fills the texts and
 * stores the confirm listener, so it has to be called before the user can confirm. Cancel only
 * dismisses; confirm dismisses first and then calls the listener.
 */
package com.syroza.circlr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * 选择框：标题、内容、取消和确定
 */
public class SelectionFrame extends Dialog {
    private TextView mTitleTv, mContentTv;
    private OnSelectionFrameClickListener mListener;

    public SelectionFrame(Context context) {
        super(context);
        // Comes before setContentView, because window features cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selection_frame);
        mTitleTv = (TextView) findViewById(R.id.tv_selection_title);
        mContentTv = (TextView) findViewById(R.id.tv_selection_content);
        findViewById(R.id.tv_selection_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_selection_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.confirmClick();
            }
        });
    }

    /**
     * Can be called again to reuse the same dialog with new texts and a new listener.
     */
    public void setSomething(String title, String content, OnSelectionFrameClickListener listener) {
        mTitleTv.setText(title);
        mContentTv.setText(content);
        mListener = listener;
    }

    public interface OnSelectionFrameClickListener {
        void confirmClick();
    }
}
