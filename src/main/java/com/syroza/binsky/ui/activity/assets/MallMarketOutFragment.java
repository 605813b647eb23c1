/*
 * Form for sending an amount of one currency to an address. It is prefilled from the hosting
 * activity's intent with the address, currency id, available amount and fee rate. As the user
 * types an amount, a watcher caps it at the available amount and shows the fee as amount times
 * rate, to two decimals. Submitting first runs isEdit to check and capture the fields, then opens
 * a payment password dialog. Only after a password is entered does loadData post the transfer,
 * sending an MD5 of that password.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImFragment;
import com.syroza.binsky.bean.TransferBean;
import com.syroza.binsky.config.Constant;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.databinding.ImMarketBinding;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MallMarketOutFragment extends BaseImFragment<ImMarketBinding, Object> {

    /**
     * These hold values captured by isEdit and the password dialog. loadData reads them, so a
     * successful isEdit must run first.
     */
    private String eAddress;
    private String eAmount;
    private String mRemark;
    private String mPassword;

    /**
     * The 0.01 default is replaced in initOnCreate by the intent's "feeRote", which defaults to 0
     * when the extra is absent.
     */
    private double fee = 0.01;
    private String mCurrencyId;
    private String mAddress;
    private double mAmount;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_scjy));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_market;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mCurrencyId = intent.getStringExtra("currencyId");
            // The "Amount" extra becomes the cap that the amount watcher enforces.
            mAmount = intent.getDoubleExtra("Amount", 0);
            fee = intent.getDoubleExtra("feeRote", 0);
        }
        mAddress = getActivity().getIntent().getStringExtra(Constant.BIT_ADDRESS);
        mBinding.etAddress.setText(mAddress);
        // Places the cursor after the prefilled address.
        mBinding.etAddress.setSelection(mAddress.length());
        mBinding.tvYe.setText(String.valueOf(mAmount));
        mBinding.tvCoinName.setText(mCurrencyId);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        onListener(mBinding.tvSubmit);
        mBinding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mChar = s.toString();
                if (TextUtils.isEmpty(mChar)) {
                    mBinding.tvJyfy.setText("0.0");
                } else if (mChar.startsWith(".")) {
                    mBinding.etAmount.setText("0.");
                    mBinding.etAmount.setSelection("0.".length());
                } else {
                    double etAmount = Double.valueOf(mChar);
                    // An amount above the balance is replaced with the balance. For example,
                    // typing 150 with mAmount 100.0 shows 100.0. The nested setText calls this
                    // watcher again, and the new text passes this check.
                    if (etAmount > mAmount) {
                        etAmount = mAmount;
                        mBinding.etAmount.setText("" + mAmount);
                        mBinding.etAmount.setSelection(mBinding.etAmount.getText().toString().length());
                    }
                    if (etAmount == 0) {
                        mBinding.tvJyfy.setText("0.0");
                        return;
                    }
                    if (etAmount > 0) {
                        // The fee shown is amount times rate to two decimals; for example, 100 at
                        // rate 0.01 shows 1.00.
                        mBinding.tvJyfy.setText(String.format("%.2f", etAmount * fee));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                if (isEdit()) {
                    initPassword();
                }
                break;
        }
    }

    /**
     * Reads the three fields into members and checks them in order: the address is not empty, the
     * amount is not empty, and the amount is above zero. The first failure shows a toast and
     * returns false. An empty remark is replaced with fixed default text, so the request always
     * carries a remark.
     */
    private boolean isEdit() {
        eAddress = mBinding.etAddress.getText().toString();
        eAmount = mBinding.etAmount.getText().toString();
        mRemark = mBinding.etRemark.getText().toString();

        if (TextUtils.isEmpty(eAddress)) {
            ToastUtil.showToast(getActivity(), mBinding.etAddress.getHint().toString());
            return false;
        } else {
            if (TextUtils.isEmpty(eAmount)) {
                ToastUtil.showToast(getActivity(), getString(R.string.str_qsrje));
                return false;
            } else {
                if (Double.parseDouble(eAmount) > 0) {
                    if (TextUtils.isEmpty(mRemark)) {
                        mRemark = "商城交易";
                    }
                    return true;
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.zzjebnwl));
                    return false;
                }

            }
        }
    }

    /**
     * Opens the password dialog with the amount and currency id. Submitting stores the password
     * and starts loadData. Cancelling only shows a toast and sends nothing.
     */
    private void initPassword() {
        new PayPwdDialog(getActivity(), eAmount, mCurrencyId, new PayPwdDialog.OnPasswordBack() {
            @Override
            public void onSubmit(String text) {
                mPassword = text;
                loadData();
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(MyApplication.getInstance(),
                        getString(R.string.str_zfqx));
            }
        });

    }

    /**
     * Posts the address, amount, remark, password MD5 and currency id, merged through
     * AppParams.getMap. The progress dialog is dismissed in every outcome.
     */
    private void loadData() {
        DialogHelper.showDefaulteMessageProgressDialog(getActivity());
        Map<String, String> params = new HashMap<>(16);
        params.put("userCurrencyAddress", eAddress);
        params.put("changeAmount", eAmount);
        params.put("remark", mRemark);
        params.put("password", Md5Util.toMD5(mPassword));
        params.put("currencyId", mCurrencyId);
        HttpUtils.post().url(mConfig.UPDATEUSERASSET_MARKET_OUT)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<TransferBean>(TransferBean.class) {
                    @Override
                    public void onResponse(ObjectResult<TransferBean> response) {
                        DialogHelper.dismissProgressDialog();
                        // Only result code 1 counts as success and closes the activity. Any other
                        // code shows the server's message, or a default failure text, and leaves
                        // the form open for another try.
                        if (response.getResultCode() == 1) {
                            TransferBean transferBean = response.getData();
                            ToastUtil.showToast(getActivity(), transferBean.getData());
                            getActivity().finish();
                        } else {
                            String resultMsg = response.getResultMsg();
                            if (!TextUtils.isEmpty(resultMsg)) {
                                ToastUtil.showToast(getActivity(), resultMsg);
                            } else {
                                ToastUtil.showToast(getActivity(), getString(R.string.tbsb));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(getActivity());
                    }
                });

    }
}
