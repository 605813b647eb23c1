/*
 * A two-option dialog built on BaseDialog that reports a tapped option as an index: 0 for tv_save
 * and 1 for tv_share. Each constructor sets the layout id and the activity before calling
 * initView, so both are in place when super.initView runs. The isSave flag hides the share option.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.dialog.base.BaseDialog;

public class SelectDialog extends BaseDialog {
    private OptionClickListener listener;
    private TextView mTvSave, mTvShare;
    private String mStrContent;
    private boolean isSave = false;

    public SelectDialog(Activity activity, OptionClickListener listener) {
        RID = R.layout.dialog_select;
        mActivity = activity;
        this.listener = listener;
        initView();
    }

    /**
     * This form sets no listener, so taps on either option neither report nor dismiss. mStrContent
     * is assigned after initView, and initView does not read it.
     */
    public SelectDialog(Activity activity, String content) {
        RID = R.layout.dialog_select;
        mActivity = activity;
        initView();
        mStrContent = content;
    }

    public SelectDialog(Activity activity, boolean isSave, OptionClickListener listener) {
        RID = R.layout.dialog_select;
        mActivity = activity;
        this.listener = listener;
        // isSave must be set before initView, because initView is where it decides whether
        // tv_share is hidden.
        this.isSave = isSave;
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mTvSave = (TextView) mView.findViewById(R.id.tv_save);
        mTvShare = (TextView) mView.findViewById(R.id.tv_share);
        if (isSave) mTvShare.setVisibility(View.GONE);
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal sits inside the null check, so the dialog closes only when a listener
                // was given.
                if (listener != null) {
                    listener.onOptionClick(0);
                    mDialog.dismiss();
                }
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionClick(1);
                    mDialog.dismiss();
                }
            }
        });
    }

    public View getmView() {
        return mView;
    }

    public interface OptionClickListener {
        void onOptionClick(int option);
    }
}
