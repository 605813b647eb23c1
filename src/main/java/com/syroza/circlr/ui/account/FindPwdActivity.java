package com.syroza.circlr.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Code;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.sp.UserSp;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.CheckUtils;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

/**
 * 忘记密码 / 修改密码（"type" 为 1 时是已登录用户，手机号已填好）：短信验证码 + 新密码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_prefix;
    private EditText mPhoneNumberEdit;
    private EditText mAuthCodeEdit;
    private EditText mPasswordEdit;
    private EditText mConfirmEdit;
    private Button mSendAgainBtn;
    private int mobilePrefix = 86;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        tv_prefix = (TextView) findViewById(R.id.tv_prefix);
        mPhoneNumberEdit = (EditText) findViewById(R.id.phone_numer_edit);
        mAuthCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mConfirmEdit = (EditText) findViewById(R.id.confirm_password_edit);
        mSendAgainBtn = (Button) findViewById(R.id.send_again_btn);
        tv_prefix.setOnClickListener(this);
        mSendAgainBtn.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        if (getIntent().getIntExtra("type", 0) == 1) {
            setTitle(R.string.JX_UpdatePassWord);
            User user = MyApplication.getInstance().mLoginUser;
            String prefix = SPUtils.getInstance(this).get("quhao" + user.getUserId(), "86");
            String telephone = user.getTelephone() == null ? "" : user.getTelephone();
            mobilePrefix = Integer.parseInt(prefix);
            tv_prefix.setText("+" + prefix);
            mPhoneNumberEdit.setText(telephone.startsWith(prefix) ? telephone.substring(prefix.length()) : telephone);
        } else {
            setTitle(R.string.JX_ForgetPassWord);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prefix:
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
            case R.id.send_again_btn:
                sendAuthCode();
                break;
            case R.id.submit_btn:
                resetPassword();
                break;
        }
    }

    private void sendAuthCode() {
        String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, getString(R.string.qsrsjhm));
            return;
        }
        if (mobilePrefix == 86 && !CheckUtils.isChinaPhoneLegal(phoneNumber)) {
            ToastUtil.showToast(mContext, getString(R.string.sjhmsrgsbzq));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getCountry());
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", phoneNumber);
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.SEND_AUTH_CODE).params(AppParams.getLog(params)).build()
                .execute(new BaseCallback<Code>(Code.class) {
                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mAuthCodeEdit.requestFocus();
                            startCountDown();
                        } else {
                            ToastUtil.showToast(mContext, TextUtils.isEmpty(result.getResultMsg())
                                    ? getString(R.string.hqyzmsb) : result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showToast(mContext, getString(R.string.hqyzmsb));
                    }
                });
    }

    // 60 秒后才能重新获取验证码
    private void startCountDown() {
        mSendAgainBtn.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendAgainBtn.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mSendAgainBtn.setText(R.string.hqyzm);
                mSendAgainBtn.setEnabled(true);
            }
        }.start();
    }

    private void resetPassword() {
        final String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
        String code = mAuthCodeEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, getString(R.string.qsrsjhm));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, getString(R.string.qsrsjyzm));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, getString(R.string.new_password_hint));
        } else if (!password.equals(mConfirmEdit.getText().toString().trim())) {
            ToastUtil.showToast(mContext, getString(R.string.password_not_same));
        } else {
            final String digestPwd = Md5Util.toMD5(password);
            HashMap<String, String> params = new HashMap<>();
            params.put("telephone", phoneNumber);
            params.put("areaCode", String.valueOf(mobilePrefix));
            params.put("randcode", code);
            params.put("newPassword", digestPwd);
            DialogHelper.showDefaulteMessageProgressDialog(this);
            HttpUtils.post().url(mConfig.USER_PASSWORD_RESET).params(AppParams.getMap(params)).build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            DialogHelper.dismissProgressDialog();
                            if (result.getResultCode() == 1) {
                                // 登录用户改了密码：保存的密码（也是 XMPP 密码）一起改
                                User user = MyApplication.getInstance().mLoginUser;
                                if ((mobilePrefix + phoneNumber).equals(user.getTelephone())) {
                                    user.setPassword(digestPwd);
                                    UserSp sp = UserSp.getInstance(mContext);
                                    sp.saveUserInfo(user, sp.getAccessToken(), sp.getExpiresAt());
                                }
                                ToastUtil.showToast(mContext, getString(R.string.reset_password_ok));
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, TextUtils.isEmpty(result.getResultMsg())
                                        ? getString(R.string.xgsb) : result.getResultMsg());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.showErrorNet(mContext);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 110) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            tv_prefix.setText("+" + mobilePrefix);
        }
    }
}
