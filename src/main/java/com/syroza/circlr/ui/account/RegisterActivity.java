/*
 * Registers a new user by phone number: it checks whether the number is already registered, asks
 * the server to text a code if it is not, then has the server check the typed code before moving
 * to the password screen. The send-again button runs verfyPhoneNumber and then getSmsCode. A
 * successful send starts a countdown in mReckonHandler, using message 1 to tick and message 2 to
 * reset the button. The next-step button runs checkSms, which on success opens
 * RegisterPasswordActivity and closes this screen. mobilePrefix is used by every request and
 * changes only through the result returned by SelectPrefixActivity.
 */
package com.syroza.circlr.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Code;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.CheckUtils;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.SkinUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by the next registration screen; this class writes only
     * EXTRA_PHONE_NUMBER and EXTRA_AUTH_CODE.
     */
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_AUTH_CODE = "auth_code";

    //手机号的区号前缀，默认为86
    private int mobilePrefix = 86;
    /**
     * Shows the chosen area code as "+<prefix>", and tapping it opens the prefix picker.
     */
    private TextView tv_prefix;
    //手机号输入框
    private EditText mPhoneNumEdit;
    //下一步按钮
    private Button mNextStepBtn;
    //验证码输入框
    private EditText mAuthCodeEdit;
    //重新发送
    private Button mSendAgainBtn;
    private EditText mImageCodeEdit;
    private ImageView mImageCodeIv;
    private ImageView mRefreshIv;
    /**
     * 0：初始状态，1表示手机号已注册
     */
    private int flag = 0;
    /**
     * Its visibility at startup decides the "CANSEE" preference written in initView.
     */
    private RelativeLayout mAuthCodeRl;
    /**
     * Seconds left before the code can be requested again; the handler counts it down to -1 and
     * resets it to 60.
     */
    private int reckonTime = 60;//重新获取验证码的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The layout brings its own title bar (iv_title_left, tv_title_center), so the system
        // action bar is hidden.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mLabelName = (TextView) findViewById(R.id.tv_title_center);
        mLabelName.setText(MyApplication.getInstance().getString(R.string.ENTER_PHOTO_NUMBER));
        initView();
    }

    /**
     * Binds the views, applies skin backgrounds to both buttons and wires the refresh, send-again
     * and next-step listeners; it must run after setContentView so every findViewById finds its
     * view.
     */
    private void initView() {
        mAuthCodeRl = (RelativeLayout) this.findViewById(R.id.auth_code_rl);
        // Records whether the auth-code row is shown; if the row is INVISIBLE, neither branch runs
        // and the preference keeps its old value.
        int visibility = mAuthCodeRl.getVisibility();
        if (visibility == View.GONE) {
            PreferenceUtils.putBoolean(this, "CANSEE", false);
        } else if (visibility == View.VISIBLE) {
            PreferenceUtils.putBoolean(this, "CANSEE", true);
        }
        tv_prefix = (TextView) this.findViewById(R.id.tv_prefix);
        tv_prefix.setOnClickListener(this);
        mPhoneNumEdit = (EditText) this.findViewById(R.id.phone_numer_edit);
        mNextStepBtn = (Button) this.findViewById(R.id.next_step_btn);
        mNextStepBtn.setBackground(SkinUtils.getDrawable());
        mAuthCodeEdit = (EditText) this.findViewById(R.id.auth_code_edit);
        mSendAgainBtn = (Button) this.findViewById(R.id.send_again_btn);
        mSendAgainBtn.setBackground(SkinUtils.getDrawable());

        mImageCodeEdit = (EditText) this.findViewById(R.id.image_tv);
        mImageCodeIv = (ImageView) this.findViewById(R.id.image_iv);
        mRefreshIv = (ImageView) this.findViewById(R.id.image_iv_refresh);

        mPhoneNumEdit.setHint(MyApplication.getInstance().getString(R.string.JX_InputPhone));
        mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.JX_NextStep));
        mAuthCodeEdit.setHint(MyApplication.getInstance().getString(R.string.JX_InputMessageCode));

        // Each tap reloads the image code for the current prefix and phone number.
        mRefreshIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestImageCode();
            }
        });
        // 点击重新发送
        mSendAgainBtn.setOnClickListener(new View.OnClickListener() {

            // For area code 86 the number is checked locally before any request is made; other
            // area codes go straight to the server check.
            public void onClick(View v) {
                String phoneNumber = mPhoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showToast(RegisterActivity.this, getString(R.string.qsrsjhm));
                } else {
                    if (mobilePrefix == 86) {
                        boolean chinaPhoneLegal = CheckUtils.isChinaPhoneLegal(phoneNumber);
                        if (chinaPhoneLegal) {
                            verfyPhoneNumber(phoneNumber);
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, getString(R.string.sjhmsrgsbzq));
                        }
                    } else {
                        verfyPhoneNumber(phoneNumber);
                    }
                }
            }
        });
        // Needs both a phone number and an SMS code before it calls the server; whether the code
        // is right is decided only by checkSms's response.
        mNextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mPhoneNumEdit.getText().toString().trim();
                String smsCode = mAuthCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.qsrsjhm));
                } else {
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.qsrsjyzm));
                    } else {
                        // 验证码由服务器核对（它不下发到手机）
                        checkSms(phoneNumber, smsCode);
                    }
                }
            }
        });
    }

    /**
     * Sends phone and code to checkSmsCode; a result code of 1 means the code matched, and
     * anything else, a null result or a network error, shows an error toast.
     */
    private void checkSms(final String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "");
        params.put("code", String.valueOf(code));
        params.put("phone", phone);
        // The country of the default locale, e.g. "TW", "HK" or "MO", selects "big5"; a country
        // with no explicit branch falls into the last branch.
        String language = Locale.getDefault().getCountry();
        if (language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") || language.equalsIgnoreCase("MO")) {
            params.put("language_before", "big5");
        } else if (language.equalsIgnoreCase("cn")) {
            params.put("language_before", "zh");
        } else if (language.equalsIgnoreCase("en")) {
            params.put("language_before", "en");
        } else {
            params.put("language_before", "EN");
        }
        HttpUtils.get().url(mConfig.checkSmsCode).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // On success the area code travels under EXTRA_AUTH_CODE as a string, e.g.
                // mobilePrefix 86 gives "86"; finish() removes this screen from the back stack.
                if (result != null && result.getResultCode() == 1) {
                    Intent intent = new Intent(RegisterActivity.this, RegisterPasswordActivity.class);
                    intent.putExtra(EXTRA_PHONE_NUMBER, phone);
                    intent.putExtra(EXTRA_AUTH_CODE, mobilePrefix + "");
                    startActivity(intent);
                    finish();
                } else {
                    // The server's message is shown when it has one; otherwise, or when result is
                    // null, the generic wrong-code text is used.
                    String error = result == null ? null : result.getResultMsg();
                    if (TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(mContext, getString(R.string.yzmbzq));
                    } else {
                        ToastUtil.showToast(mContext, error);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(mContext, getString(R.string.yzmbzq));
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the prefix label is registered with this listener; request code 11123 is sent, but
        // onActivityResult checks only the result code.
        switch (v.getId()) {
            case R.id.tv_prefix:
                Intent p_intent = new Intent(this, SelectPrefixActivity.class);
                startActivityForResult(p_intent, 11123);

                break;
        }
    }

    /**
     * Nothing is loaded while the phone field is empty. The URL joins the prefix and the untrimmed
     * phone text directly, e.g. prefix 86 and "12345" give "?telephone=8612345".
     */
    private void requestImageCode() {
        if (!TextUtils.isEmpty(mPhoneNumEdit.getText().toString())) {
            String url = mConfig.USER_GETCODE_IMAGE + "?telephone=" + mobilePrefix + mPhoneNumEdit.getText().toString();
            // Both disk and memory caches are skipped, so every refresh fetches a new image rather
            // than showing the last one.
            Glide.with(mContext).load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mImageCodeIv.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Toast.makeText(RegisterActivity.this, getString(R.string.txmjzsb), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 功能描述：验证手机号是否已经注册，未注册时请求发送验证码
     *
     * @param phoneNumber 手机号
     * @return flag 的当前值
     */
    private int verfyPhoneNumber(final String phoneNumber) {

        // Asks VERIFY_TELEPHONE whether the number exists under the current area code; parameters
        // pass through AppParams.getLog before sending.
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phoneNumber);
        params.put("areaCode", String.valueOf(mobilePrefix));
        String language = Locale.getDefault().getCountry();
        if (language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") || language.equalsIgnoreCase("MO")) {
            params.put("language_before", "big5");
        } else if (language.equalsIgnoreCase("cn")) {
            params.put("language_before", "zh");
        } else if (language.equalsIgnoreCase("en")) {
            params.put("language_before", "en");
        } else {
            params.put("language_before", "en");
        }

        // In the callback, result code 0 means already registered: flag becomes 1, a toast is
        // shown and no SMS is requested. Any other code moves on to getSmsCode, and a null result
        // shows a data-exception toast.
        HttpUtils.get().url(mConfig.VERIFY_TELEPHONE).params(AppParams.getLog(params)).build().execute(
                new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result == null) {
                            ToastUtil.showToast(RegisterActivity.this, R.string.data_exception);
                        } else {
                            if (result.getResultCode() == 0) {// 已经注册
                                flag = 1;
                                if (!TextUtils.isEmpty(result.getResultMsg())) {
                                    ToastUtil.showToast(RegisterActivity.this, result.getResultMsg());
                                } else {
                                    ToastUtil.showToast(RegisterActivity.this, R.string.telphone_already_rigister);
                                }
                                return;
                            }
                            // 没有注册，请求发送验证码
                            getSmsCode(phoneNumber, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(RegisterActivity.this);
                    }
                });

        // Returns flag as read at this point; the response callback is what sets it to 1.
        return flag;
    }

    /**
     * Repeats the China-number check for area code 86, because getSmsCode can be reached with a
     * number that has not been validated here. The imageCode argument does not go into the
     * request.
     */
    private void getSmsCode(final String phoneNumber, String imageCode) {

        if (!CheckUtils.isChinaPhoneLegal(phoneNumber) && mobilePrefix == 86) {
            Toast.makeText(RegisterActivity.this, MyApplication.getInstance().getString(R.string.JX_Input11phoneNumber), Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            String language = Locale.getDefault().getCountry();
            params.put("language", language);
            params.put("areaCode", String.valueOf(mobilePrefix));
            params.put("telephone", phoneNumber);
            // isRegister "0" is sent with every request from this screen.
            params.put("isRegister", "0");
            // A cancelable progress dialog covers the request; cancelling it calls cancelAll with
            // the "verifyTelephone" tag. Both callbacks dismiss the dialog.
            DialogHelper.showDefaulteMessageProgressDialogAddCancel(this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelAll("verifyTelephone");
                }
            });
            HttpUtils.get().url(mConfig.SEND_AUTH_CODE).params(AppParams.getLog(params)).build().execute(
                    new BaseCallback<Code>(Code.class) {
                        @Override
                        public void onResponse(ObjectResult<Code> result) {
                            DialogHelper.dismissProgressDialog();
                            // Only result code 1 disables send-again and starts the countdown; the
                            // button stays disabled until handler message 2 enables it again.
                            if (result.getResultCode() == 1) {
                                Log.e(TAG, "onResponse: sms code received");
                                mSendAgainBtn.setEnabled(false);
                                // Message 1 sent at once shows the first tick ("60s") without
                                // waiting a second.
                                mReckonHandler.sendEmptyMessage(1);
                                mAuthCodeEdit.requestFocus();
                            } else {
                                String msg = result.getResultMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    ToastUtil.showToast(RegisterActivity.this, getString(R.string.hqyzmsb));
                                } else {
                                    ToastUtil.showToast(RegisterActivity.this, msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.showToast(RegisterActivity.this, getString(R.string.hqyzmsb));
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReckonHandler.removeCallbacksAndMessages(null); // 倒计时随界面结束
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The prefix picker signals a choice with result code 110 and passes the prefix in
        // "MOBILE_PREFIX", falling back to 86; any other result code leaves the prefix unchanged.
        if (resultCode == 110) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            tv_prefix.setText("+" + mobilePrefix);
        }
    }

    /**
     * Countdown driver on the main thread: message 1 shows the remaining seconds and re-posts
     * itself every 1000 ms, and message 2 restores the button.
     */
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mSendAgainBtn.setText(reckonTime + "s");
                reckonTime--;
                // Trace: the labels run from "60s" down to "0s", 61 ticks about 60 seconds apart;
                // after "0s" reckonTime becomes -1, so message 2 is sent.
                if (reckonTime < 0) { //倒计时完毕
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                // Resetting reckonTime to 60 here means the next successful send starts a full
                // countdown.
                mSendAgainBtn.setText(getString(R.string.hqyzm));
                mSendAgainBtn.setEnabled(true);
                reckonTime = 60;
            }
        }

    };


}
