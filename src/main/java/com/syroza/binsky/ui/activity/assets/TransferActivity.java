/*
 * Lets the user move a coin balance out of the account, either to another user (type 0) or to an
 * external address (any other type). Balance, currency, recipient id, address and fee rate arrive
 * as intent extras. The coin picker or getCoinInfo can later replace balance, currency and fee.
 * While the amount is typed, a watcher trims it, caps it at the balance and shows the fee.
 * Submitting runs isEdit to copy and check the inputs, then an address check for non-zero types,
 * then the payment password dialog, and finally a POST whose endpoint depends on type.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.Gson;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.bean.TransferBean;
import com.syroza.binsky.config.Constant;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.binsky.ui.fragment.CoinListFragment;
import com.syroza.binsky.utils.AddressCheckUtils;
import com.syroza.binsky.utils.FormatUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.databinding.ImCurrencyAddressBinding;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/***
 *转移
 */

public class TransferActivity extends BaseImActivity<ImCurrencyAddressBinding, Object> {
    /**
     * Rate multiplied by the typed amount for the fee label. When an intent is present it is
     * overwritten with 0 if no feeRote extra was passed.
     */
    private double fee = 0.01;
    private int type = 0;//0:转移   1:提币
    /**
     * Available balance, shown in tvYe and used by initFree as the upper bound for the typed
     * amount.
     */
    private double mAmount;
    private String mRemark;
    private String mCurrencyId;
    private String mPassword;
    /**
     * Recipient id, sent as to_userId only for type 0 and only set from the intent.
     */
    private String userId;
    private DecimalFormat decimalFormat;
    /**
     * Snapshot of the address field taken by isEdit and sent for non-zero types.
     */
    private String eAddress;
    /**
     * Snapshot of the amount text taken by isEdit and passed to the dialog and the request.
     */
    private String eAmount;


    @Override
    public void initTitleBar() {
        super.initTitleBar();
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
            userId = intent.getStringExtra("userId");
            eAddress = intent.getStringExtra(Constant.BIT_ADDRESS);
            //费率
            fee = intent.getDoubleExtra("feeRote", 0);
            // A missing extra gives 0, so the screen defaults to the user-to-user mode.
            type = intent.getIntExtra("type", 0);
            mBinding.tvCoinName.setText(mCurrencyId);
        }
        // Runs even without an intent, so the title and address row visibility are always set.
        updateUI();
    }

    private void updateUI() {
        // Clearing the amount fires the watcher with empty text, which resets the fee label to
        // 0.0.
        mBinding.etAmount.setText("");
        if (!TextUtils.isEmpty(eAddress)) {
            mBinding.etAddress.setText(eAddress);
            mBinding.etAddress.setSelection(eAddress.length());
        }
        mBinding.tvYe.setText(mAmount + "");
        mBinding.tvCoinName.setText(mCurrencyId);
        // Type 0 hides the address row, so isEdit skips the address check. Other types show the
        // row but hide the scan button.
        if (type == 0) {
            setTitle(getString(R.string.zz));
            mBinding.llAddress.setVisibility(View.GONE);
        } else {
            mBinding.llAddress.setVisibility(View.VISIBLE);
            mBinding.ivScan.setVisibility(View.GONE);
            setTitle(getString(R.string.str_tb));
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        onListener(mBinding.tvSubmit);
        onListener(mBinding.ivScan);
        onListener(mBinding.tvCoinName);
        mBinding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // setText calls inside this method fire the watcher again with the new text before
                // the remaining lines run.
                String mChar = charSequence.toString();
                if (TextUtils.isEmpty(mChar)) {
                    mBinding.tvJyfy.setText("0.0");
                    return;
                }
                if (mChar.contains(".")) {
                    // A leading dot is replaced with "0." so that the amount text always parses.
                    if (mChar.startsWith(".")) {
                        mBinding.etAmount.setText("0.");
                        mBinding.etAmount.setSelection("0.".length());
                        initFree("0.");
                        return;
                    }
                    //判断存在小数点的位数
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 8) {
                        // Keeps eight digits after the dot. For example, "1.123456789" gives
                        // 11-1-1=9, which is more than 8, so subSequence(0, 10) leaves
                        // "1.12345678".
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 9);
                        mBinding.etAmount.setText(charSequence);
                        mBinding.etAmount.setSelection(charSequence.length());
                    }
                    // Reads the field instead of charSequence, because the block above may have
                    // shortened the text.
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
     * Caps the amount at the balance and shows fee times amount. With a balance of 5.0, typing 7
     * rewrites the field to "5.0" and the fee is computed on 5.0.
     */
    private void initFree(String amountText) {
        if (!TextUtils.isEmpty(amountText)) {
            double Amount = Double.valueOf(amountText);
            if (Amount > mAmount) {
                Amount = mAmount;
                mBinding.etAmount.setText(mAmount + "");
                mBinding.etAmount.setSelection(mBinding.etAmount.getText().toString().length());
            }

            // Zero or negative amounts show 0.0 instead of a computed fee.
            if ((Amount != 0) && Amount > 0) {
                // Rounded to two decimals in the default locale. For example, fee 0.01 and amount
                // 250 display 2.50.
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
            case R.id.iv_scan:
                // The QR scanner starts with request code 1 only after camera permission is
                // granted.
                PermissionUtils.checkPermission(this, "android.permission.CAMERA", "",
                        new PermissionUtils.OnPermissionsOkListener() {
                            @Override
                            public void onPermissionsOkListener() {
                                startActivityForResult(new Intent(TransferActivity.this, CaptureActivity.class), 1);
                            }
                        });
                break;
            case R.id.tv_coinName:
                // Opens the coin list in CommonActivity. Its choice comes back to onActivityResult
                // as request 2.
                Intent intent = new Intent(this, CommonActivity.class);
                intent.putExtra("fragment_class", CoinListFragment.class);
                intent.putExtra("isBakeData", true);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_submit:
                // isEdit must run first, because it fills eAddress, eAmount and mRemark, which the
                // dialog and request read.
                if (isEdit()) {
                    mCurrencyId = mBinding.tvCoinName.getText().toString().trim();
                    if (type == 0) {
                        initPassword();
                        return;
                    }
                    // For non-zero types the type is passed as a string, and the password dialog
                    // opens only from the onResult callback.
                    AddressCheckUtils.checkAddress(eAddress, mCurrencyId, String.valueOf(type), new CurrencyActivity.ResultListener() {
                        @Override
                        public void onResult() {
                            initPassword();
                        }
                    });

                }
                break;
            default:

        }

    }


    /**
     * Copies the form into fields and checks them in order: address when visible, then amount,
     * then currency. The first failure shows a toast and returns false.
     */
    private boolean isEdit() {
        eAddress = mBinding.etAddress.getText().toString();
        eAmount = mBinding.etAmount.getText().toString();
        mRemark = mBinding.etRemark.getText().toString();
        mCurrencyId = mBinding.tvCoinName.getText().toString();
        // The row is visible only for non-zero types, as set by updateUI.
        if (mBinding.llAddress.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(eAddress)) {
                ToastUtil.showToast(this, mBinding.etAddress.getHint().toString());
                return false;
            }
        }

        if (TextUtils.isEmpty(eAmount)) {
            ToastUtil.showToast(this, getString(R.string.str_qsrje));
            return false;
        } else {
            // "0." parses to 0 and is then rejected as non-positive.
            double amount = Double.parseDouble(eAmount);
            if (amount <= 0) {
                ToastUtil.showToast(this, getString(R.string.zzjebnwl));
                return false;
            }
        }
        if (TextUtils.isEmpty(mCurrencyId)) {
            ToastUtil.showToast(this, getString(R.string.qxzbz));
            return false;
        }

        // An empty remark becomes a fixed default text, so the request always carries a remark.
        if (TextUtils.isEmpty(mRemark)) {
            mRemark = "转币";
        }
        return true;
    }


    /**
     * 密码输入
     */
    private void initPassword() {
        // On submit the password is stored in mPassword and the endpoint is chosen by type before
        // transfer runs.
        new PayPwdDialog(this, eAmount, mCurrencyId, new PayPwdDialog.OnPasswordBack() {
            @Override
            public void onSubmit(String pss) {
                mPassword = pss;
                if (type == 0) {
                    transfer(mConfig.AssetSingle_outInner);
                } else {
                    transfer(mConfig.updateUserAsset_out);
                }

            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast, and the form keeps its contents.
                ToastUtil.showToast(MyApplication.getInstance(), getString(R.string.str_zfqx));
            }
        });
    }


    /**
     * 请求转移
     */
    private void transfer(String url) {
        // The progress dialog opened here is dismissed in both the response and error callbacks.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>(16);
        // Type 0 sends an empty to_address with to_userId. Other types send the typed address as
        // userCurrencyAddress.
        if (type == 0) {
            params.put("to_address", "");
            params.put("to_userId", userId);
        } else {
            params.put("userCurrencyAddress", eAddress);
        }
        params.put("remark", mRemark);
        params.put("changeAmount", eAmount);
        // Only the MD5 digest of the entered password is put in the request.
        params.put("password", Md5Util.toMD5(mPassword));
        params.put("currencyId", mCurrencyId);
        HttpUtils.post().url(url).params(AppParams.getMap(params)).build().execute(new BaseCallback<TransferBean>(TransferBean.class) {
            @Override
            public void onResponse(ObjectResult<TransferBean> response) {
                DialogHelper.dismissProgressDialog();
                // Result code 1 counts as success: the bean's message is toasted and the screen
                // closes. Otherwise the server message, or a fallback string when it is empty, is
                // shown and the form stays open.
                if (response.getResultCode() == 1) {
                    TransferBean bean = response.getData();
                    ToastUtil.showToast(TransferActivity.this, bean.getData());
                    finish();
                } else {
                    String resultMsg = response.getResultMsg();
                    if (!TextUtils.isEmpty(resultMsg)) {
                        ToastUtil.showToast(TransferActivity.this, resultMsg);
                    } else {
                        ToastUtil.showToast(TransferActivity.this, getString(R.string.tbsb));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(TransferActivity.this);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the coin picker's result (request 2) is read here.
        if (requestCode == 2 && data != null) {
            String coinData = data.getStringExtra("coinData");
            Gson gson = new Gson();
            CoinListBean tempCoinListBean = gson.fromJson(coinData, CoinListBean.class);
            String amount = "";
            // If the balance cannot be parsed, mAmount keeps its old value and the balance label
            // is set to an empty string.
            try {
                mAmount = Double.parseDouble(tempCoinListBean.getBalance());
                amount = FormatUtils.save4double(mAmount);
            } catch (Exception e) {
            }
            mBinding.tvYe.setText(amount);
            // A fee rate that cannot be parsed leaves the previous rate in place.
            try {
                fee = Double.parseDouble(tempCoinListBean.getFeeRote());
            } catch (Exception e) {

            }

            this.mCurrencyId = tempCoinListBean.getCurrencyId();
            mBinding.tvCoinName.setText(mCurrencyId);
            // Reapplies the new balance cap and fee rate to any amount already typed.
            String acCharBalane = mBinding.etAmount.getText().toString().trim();

            initFree(acCharBalane);


        }
    }


    /**
     * 获取账户信息
     *
     * @param coinId
     */
    public void getCoinInfo(String coinId) {
        // Loads the logged-in user's asset for coinId. The first list entry replaces balance,
        // currency and fee, then updateUI runs, which also clears the typed amount.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        params.put("currencyId", coinId);
        HttpUtils.get().url(mConfig.UserAsset).params(params).build().execute(new ListCallback<CoinListBean>(CoinListBean.class) {
            @Override
            public void onResponse(ArrayResult<CoinListBean> response) {
                DialogHelper.dismissProgressDialog();
                if (response != null && response.getData() != null) {
                    List<CoinListBean> list = response.getData();

                    if (list != null && list.size() > 0) {
                        CoinListBean bean = list.get(0);
                        //余额
                        mAmount = stringToDouble(bean.getBalance());
                        mCurrencyId = bean.getCurrencyId();
                        fee = stringToDouble(bean.getFeeRote());
                        updateUI();
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                // On error only the progress dialog closes, and the form keeps its values.
                DialogHelper.dismissProgressDialog();
            }
        });
    }

    /**
     * Parses the text and cuts it to five decimals, rounding down, with negatives clamped to 0.
     * For example, "3.1234567" gives 3.12345 and "-2" gives 0. Null or non-numeric text throws
     * inside the try and yields 0.
     */
    private double stringToDouble(String string) {
        double tempDou = 0;
        try {
            // The formatter is created on first use and reused on later calls.
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("0.00000");
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
            }
            tempDou = Double.parseDouble(string);
            string = decimalFormat.format(tempDou);
            tempDou = Double.parseDouble(string);
            if (tempDou < 0) {
                tempDou = 0;
            }
        } catch (Exception e) {
        }
        return tempDou;
    }


}
