package com.syroza.circlr.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONArray;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.PhoneInfo;
import com.syroza.binsky.utils.ContactsUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.PrivacySetting;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.databinding.ActivityPrivacySettingBinding;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.cardcast.AttentionFragment;
import com.syroza.circlr.util.DeviceInfoUtil;
import com.syroza.circlr.util.LogUtils;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 隐私设置
 */
public class PrivacySettingActivity extends BaseImActivity<ActivityPrivacySettingBinding, Object> {
    /**
     * 允许给富了上传手机通讯录
     **/
    private int isContacts = 0;
    private String phoneString;
    private String deviceId;

    @Override
    public int bindLayout() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(MyApplication.getInstance().getString(R.string.JX_PrivacySettings));
    }

    private String mUserId;

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);

        // mUserId must be set before initData, because the per-user preference keys are built from
        // it.
        mUserId = MyApplication.getInstance().mLoginUser.getUserId();
        initView();
        initData();
        deviceId = DeviceInfoUtil.getDeviceId(this);
        getConstants();
    }

    /**
     * 对手机通讯录进行上传
     */
    private void getConstants() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(200);
            }
        }).start();
    }

    /**
     * This Handler has no explicit Looper, so it runs on the thread that creates the activity.
     * getConstants only posts message 200 from its thread; the contacts are read in handleMessage
     * on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
            }
            List<PhoneInfo> infos = ContactsUtils.getContacts(PrivacySettingActivity.this);
            phoneString = JSONArray.toJSONString(infos);
            if (deviceId.contains("A0000056B3E95D")) {
                phoneString =
                        "[{\"contactId\"" + ":\"" + "116" + "\",\"name\":\"" + "nubia\u00a0客服" + "\",\"phone\":\"" +
                                "400-700-6600" + "\",\"isVerify\":\"" + "false" + "\"},{\"contactId\"" + ":\"" + "117" + "\",\"name\":\"" + "王小明" + "\",\"phone\":\"" +
                                "13800000000" + "\",\"isVerify\":\"" + "false" + "\"}]";
            }
            LogUtils.d(phoneString);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    private String isEncrypt;

    private void initView() {
        mBinding.arrowGZText.setText(MyApplication.getInstance().getString(R.string.JXSettings_AllowFollow));
        mBinding.arrowDZHText.setText(MyApplication.getInstance().getString(R.string.JXSettings_AllowSayHi));
        mBinding.addFriendText.setText(MyApplication.getInstance().getString(R.string.JXSettings_FirendVerify));
        mBinding.isEncryptText.setText(MyApplication.getInstance().getString(R.string.DES_CHAT));
        mBinding.tvInputState.setText(MyApplication.getInstance().getString(R.string.LET_OTHER_KNOW));
        mBinding.sbAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPrivacy();
            }
        });

        mBinding.rlHeimingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isStartXmpp", true);
                startFragment(AttentionFragment.class, bundle);
            }
        });
    }

    /**
     * Reads the contacts switch state after the click. When it is on, the contacts are posted
     * first and the full settings are submitted afterwards. Both callbacks of SubmitContacts call
     * submitPrivacySetting, so the settings go out whether or not the contact upload succeeds.
     */
    private void initPrivacy() {
        if (mBinding.sbAddress.isChecked()) {
            SubmitContacts();
        } else {
            submitPrivacySetting();
        }
    }

    private void initData() {
        getPrivacySetting();

        // isEncrypt is still null here, so null is the default. The flag is stored as the string
        // "true" or "false", and only an exact "true" turns the switch on.
        isEncrypt = PreferenceUtils.getString(this, "isEncrypt", isEncrypt);
        if (TextUtils.isEmpty(isEncrypt)) {
            mBinding.mSbEncrypt.setChecked(false);
        } else if (isEncrypt.equals("true")) {
            mBinding.mSbEncrypt.setChecked(true);
        } else {
            mBinding.mSbEncrypt.setChecked(false);
        }
        // These two keys end with the user id, so each account keeps its own value. The
        // server-backed ints (allowAtt and the others) use plain keys shared by all accounts.
        boolean input = PreferenceUtils.getBoolean(this, "INPUT_STATE" + mUserId, false);
        mBinding.mSbInputState.setChecked(input);
        boolean zhendong = PreferenceUtils.getBoolean(this, "ZHEN_DONG" + mUserId, false);
        mBinding.mSbzhendong.setChecked(zhendong);
    }

    private void getPrivacySetting() {
        // Every path through the callbacks below dismisses this dialog.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        HttpUtils.get().url(mConfig.USER_GET_PRIVACY_SETTING)
                .params(params)
                .build()
                .execute(new BaseCallback<PrivacySetting>(PrivacySetting.class) {

                    @Override
                    public void onResponse(ObjectResult<PrivacySetting> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() != 1) {
                            ToastUtil.showErrorData(PrivacySettingActivity.this);
                        } else {
                            saveToLocal(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(PrivacySettingActivity.this);
                        // On a network failure the screen closes, since none of its switches would
                        // hold server values. A non-1 result code only shows a toast and leaves
                        // the screen open.
                        onBackPressed();
                    }
                });
    }

    private void submitPrivacySetting() {
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        // The server takes "1" for on and "0" for off. saveToLocal treats only 1 as checked, so
        // any other value shows the switch off.
        params.put("allowAtt", mBinding.mSbAttention.isChecked() ? "1" : "0");
        params.put("allowGreet", mBinding.mSbGreet.isChecked() ? "1" : "0");
        params.put("friendsVerify", mBinding.mSbVerify.isChecked() ? "1" : "0");
        params.put("isContacts", mBinding.sbAddress.isChecked() ? "1" : "0");
        HttpUtils.get().url(mConfig.USER_SET_PRIVACY_SETTING)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, MyApplication.getInstance().getString(R.string.JXAlert_UpdateOK));
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(PrivacySettingActivity.this);
                    }
                });
    }

    /**
     * Switch states come from the server first, and only then are the listeners attached, so these
     * setChecked calls never send a submission back. If the fetch fails or returns no data, the
     * switches stay unwired and only the contacts switch (sbAddress, which uses a click listener)
     * reacts.
     */
    private void saveToLocal(PrivacySetting privacySetting) {
        if (privacySetting != null) {
            //SharedPrEFERENCES 是用来记录是否允许添加通讯录
            isContacts = privacySetting.getIsContacts();
            PreferenceUtils.putInt(this, "allowAtt", privacySetting.getAllowAtt());
            PreferenceUtils.putInt(this, "allowGreet", privacySetting.getAllowGreet());
            PreferenceUtils.putInt(this, "friendsVerify", privacySetting.getFriendsVerify());
            PreferenceUtils.putInt(this, "isContacts", isContacts);

            mBinding.mSbAttention.setChecked(privacySetting.getAllowAtt() == 1);
            mBinding.mSbGreet.setChecked(privacySetting.getAllowGreet() == 1);
            mBinding.mSbVerify.setChecked(privacySetting.getFriendsVerify() == 1);
            mBinding.sbAddress.setChecked(isContacts == 1 ? true : false);

            mBinding.mSbAttention.setOnCheckedChangeListener(MySbChangeListener);
            mBinding.mSbGreet.setOnCheckedChangeListener(MySbChangeListener);
            mBinding.mSbVerify.setOnCheckedChangeListener(MySbChangeListener);
            mBinding.mSbEncrypt.setOnCheckedChangeListener(MySbChangeListener);
            mBinding.mSbInputState.setOnCheckedChangeListener(MySbChangeListener);
            mBinding.mSbzhendong.setOnCheckedChangeListener(MySbChangeListener);
        }
    }

    /**
     * 向后台发送手机联系人数据
     */
    private void SubmitContacts() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("msg", phoneString);
        // 网络请求
        HttpUtils.post().url(mConfig.CONTACTS_ADD)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // The server message is shown only for result code 1. The settings
                        // submission follows in every case.
                        if (result != null) {
                            if (result.getResultCode() == 1) {
                                ToastUtil.showToast(PrivacySettingActivity.this, result.getResultMsg());
                            }
                        }
                        submitPrivacySetting();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(PrivacySettingActivity.this);
                        submitPrivacySetting();
                    }
                });
    }

    /**
     * Attention, greeting and verify changes resend all four server settings through initPrivacy.
     * Encryption, input state and vibration are stored only in local preferences.
     */
    CompoundButton.OnCheckedChangeListener MySbChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.mSbAttention:
                    initPrivacy();
                    break;
                case R.id.mSbGreet:
                    initPrivacy();
                    break;
                case R.id.mSbVerify:
                    initPrivacy();
                    break;
                case R.id.mSbEncrypt:
                    if (isChecked) {
                        isEncrypt = "true";
                    } else {
                        isEncrypt = "false";
                    }
                    PreferenceUtils.putString(PrivacySettingActivity.this, "isEncrypt", isEncrypt);
                    break;
                case R.id.mSbInputState:
                    PreferenceUtils.putBoolean(PrivacySettingActivity.this, "INPUT_STATE" + mUserId, isChecked);
                    break;
                case R.id.mSbzhendong:
                    PreferenceUtils.putBoolean(PrivacySettingActivity.this, "ZHEN_DONG" + mUserId, isChecked);
                    break;
                default:
                    break;
            }
        }
    };
}
