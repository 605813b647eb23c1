/*
 * Lets the user move an amount of one currency out to an address they enter. The currency id, the
 * balance and the fee rate come from the launching Intent. While the user types, the amount is
 * cleaned up, capped at the balance, and the fee is shown as rate × amount. On submit the inputs
 * are checked and a payment-password dialog opens. Its callback then posts the transfer, with the
 * password MD5-hashed, and on success shows the server's message and closes.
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

/**
 * description： 转出
 */
public class TransferOutActivity extends BaseImActivity<ImCurrencyAddressBinding,Object> {


    private String eAmount;
    private String eAddress;
    private String mRemark;
    private String mCurrencyId;
    /**
     * Available balance from the Intent's "Amount" extra (0 if absent); it is shown on screen and
     * is the upper limit that initFree enforces.
     */
    private double mAmount;
    private String mPassword;
    /**
     * Fee rate per unit of amount. When the Intent is non-null, initOnCreate replaces the 0.01
     * default with the "feeRote" extra, and that extra itself defaults to 0 when absent.
     */
    private double fee=0.01;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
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
        if(intent!=null){
            mCurrencyId = intent.getStringExtra("currencyId");
            mAmount = intent.getDoubleExtra("Amount",0);
            fee = intent.getDoubleExtra("feeRote",0);
        }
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
                // Each setText below fires this watcher again with the corrected text, so the
                // second pass sees the fixed value and makes no further change.
                String mChar = s.toString();
                if(TextUtils.isEmpty(mChar)){
                    mBinding.tvJyfy.setText("0.0");
                }else{
                    if((mChar).contains(".")){
                        // Input that starts with a dot, such as ".5", is replaced by "0.", and the
                        // cursor moves to the end.
                        if(mChar.startsWith(".")){
                            CharSequence temp = "0.";
                            mBinding.etAmount.setText(temp);
                            mBinding.etAmount.setSelection(temp.length());
                            initFree("0.");
                        }else{
                            // 最多保留8位小数
                            if(s.length() - 1 - s.toString().indexOf(".") > 8){
                                // Keeps the dot plus 8 digits. For "1.123456789": length 11, dot
                                // index 1, so 11-1-1 = 9 > 8, and subSequence(0, 10) gives
                                // "1.12345678".
                                CharSequence temp = s.toString().subSequence(0, s.toString().indexOf(".") + 9);
                                mBinding.etAmount.setText(temp);
                                mBinding.etAmount.setSelection(temp.length());
                            }
                            // Reads the field again rather than using s, so the fee uses the
                            // truncated text.
                            initFree(mBinding.etAmount.getText().toString().trim());
                        }
                    }else{
                        initFree(mChar);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 计算手续费，金额超过余额时改为余额
     * @param amountText 输入的金额
     */
    private void initFree(String amountText) {
        if(!TextUtils.isEmpty(amountText)){
            // With a balance of 100 and input "250", the field is reset to "100.0" and the fee is
            // worked out on 100. The reset fires the watcher once more, and then the amount equals
            // the balance, so the text is left alone.
            double etAmount = Double.valueOf(amountText);
            if(etAmount>mAmount){
                etAmount = mAmount;
                mBinding.etAmount.setText(""+ mAmount);
                mBinding.etAmount.setSelection(mBinding.etAmount.getText().toString().length());
            }
            // For zero, the fee text keeps its last value instead of being reset.
            if(etAmount!=0&&etAmount>0){
                // Rounded to two decimals; a rate of 0.001 on 250 shows "0.25".
                mBinding.tvJyfy.setText(String.format("%.2f",fee* etAmount));
            }
        }else{
            mBinding.tvJyfy.setText("0.0");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_submit://提交
                if(isEdit()){
                    initPassword();
                }
                break;
        }
    }

    /**
     * 判断其他的一些信息
     * @return
     */
    private boolean isEdit(){
        // The checks run in order (address, then amount present, then amount > 0), and only the
        // first failure is toasted. The fields it fills are the ones that initPassword and
        // loadData read later.
        boolean isEdit = false;
        eAddress = mBinding.etAddress.getText().toString();
        eAmount = mBinding.etAmount.getText().toString();
        mRemark = mBinding.etRemark.getText().toString();
        if(TextUtils.isEmpty(eAddress)){
            ToastUtil.showToast(this, mBinding.etAddress.getHint().toString());

        }else if(TextUtils.isEmpty(eAmount)){
            ToastUtil.showToast(this,getString(R.string.str_qsrje));

        }else if(Double.parseDouble(eAmount)<=0){
            ToastUtil.showToast(this,getString(R.string.zzjebnwl));

        }else {
            // A blank remark is replaced by a fixed default text, so the request always carries a
            // remark.
            isEdit=true;
            if(TextUtils.isEmpty(mRemark)){
                mRemark = "外部转币";
            }
        }
        return isEdit;
    }

    /**
     * 动态密码界面
     */
    private void initPassword() {
        // The dialog is shown the amount and currency. The transfer is sent only from onSubmit;
        // cancelling just shows a toast.
        new PayPwdDialog(this, eAmount,mCurrencyId,new PayPwdDialog.OnPasswordBack() {
            @Override
            public void onSubmit(String password) {//回调成功
                mPassword = password;
                loadData();
            }

            @Override
            public void onCancel() {//取消
                ToastUtil.showToast(MyApplication.getInstance(),getString(R.string.str_zfqx));
            }
        });
    }


    private void loadData() {
        DialogHelper.showDefaulteMessageProgressDialog(this);
        final Map<String,String> params = new HashMap<>(16);
        params.put("userCurrencyAddress",eAddress);
        params.put("remark",mRemark);
        params.put("changeAmount",eAmount);
        // Only the MD5 hash of the entered password is sent, never the plain text.
        params.put("password", Md5Util.toMD5(mPassword));
        params.put("currencyId",mCurrencyId);
        HttpUtils.post().url(mConfig.updateUserAsset_out).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<TransferBean>(TransferBean.class) {
                    @Override
                    public void onResponse(ObjectResult<TransferBean> result) {
                        DialogHelper.dismissProgressDialog();
                        // A result code of 1 means success. The data's own text becomes the toast,
                        // and the screen closes.
                        if (result.getResultCode() == 1) {
                            TransferBean bean = result.getData();
                            ToastUtil.showToast(TransferOutActivity.this,bean.getData());
                            finish();
                        } else {
                            // A server error message is shown when one is present, otherwise a
                            // generic failure string.
                            String resultMsg = result.getResultMsg();
                            if (!TextUtils.isEmpty(resultMsg)) {
                                ToastUtil.showToast(TransferOutActivity.this, resultMsg);
                            } else {
                                ToastUtil.showToast(TransferOutActivity.this,getString(R.string.tbsb));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the progress dialog is dismissed as well, so it
                        // never stays on screen.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(TransferOutActivity.this);
                    }
                });
    }
}
