package com.syroza.circlr.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.ui.fragment.FindFragment;
import com.syroza.binsky.ver.VersionBean;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.bean.event.LogOutEvent;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.broadcast.UserLogInOutReceiver;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.fragment.MessageFragment;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.live.livelist.LiveHistoryFragment;
import com.syroza.circlr.util.DeviceInfoUtil;
import com.syroza.circlr.util.SkinUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.view.UpdateActivity;
import com.syroza.circlr.xmpp.CoreService;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * 主页：消息、直播、发现三个标签；绑定 CoreService 并登录 XMPP
 */
public class MainActivity extends BaseActivity {
    public CoreService mCoreService;
    private RadioButton mRbMessage;
    private Fragment mCurrentFragment;
    private UserLogInOutReceiver mUserLogInOutReceiver;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = ((CoreService.CoreServiceBinder) service).getService();
            login();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCoreService = null;
        }
    };

    // 未读数变化
    private BroadcastReceiver mNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNumData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide(); // 各标签页有自己的标题栏
        mRbMessage = (RadioButton) findViewById(R.id.rb_tab_message);
        // 本页没有群组和我的标签
        SkinUtils.setIconStyle(mRbMessage, new RadioButton(this), (RadioButton) findViewById(R.id.rb_tab_live),
                (RadioButton) findViewById(R.id.rb_tab_find), new RadioButton(this));
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeFragment(checkedId);
            }
        });
        mRbMessage.setChecked(true);

        mUserLogInOutReceiver = new UserLogInOutReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syroza.circlr.action.login");
        filter.addAction("com.syroza.circlr.action.logout");
        filter.addAction("com.syroza.circlr.action.conflict");
        filter.addAction("com.syroza.circlr.action.need_update");
        filter.addAction("com.syroza.circlr.action.login_give_up");
        MsgBroadcast.register(this, mUserLogInOutReceiver, filter);
        IntentFilter numFilter = new IntentFilter(MsgBroadcast.ACTION_MSG_NUM_UPDATE);
        numFilter.addAction(MsgBroadcast.ACTION_MSG_NUM_RESET);
        MsgBroadcast.register(this, mNumReceiver, numFilter);

        bindService(CoreService.getIntent(), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNumData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUserLogInOutReceiver);
        unregisterReceiver(mNumReceiver);
        unbindService(mConnection);
        super.onDestroy();
    }

    private void changeFragment(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = String.valueOf(checkedId);
        Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        if (fragment == null) {
            if (checkedId == R.id.rb_tab_message) {
                fragment = new MessageFragment();
            } else if (checkedId == R.id.rb_tab_live) {
                fragment = new LiveHistoryFragment();
            } else {
                fragment = new FindFragment();
            }
            ft.add(R.id.main_content, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        mCurrentFragment = fragment;
    }

    /**
     * XMPP 登录，密码为登录密码的 MD5
     */
    public void login() {
        if (mCoreService != null && mCoreService.getmConnectionManager() != null) {
            User user = MyApplication.getInstance().mLoginUser;
            mCoreService.getmConnectionManager().login(user.getUserId(), user.getPassword());
        }
    }

    public void loginout() {
        EventBus.getDefault().post(new LogOutEvent()); // 设置页等随之关闭
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    // 账号在其他设备登录
    public void contlict() {
        ToastUtil.showToast(this, R.string.login_conflict);
        loginout();
    }

    public void need_update() {
        HttpUtils.get().url(mConfig.UpDataVersion).params(AppParams.getMap(null)).build()
                .execute(new BaseCallback<VersionBean>(VersionBean.class) {
                    @Override
                    public void onResponse(ObjectResult<VersionBean> result) {
                        VersionBean bean = result.getData();
                        if (bean != null && bean.getVerCode() > DeviceInfoUtil.getVersionCode(mContext)) {
                            Intent intent = new Intent(mContext, UpdateActivity.class);
                            intent.putExtra("VersionBean", bean);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    public void login_give_up() {
        if (mCoreService != null) {
            mCoreService.logout();
        }
    }

    /**
     * 消息标签上显示总未读数
     */
    public void updateNumData() {
        int num = 0;
        for (Friend friend : FriendDao.getInstance().getNearlyFriendMsg(MyApplication.getInstance().mLoginUser.getUserId())) {
            num += friend.getUnReadNum();
        }
        String label = getString(R.string.main_tab_message);
        mRbMessage.setText(num > 0 ? label + "(" + (num > 99 ? "99+" : String.valueOf(num)) + ")" : label);
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
