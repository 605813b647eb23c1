package com.syroza.circlr.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.LoginRegisterResult;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.DeviceInfoUtil;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.Call;

/**
 * 已登录过的用户再次登录：显示保存的昵称和手机号，只需输入密码
 */
public class LoginHistoryActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPasswordEdit;
    private String mPhoneNumber; // 不含区号
    private int mobilePrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history);
        setTitle(R.string.JX_Login);
        User user = MyApplication.getInstance().mLoginUser;
        String prefix = SPUtils.getInstance(this).get("quhao" + user.getUserId(), "86");
        mobilePrefix = Integer.parseInt(prefix);
        // 保存的手机号是区号 + 号码
        String telephone = user.getTelephone() == null ? "" : user.getTelephone();
        mPhoneNumber = telephone.startsWith(prefix) ? telephone.substring(prefix.length()) : telephone;
        ((TextView) findViewById(R.id.tv_nick_name)).setText(user.getNickName());
        ((TextView) findViewById(R.id.tv_phone)).setText("+" + prefix + " " + mPhoneNumber);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.btn_other_account).setOnClickListener(this);
        findViewById(R.id.register_account_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.btn_other_account:
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                break;
            case R.id.register_account_btn:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
        }
    }

    private void login() {
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, getString(R.string.JX_InputPassWord));
            return;
        }
        final String digestPwd = Md5Util.toMD5(password);
        DialogHelper.showDefaulteMessageProgressDialogAddCancel(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAll("login");
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", Md5Util.toMD5(mobilePrefix + mPhoneNumber));
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("password", digestPwd);
        params.put("xmppVersion", "1");
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        params.put("serial", DeviceInfoUtil.getDeviceId(mContext));
        double latitude = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }
        params.put("language_before", language());
        HttpUtils.post().url(mConfig.USER_LOGIN).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        DialogHelper.dismissProgressDialog();
                        if (loginSuccess(LoginHistoryActivity.this, mPhoneNumber, mobilePrefix, digestPwd, result)) {
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, TextUtils.isEmpty(result.getResultMsg())
                                    ? getString(R.string.JX_PasswordFiled) : result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * 与 LoginActivity 相同的语言参数
     */
    static String language() {
        String country = Locale.getDefault().getCountry();
        if (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("MO")) {
            return "big5";
        } else if (country.equalsIgnoreCase("cn")) {
            return "zh";
        }
        return "en";
    }

    /**
     * 登录（或注册）接口成功后做 LoginActivity 登录成功时做的事：保存用户、推送标签、去同步数据、修改语言。
     * 返回 false 表示没有登录成功
     */
    static boolean loginSuccess(Activity activity, String phoneNumber, int mobilePrefix, String digestPwd,
                                ObjectResult<LoginRegisterResult> result) {
        if (result.getResultCode() != 1 || !LoginHelper.setLoginUser(activity, phoneNumber, digestPwd, result)) {
            return false;
        }
        String userId = result.getData().getUserId();
        SPUtils sp = SPUtils.getInstance(activity);
        sp.put("quhao" + userId, mobilePrefix + "");
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.add(userId);
        // 设置极光推送标签
        JPushInterface.setTags(activity, 1, hashSet);
        // 友盟账号统计
        MobclickAgent.onProfileSignIn(userId);
        activity.startActivity(new Intent(activity, DataDownloadActivity.class));
        activity.sendBroadcast(new Intent("Sip_register"));
        sp.put("isLoging", true);
        sp.put("phone", phoneNumber);
        // 登录成功时修改语言
        HashMap<String, String> params = new HashMap<>();
        params.put("language_before", language());
        HttpUtils.get().url(MyApplication.getInstance().getConfig().updateLange)
                .params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        return true;
    }
}
