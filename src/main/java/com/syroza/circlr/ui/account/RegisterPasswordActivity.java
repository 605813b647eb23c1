/*
 * Second registration step: reads the phone number and area code passed in the Intent, checks that
 * the two password fields match, and posts the phone, area code and an Md5Util digest of the
 * password to USER_REGISTER. The server result goes to LoginHistoryActivity.loginSuccess along
 * with the same phone, prefix and digest. When that returns true the screen closes; otherwise the
 * server message, or a generic failure text, is shown. The progress dialog opened before the
 * request is dismissed in both the response and the error callback.
 */
package com.syroza.circlr.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.LoginRegisterResult;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 注册第二步：设置密码，注册成功后直接登录
 */
public class RegisterPasswordActivity extends BaseActivity {
    private EditText mPasswordEdit;
    private EditText mConfirmEdit;
    private String mPhoneNumber;
    /**
     * Parsed from the auth code extra, which must hold a decimal integer string, because
     * Integer.parseInt throws on null or any other text and onCreate would then fail.
     */
    private int mobilePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        setTitle(R.string.REGISTERS);
        mPhoneNumber = getIntent().getStringExtra(RegisterActivity.EXTRA_PHONE_NUMBER);
        // auth_code 中是区号
        mobilePrefix = Integer.parseInt(getIntent().getStringExtra(RegisterActivity.EXTRA_AUTH_CODE));
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mConfirmEdit = (EditText) findViewById(R.id.confirm_password_edit);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Both fields are trimmed before the checks, so " abc " and "abc" count as the same
        // password and an all-space entry counts as empty.
        String password = mPasswordEdit.getText().toString().trim();
        String confirm = mConfirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, getString(R.string.JX_InputPassWord));
            return;
        }
        // The empty check runs first, so an empty password shows the input prompt rather than the
        // mismatch message.
        if (!password.equals(confirm)) {
            ToastUtil.showToast(mContext, getString(R.string.password_not_same));
            return;
        }
        // Only the digest leaves the device; it is final because the callback passes it on to
        // loginSuccess.
        final String digestPwd = Md5Util.toMD5(password);
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", mPhoneNumber);
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("password", digestPwd);
        HttpUtils.post().url(mConfig.USER_REGISTER).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        DialogHelper.dismissProgressDialog();
                        if (LoginHistoryActivity.loginSuccess(RegisterPasswordActivity.this, mPhoneNumber,
                                mobilePrefix, digestPwd, result)) {
                            finish();
                        } else {
                            // An empty server message falls back to the register_failed string.
                            ToastUtil.showToast(mContext, TextUtils.isEmpty(result.getResultMsg())
                                    ? getString(R.string.register_failed) : result.getResultMsg());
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
