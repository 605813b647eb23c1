package com.syroza.binsky.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImPwdDialogBinding;
import com.syroza.circlr.util.ToastUtil;

/**
 * Same flow as PayPwdDialog, but the layout is inflated by hand into a plain AlertDialog.
 */
public class PayPwdDialog2 {

    private ImPwdDialogBinding pwdBinding;
    private OnPasswordBack onPwdBack;
    private Context context;

    private String money;
    private String coinName;
    private AlertDialog dialog;
    private TextView mTvCoinName;
    private TextView mTvMoney;
    private EditText mEtPwd;
    private TextView mTvCancel;
    private TextView mTvSubmit;

    public PayPwdDialog2(Context context, String money, OnPasswordBack onPwdBack) {
        this.onPwdBack = onPwdBack;
        this.money = money;
        this.context = context;
        initDialog();
    }

    public PayPwdDialog2(Context context, String money, String coinName, OnPasswordBack onPwdBack) {
        this.onPwdBack = onPwdBack;
        this.money = money;
        this.context = context;
        this.coinName = coinName;
        initDialog();
    }


    private void initDialog() {
        // Views are looked up by id and cast, so the layout must keep these ids and view types.
        View view = View.inflate(context, R.layout.im_pwd_dialog, null);
        mTvCoinName = (TextView) view.findViewById(R.id.tv_coin_name);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mEtPwd = (EditText) view.findViewById(R.id.et_password);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        if (!TextUtils.isEmpty(coinName)) {
            // The label becomes the je string plus "(coinName):", e.g. "(BTC):" for "BTC".
            mTvCoinName.setText(context.getString(R.string.je) + "(" + coinName + "):");
        }
        // A null or empty amount is shown as "0".
        if (TextUtils.isEmpty(money)) {
            mTvMoney.setText("0");
        } else {
            mTvMoney.setText(money);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPwd.setText("");
                onPwdBack.onCancel();
                onDismiss();
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mEtPwd.getText().toString();
                // An empty password only shows a toast; the dialog stays open and no callback
                // fires.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(context, context.getString(R.string.str_qsrmm));
                    return;
                }
                // The password reaches the callback before the field is cleared.
                onPwdBack.onSubmit(password);
                mEtPwd.setText("");
                onDismiss();
            }
        });
        // The view must be set before show(); this dialog is created once per instance.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        // The window exists once the dialog is created, so gravity can be set before show().
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Does nothing if the dialog is null or already hidden.
     */
    private void onDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnPasswordBack {
        void onSubmit(String password);

        void onCancel();
    }
}
