/*
 * Holds only the callback interface for a two-button dialog; it has no state and no views.
 */
package com.syroza.circlr.ui.dialog;

/**
 * 两个按钮的对话框的回调（对话框由 DialogHelper.showTwoBtnDialog 显示）
 */
public class TwoBtnDialogView {

    public interface ButtonClickListener {
        // 左按钮：确定
        void onLeft();

        // 右按钮：取消
        void onRight();
    }
}
