package com.syroza.binsky.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImPwdDialogBinding;
import com.syroza.circlr.util.ToastUtil;

/**
 * Bottom sheet asking for a payment password; constructing it shows it immediately.
 */
public class PayPwdDialog {

    private ImPwdDialogBinding pwdBinding;
    private CommonDialog pwdDialog;
    private OnPasswordBack onPwdBack;
    private Context context;

    private String money;
    private String coinName;

    public PayPwdDialog(Context context, String money, OnPasswordBack onPwdBack) {
        this.onPwdBack = onPwdBack;
        this.money = money;
        this.context = context;
        initDialog();
    }

    /**
     * With a non-empty coinName, the amount label gains the coin in brackets; otherwise the
     * layout's label stays.
     */
    public PayPwdDialog(Context context, String money, String coinName, OnPasswordBack onPwdBack) {
        this.onPwdBack = onPwdBack;
        this.money = money;
        this.context = context;
        this.coinName = coinName;
        initDialog();
    }


    private void initDialog() {
        if (pwdDialog == null) {
            pwdDialog = new CommonDialog.Builder(context).setAnimResId(R.style.DarkAnimation)
                    .setWidth(1.0f).setGravity(Gravity.BOTTOM)
                    .setResId(R.layout.im_pwd_dialog).setTouchOutside(false).build();
        }
        pwdBinding = (ImPwdDialogBinding) pwdDialog.getBinding();
        pwdBinding.tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = pwdBinding.etPassword.getText().toString();
                // Empty input shows a toast and keeps the dialog open, without calling onSubmit.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(context, context.getString(R.string.str_qsrmm));
                    return;
                }
                onPwdBack.onSubmit(password);
                // The field is cleared only after onSubmit has received the text.
                pwdBinding.etPassword.setText("");
                onDismiss();
            }
        });

        // For example, coinName "BTC" gives the je string followed by "(BTC):".
        if (!TextUtils.isEmpty(coinName))
            pwdBinding.tvCoinName.setText(context.getString(R.string.je) + "(" + coinName + "):");

        pwdBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdBinding.etPassword.setText("");
                onPwdBack.onCancel();
                onDismiss();
            }
        });

        // A null or empty amount is shown as "0".
        if (TextUtils.isEmpty(money))
            pwdBinding.tvMoney.setText("0");
        else
            pwdBinding.tvMoney.setText(money);
        pwdDialog.show();
    }

    /**
     * Does nothing if the dialog is null or not showing.
     */
    private void onDismiss() {
        if (pwdDialog != null && pwdDialog.isShowing()) {
            pwdDialog.dismiss();
        }
    }

    public interface OnPasswordBack {
        void onSubmit(String password);

        void onCancel();
    }
}
