/*
 * Subclasses set RID and mActivity, then call initView, which inflates RID into a new title-less
 * Dialog without showing it.
 */
package com.syroza.circlr.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 基础对话框：子类设置 RID 和 mActivity 后调用 initView
 */
public class BaseDialog {
    protected int RID;
    protected Activity mActivity;
    protected View mView;
    protected Dialog mDialog;

    protected void initView() {
        // Inflated with a null parent, so the root element's layout_ attributes are not applied.
        mView = LayoutInflater.from(mActivity).inflate(RID, null);
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
    }
}
