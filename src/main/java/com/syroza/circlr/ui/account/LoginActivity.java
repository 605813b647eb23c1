/*
 * Runs the phone-and-password sign-in screen. It collects an area code, number and password,
 * hashes the number and password with MD5, and posts them with device, location and locale fields
 * to the login endpoint. A successful reply goes to LoginHelper, after which push tags, analytics
 * sign-in, the download screen, a broadcast, saved preferences and a second locale request follow
 * in turn. The chosen area code lives in mobilePrefix: the prefix picker's result writes it and
 * login() reads it. A "CHANGE_CONFIG" broadcast registered in onCreate closes the screen, and
 * onDestroy unregisters the same receiver.
 */
package com.syroza.circlr.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.LoginRegisterResult;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.DeviceInfoUtil;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.SkinUtils;
import com.syroza.circlr.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneNumberEdit;
    private EditText mPasswordEdit;
    private TextView tv_prefix;
    /**
     * Dialing prefix, sent as areaCode and also prepended to the number before hashing; it stays
     * 86 until the prefix picker returns another value.
     */
    private int mobilePrefix = 86;
    private ImageView ivPwdOption;
    /**
     * Starts false so the password is masked; the eye icon in onClick flips it together with the
     * transformation method and icon.
     */
    private boolean isShowPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The layout's own title bar stands in for the action bar, with its left icon hidden.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(MyApplication.getInstance().getString(R.string.LOGIN_PHOTO_NUMBER));
        initView();
        // Any broadcast with action "CHANGE_CONFIG" finishes this screen through
        // broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_CONFIG");
        MsgBroadcast.register(this, broadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh location is requested only when none has been updated yet, so that login() may
        // read nonzero coordinates.
        if (!MyApplication.getInstance().getBdLocationHelper().isLocationUpdate()) {
            MyApplication.getInstance().getBdLocationHelper().requestLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that onCreate registered; it is a field so both
        // calls see one object.
        unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        mPhoneNumberEdit = (EditText) findViewById(R.id.phone_numer_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        tv_prefix = (TextView) findViewById(R.id.tv_prefix);
        ivPwdOption = (ImageView) findViewById(R.id.iv_show_pwd);
        ivPwdOption.setOnClickListener(this);
        tv_prefix.setOnClickListener(this);
        Button loginBtn = (Button) findViewById(R.id.login_btn);
        // Button background and text colors come from the current skin rather than the layout.
        loginBtn.setBackground(SkinUtils.getDrawable());
        loginBtn.setOnClickListener(this);
        // 注册
        Button registerBtn = (Button) findViewById(R.id.register_account_btn);
        registerBtn.setTextColor(SkinUtils.getAppColor());
        registerBtn.setOnClickListener(this);
        // 忘记密码
        Button forgetPasswordBtn = (Button) findViewById(R.id.forget_password_btn);
        forgetPasswordBtn.setTextColor(SkinUtils.getAppColor());
        forgetPasswordBtn.setOnClickListener(this);
        mPhoneNumberEdit.setHint(MyApplication.getInstance().getString(R.string.JX_InputPhone));
        mPasswordEdit.setHint(MyApplication.getInstance().getString(R.string.JX_InputPassWord));
        loginBtn.setText(MyApplication.getInstance().getString(R.string.JX_Login));
        registerBtn.setText(MyApplication.getInstance().getString(R.string.JX_Register));
        forgetPasswordBtn
                .setText(MyApplication.getInstance().getString(R.string.JX_ForgetPassWord));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_btn:
                Intent intent = new Intent(mContext, FindPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_show_pwd:
                if (!isShowPwd) {   // 显示密码
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPwd = true;
                    ivPwdOption.setImageResource(R.drawable.ic_show_pwd);
                } else {    // 隐藏密码
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPwd = false;
                    ivPwdOption.setImageResource(R.drawable.ic_hide_pwd);
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.register_account_btn:
                Intent intent2 = new Intent(mContext, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_prefix:
                Intent intent3 = new Intent(this, SelectPrefixActivity.class);
                // The chosen prefix comes back through onActivityResult, which checks only the
                // result code.
                startActivityForResult(intent3, 11123);
                break;
        }
    }

    protected void login() {
        // Both inputs are trimmed, so whitespace-only entry counts as empty and shows the matching
        // toast without sending any request.
        final String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.qsrsjhm));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.JX_InputPassWord));
        } else {
            final String digestPwd = Md5Util.toMD5(password);
            // The prefix is joined before hashing: prefix 86 and number 13800000000 hash the
            // string "8613800000000", while areaCode is also sent unhashed.
            final String digestPhoneNumber = Md5Util.toMD5(mobilePrefix + phoneNumber);
            // Cancelling the progress dialog calls cancelAll with the tag "login"; both the
            // response and error callbacks dismiss the dialog.
            DialogHelper.showDefaulteMessageProgressDialogAddCancel(this,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelAll("login");
                        }
                    });
            HashMap<String, String> params = new HashMap<>();
            params.put("telephone", digestPhoneNumber);
            params.put("areaCode", String.valueOf(mobilePrefix));
            params.put("password", digestPwd);
            params.put("xmppVersion", "1");
            params.put("model", DeviceInfoUtil.getModel());
            params.put("osVersion", DeviceInfoUtil.getOsVersion());
            params.put("serial", DeviceInfoUtil.getDeviceId(mContext));
            double latitude =
                    MyApplication.getInstance().getBdLocationHelper().getLatitude();
            double longitude =
                    MyApplication.getInstance().getBdLocationHelper().getLongitude();
            // A zero value is treated as no location, and each axis is checked separately, so one
            // coordinate can be sent without the other.
            if (latitude != 0) {
                params.put("latitude", String.valueOf(latitude));
            }
            if (longitude != 0) {
                params.put("longitude", String.valueOf(longitude));
            }
            // The country code, not the language, picks language_before: TW, HK or MO give "big5",
            // "cn" gives "zh", and every other country, for example "US", falls back to "en".
            String language = Locale.getDefault().getCountry();
            if (language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") ||
                    language.equalsIgnoreCase("MO")) {
                params.put("language_before", "big5");
            } else if (language.equalsIgnoreCase("cn")) {
                params.put("language_before", "zh");
            } else if (language.equalsIgnoreCase("en")) {
                params.put("language_before", "en");
            } else {
                params.put("language_before", "en");
            }

            // Params pass through AppParams.getMap before posting, and the callback parses the
            // reply as LoginRegisterResult.
            HttpUtils.post().url(mConfig.USER_LOGIN).params(AppParams.getMap(params)).build()
                    .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {

                        @Override
                        public void onResponse(ObjectResult<LoginRegisterResult> result) {
                            DialogHelper.dismissProgressDialog();
                            // A null result only shows a generic data-error toast; the user stays
                            // on this screen.
                            if (result == null) {
                                ToastUtil.showErrorData(mContext);
                            } else {
                                boolean loggedIn = false;
                                // Only result code 1 reaches LoginHelper. The area code is then
                                // saved under "quhao" plus the user id, even if setLoginUser
                                // returns false.
                                if (result.getResultCode() == 1) {
                                    loggedIn = LoginHelper.setLoginUser(mContext, phoneNumber,
                                            digestPwd, result);
                                    SPUtils.getInstance(LoginActivity.this).put("quhao" +
                                            result.getData().getUserId(), mobilePrefix + "");
                                }
                                if (loggedIn) {// 成功
                                    HashSet<String> hashSet = new HashSet<String>();
                                    // The push tag set holds just the logged-in user's id, read
                                    // from mLoginUser after setLoginUser has filled it.
                                    hashSet.add(MyApplication.getInstance().mLoginUser.getUserId());
                                    // 设置极光推送标签
                                    JPushInterface.setTags(LoginActivity.this, 1, hashSet);
                                    // 友盟账号统计
                                    MobclickAgent.onProfileSignIn(result.getData().getUserId());
                                    // This activity is not finished here; it closes later when a
                                    // "CHANGE_CONFIG" broadcast reaches broadcastReceiver.
                                    startActivity(new Intent(mContext,
                                            DataDownloadActivity.class));
                                    Intent intent = new Intent();
                                    intent.setAction("Sip_register");
                                    sendBroadcast(intent);
                                    // Stores the login flag and the trimmed number without its
                                    // prefix; the prefix was saved separately above.
                                    SPUtils.getInstance(LoginActivity.this).put("isLoging", true);
                                    SPUtils.getInstance(LoginActivity.this).put("phone",
                                            phoneNumber);
                                    // 登录成功时修改语言
                                    setLange();
                                } else {
                                    // When the server gives no message, either because login was
                                    // refused or setLoginUser failed, the JX_PasswordFiled string
                                    // is shown instead.
                                    String error = TextUtils.isEmpty(result.getResultMsg()) ?
                                            MyApplication.getInstance().getString(R.string
                                                    .JX_PasswordFiled) : result.getResultMsg();
                                    ToastUtil.showToast(mContext, error);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // Network or parse failures end here: the dialog is closed and a
                            // network-error toast is shown, with no retry.
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.showErrorNet(LoginActivity.this);
                        }
                    });
        }
    }

    /**
     * Recomputes the same country-to-language mapping as login() and sends it by GET to
     * updateLange after a successful login; both callbacks are empty, so the outcome is ignored.
     */
    private void setLange() {
        String language = Locale.getDefault().getCountry();
        HashMap<String, String> params = new HashMap<>();
        if (language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") || language.equalsIgnoreCase("MO")) {
            params.put("language_before", "big5");
        } else if (language.equalsIgnoreCase("cn")) {
            params.put("language_before", "zh");
        } else if (language.equalsIgnoreCase("en")) {
            params.put("language_before", "en");
        } else {
            params.put("language_before", "en");
        }
        HttpUtils.get().url(mConfig.updateLange)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Finishes on any intent it receives; only the "CHANGE_CONFIG" filter from onCreate routes
     * broadcasts here.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts on resultCode 110 whatever the request code. MOBILE_PREFIX defaults to 86, and the
        // label then shows the value with a plus sign, for example "+852".
        if (resultCode == 110) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            tv_prefix.setText("+" + mobilePrefix);
        }
    }
}
