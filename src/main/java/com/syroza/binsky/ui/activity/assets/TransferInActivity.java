/*
 * Sends a coin amount to a typed address, always through the AssetSingle_outInner endpoint with
 * to_address. Balance, currency, a prefilled address and fee rate come from intent extras and are
 * not reloaded afterwards. The amount watcher trims the text to eight decimals, caps it at the
 * balance and shows the fee. Submitting runs isEdit, then the payment password dialog, then
 * loadData.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.TransferBean;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.databinding.ImCurrencyAddressBinding;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class TransferInActivity extends BaseImActivity<ImCurrencyAddressBinding, Object> {
    /**
     * The intent's feeRote extra overwrites this default, with 0 when the extra is absent.
     */
    private double fee = 0.01;
    private double mAmount;
    /**
     * Address passed in the intent, used only to prefill the address field.
     */
    private String mAddress;
    private String mRemark;
    private String mCurrencyId;
    private String mPassword;
    /**
     * What isEdit reads from the address field. This value, not mAddress, is sent as to_address.
     */
    private String eAddress;
    private String eAmount;


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The title is fixed, because this screen has no mode switch.
        setTitle(getString(R.string.str_tb));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_currency_address;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getDoubleExtra("Amount", 0);
            mCurrencyId = intent.getStringExtra("currencyId");
            mAddress = intent.getStringExtra("Address");
            //费率
            fee = intent.getDoubleExtra("feeRote", 0);
            mBinding.tvCoinName.setText(mCurrencyId);
        }

        // Prefill only when an address was passed, with the cursor placed at its end.
        if (!TextUtils.isEmpty(mAddress)) {
            mBinding.etAddress.setText(mAddress);
            mBinding.etAddress.setSelection(mAddress.length());
        }

        mBinding.tvYe.setText(mAmount + "");


    }

    @Override
    public void initEvent() {
        super.initEvent();
        onListener(mBinding.tvSubmit);
        mBinding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rules as the amount watcher in TransferActivity. A leading dot becomes
                // "0.", and "2.0000000001" is cut to "2.00000000".
                String mChar = charSequence.toString();
                if (TextUtils.isEmpty(mChar)) {
                    mBinding.tvJyfy.setText("0.0");
                    return;
                }
                if (mChar.contains(".")) {
                    if (mChar.startsWith(".")) {
                        mBinding.etAmount.setText("0.");
                        mBinding.etAmount.setSelection("0.".length());
                        initFree("0.");
                        return;
                    }
                    //判断存在小数点的位数
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 8) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 9);
                        mBinding.etAmount.setText(charSequence);
                        mBinding.etAmount.setSelection(charSequence.length());
                    }
                    // Reads the field because the truncation above may have replaced the text.
                    String acCharBalane = mBinding.etAmount.getText().toString().trim();

                    initFree(acCharBalane);
                    return;

                }

                initFree(mChar);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Caps the typed amount at mAmount by rewriting the field, then shows fee times amount to two
     * decimals. Zero or negative amounts show 0.0.
     */
    private void initFree(String amountText) {
        if (!TextUtils.isEmpty(amountText)) {
            double Amount = Double.valueOf(amountText);
            if (Amount > mAmount) {
                Amount = mAmount;
                mBinding.etAmount.setText(mAmount + "");
                mBinding.etAmount.setSelection(mBinding.etAmount.getText().toString().length());
            }

            if ((Amount != 0) && Amount > 0) {
                mBinding.tvJyfy.setText(String.format("%.2f", fee * Amount));
            } else {
                mBinding.tvJyfy.setText("0.0");
            }

        } else {
            mBinding.tvJyfy.setText("0.0");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_submit:
                // isEdit fills eAddress, eAmount and mRemark before the dialog reads them.
                if (isEdit()) {
                    initPassword();
                }
                break;
            default:

        }

    }


    /**
     * The address is always required here. mCurrencyId is not reread from the form, so it stays as
     * the intent supplied it.
     */
    private boolean isEdit() {
        eAddress = mBinding.etAddress.getText().toString();
        eAmount = mBinding.etAmount.getText().toString();
        mRemark = mBinding.etRemark.getText().toString();


        if (TextUtils.isEmpty(eAddress)) {
            ToastUtil.showToast(this, mBinding.etAddress.getHint().toString());
            return false;
        }
        if (TextUtils.isEmpty(eAmount)) {
            ToastUtil.showToast(this, getString(R.string.str_qsrje));
            return false;
        } else {
            // Text such as "0." parses to 0 and fails the positive-amount check.
            double amount = Double.parseDouble(eAmount);
            if (amount <= 0) {
                ToastUtil.showToast(this, getString(R.string.zzjebnwl));
                return false;
            }
        }
        if (TextUtils.isEmpty(mRemark)) {
            // An empty remark is replaced with a fixed default text.
            mRemark = "内部转币";
        }

        return true;
    }


    /**
     * 密码输入
     */
    private void initPassword() {
        // The entered password is stored in mPassword, and loadData runs only from this submit
        // callback.
        new PayPwdDialog(this, eAmount, mCurrencyId, new PayPwdDialog.OnPasswordBack() {
            @Override
            public void onSubmit(String pss) {
                mPassword = pss;
                loadData();
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(MyApplication.getInstance(), getString(R.string.str_zfqx));
            }
        });
    }


    /**
     * 请求转移
     */
    private void loadData() {
        // The progress dialog is dismissed in both callbacks below.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>(16);
        params.put("to_address", eAddress);
        params.put("remark", mRemark);
        params.put("changeAmount", eAmount);
        params.put("password", mPassword);
        // A HashMap keeps only the last value for a key, so the request carries the MD5 digest of
        // the password.
        params.put("password", Md5Util.toMD5(mPassword));
        params.put("currencyId", mCurrencyId);
        HttpUtils.post().url(mConfig.AssetSingle_outInner).params(AppParams.getMap(params)).build().execute(new BaseCallback<TransferBean>(TransferBean.class) {
            @Override
            public void onResponse(ObjectResult<TransferBean> response) {
                DialogHelper.dismissProgressDialog();
                // Result code 1 means success: the bean's message is toasted and the screen
                // closes. Any other code shows the server message, or a fallback string when it is
                // empty.
                if (response.getResultCode() == 1) {
                    TransferBean bean = response.getData();
                    ToastUtil.showToast(TransferInActivity.this, bean.getData());
                    finish();
                } else {
                    String resultMsg = response.getResultMsg();
                    if (!TextUtils.isEmpty(resultMsg)) {
                        ToastUtil.showToast(TransferInActivity.this, resultMsg);
                    } else {
                        ToastUtil.showToast(TransferInActivity.this, getString(R.string.tbsb));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network failure closes the progress dialog and shows a generic error, leaving
                // the form open.
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(TransferInActivity.this);
            }
        });

    }


}
