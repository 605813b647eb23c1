/*
 * Settings screen for the signed-in user. onCreate labels the rows, wires most of them to one
 * onClick switch, and starts a version request so the version row can flag a newer build. Clearing
 * the cache, clearing live history, clearing chat records and logging out each sit behind an
 * EntureDialog confirmation whose left button runs the work. Cache clearing runs in an AsyncTask
 * that walks mAppDir, deletes files, reports progress to a dialog, and measures the folder again
 * when done. Logout sends a hashed phone number to the server and clears local session state only
 * when the server replies. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and it finishes itself when a LogOutEvent arrives.
 */
package com.syroza.circlr.ui.me;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.binsky.ver.VersionBean;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.event.LogOutEvent;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.sp.UserSp;
import com.syroza.circlr.ui.account.FindPwdActivity;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.tool.WebViewActivity;
import com.syroza.circlr.util.DeviceInfoUtil;
import com.syroza.circlr.util.GetFileSizeUtil;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.SkinUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.util.XmppUtils;
import com.syroza.circlr.view.UpdateActivity;
import com.syroza.circlr.widget.EntureDialog;
import com.syroza.circlr.xmpp.helloDemon.IntentWrapper;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements OnClickListener so the rows registered in initView share the single switch in
 * onClick; the back arrow, exit button and version row use their own anonymous listeners.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvNew;
    private TextView cacheTv;// 缓存文件
    private TextView changeTv;// 修改密码
    private TextView versionTv;// 版本更新
    private TextView videoAutoTv;// 视频电话设置
    private TextView privateTv;// 隐私设置
    private TextView helpTv;// 使用帮助
    private TextView aboutTv;// 关于我们
    private TextView mCacheTv;
    private TextView clearRecordsTv;
    private Button mExitBtn;
    private RelativeLayout versionRl;
    private TextView mVersionCode;
    /**
     * Latest version record from loadVer. It stays null until that request returns data, and
     * initVersion and initVer do nothing while it is null.
     */
    private VersionBean bean;
    /**
     * Read once in onCreate from the logged-in user. It keys the friend and message queries and
     * the head_cache preference written at logout.
     */
    private String loginUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Registered before the views are built so that a LogOutEvent posted while the screen is
        // open finishes it; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // The layout has its own title bar (iv_title_left and tv_title_center), so the action bar
        // is hidden.
        getSupportActionBar().hide();

        TextView tvLiveHisTitle = (TextView) this.findViewById(R.id.tv_live_his_title);
        TextView tvChatBackground = (TextView) this.findViewById(R.id.tv_chat_background_title);

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(MyApplication.getInstance().getString(R.string.JXSettingVC_Set));
        tvLiveHisTitle.setText(MyApplication.getInstance().getString(R.string.QKZBGKJL));
        tvChatBackground.setText(MyApplication.getInstance().getString(R.string.SZLTBJ));

        // Must be assigned before any click can happen, because delAllChatRecord and the logout
        // dialog both read it.
        loginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        initView();
        // Asynchronous. The installed version name shows first, and initVer may replace it once
        // the server answers.
        loadVer();
    }

    @Subscribe
    public void onEventMainThread(LogOutEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mIvNew = (ImageView) findViewById(R.id.iv_new);
        cacheTv = (TextView) findViewById(R.id.cache_text);
        mCacheTv = (TextView) findViewById(R.id.cache_tv);
        clearRecordsTv = (TextView) findViewById(R.id.tv_cencel_chat);
        changeTv = (TextView) findViewById(R.id.passwoedtv);
        privateTv = (TextView) findViewById(R.id.privacySetting_text);
        videoAutoTv = (TextView) findViewById(R.id.videoAutoTv);
        helpTv = (TextView) findViewById(R.id.UserHelp_text);
        aboutTv = (TextView) findViewById(R.id.aboutUs_text);
        versionTv = (TextView) findViewById(R.id.tv_version);
        versionRl = (RelativeLayout) findViewById(R.id.rl_version);
        mExitBtn = (Button) findViewById(R.id.exit_btn);
        // The exit button background comes from the current skin, so it follows theme changes made
        // in SkinStore.
        mExitBtn.setBackground(SkinUtils.getDrawable());
        // 清理缓存
        cacheTv.setText(MyApplication.getInstance().getString(R.string.JXSettingVC_ClearCache));
        // Cache size is the total size of the app directory, measured on the UI thread when the
        // screen opens. onPostExecute measures it again after a clear.
        long cacheSize = GetFileSizeUtil.getFileSize(new File(MyApplication.getInstance().mAppDir));
        mCacheTv.setText(GetFileSizeUtil.formatFileSize(cacheSize));
        // 清空聊天记录
        clearRecordsTv.setText(MyApplication.getInstance().getString(R.string.EMPTY_RECORDS));
        // 修改密码
        changeTv.setText(MyApplication.getInstance().getString(R.string.JX_UpdatePassWord));
        // 隐私设置
        privateTv.setText(MyApplication.getInstance().getString(R.string.JX_PrivacySettings));
        // 视频设置
        videoAutoTv.setText(MyApplication.getInstance().getString(R.string.VICE_VIDEO_CALL));
        // 使用帮助
        helpTv.setText(MyApplication.getInstance().getString(R.string.JXSettingVC_Help));
        // 关于我们
        aboutTv.setText(MyApplication.getInstance().getString(R.string.JXAboutVC_AboutUS));
        TextView mSwitchL = (TextView) findViewById(R.id.switch_language_tv);
        TextView mSwitchS = (TextView) findViewById(R.id.switch_skin_tv);
        mSwitchL.setText(MyApplication.getInstance().getString(R.string.JX_LanguageSwitching));
        mSwitchS.setText(MyApplication.getInstance().getString(R.string.JXTheme_switch));

        // Every view registered here is handled by a case in onClick; an id with no case falls
        // through to default and does nothing.
        findViewById(R.id.clear_cache_rl).setOnClickListener(this);
        findViewById(R.id.rl_cencel_chat).setOnClickListener(this);
        findViewById(R.id.rl_clear_livehis).setOnClickListener(this);
        findViewById(R.id.change_password_rl).setOnClickListener(this);
        findViewById(R.id.switch_language).setOnClickListener(this);
        findViewById(R.id.skin_rl).setOnClickListener(this);
        findViewById(R.id.chat_back_rl).setOnClickListener(this);
        findViewById(R.id.privacy_settting_rl).setOnClickListener(this);
        findViewById(R.id.tuisongmsg).setOnClickListener(this);

        findViewById(R.id.vioce_audio_chat_setting_rl).setOnClickListener(this);
        findViewById(R.id.use_help_rl).setOnClickListener(this);
        findViewById(R.id.about_us_rl).setOnClickListener(this);

        mExitBtn.setText(MyApplication.getInstance().getString(R.string.JXSettingVC_LogOut));
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        versionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVersion();
            }
        });
        // Prefixes the installed version name with v. initVer overwrites this text when the server
        // reports a higher version code.
        versionTv.setText("v" + DeviceInfoUtil.getVersionName(this));
    }

    /**
     * 更新版本
     */
    private void initVersion() {
        // A tap before loadVer has stored a record is ignored, because nothing happens while bean
        // is null.
        if (bean != null) {
            int versionCode = 0;
            // If the package lookup fails, versionCode stays 0, so any server record with a
            // positive code counts as newer.
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only a strictly higher server code opens UpdateActivity. For example, server 12
            // against installed 12 does nothing.
            if (bean != null && bean.getVerCode() > versionCode) {
                Intent intent = new Intent(this, UpdateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("VersionBean", bean);
                // The record travels as a Serializable extra, and isFromSetting marks the launch
                // as coming from this screen.
                bundle.putBoolean("isFromSetting", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.change_password_rl: // 修改密码
                intent = new Intent(mContext, FindPwdActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tuisongmsg:
                IntentWrapper.whiteListMatters(this, "");
                break;
            case R.id.skin_rl:
                // 更换皮肤
                intent = new Intent(this, SkinStore.class);
                startActivity(intent);
                break;
            case R.id.switch_language:
                // 更换语言
                intent = new Intent(this, SwitchLanguage.class);
                startActivity(intent);
                break;
            case R.id.chat_back_rl:
                // 更换聊天背景
                intent = new Intent(this, ChangeChatBackActivity.class);
                startActivity(intent);
                break;
            // The clear runs only when the dialog's left button is pressed; dismissing it any
            // other way leaves the files in place.
            case R.id.clear_cache_rl: // 清空缓存
                new EntureDialog().setContent(getString(R.string.nsfyqchc)).setOnLeftClickListener(new EntureDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        clearCache();
                    }
                }).show(getFragmentManager(), "dialog");
                break;
            case R.id.rl_clear_livehis: //清空直播记录
                new EntureDialog().setContent(getString(R.string.sfyqczbjl)).setOnLeftClickListener(new EntureDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        deleteHis();
                    }
                }).show(getFragmentManager(), "dialog");
                break;
            // Passing true makes delAllChatRecord show a confirmation toast when it finishes.
            case R.id.rl_cencel_chat: // 清空聊天记录
                new EntureDialog().setContent(getString(R.string.sfyqkltjl)).setOnLeftClickListener(new EntureDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        delAllChatRecord(true);
                    }
                }).show(getFragmentManager(), "dialog");
                break;
            case R.id.privacy_settting_rl: // 隐私设置
                startActivity(new Intent(mContext, PrivacySettingActivity.class));
                break;
            case R.id.use_help_rl: // 使用帮助
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://www.help.example/");
                startActivity(intent);
                break;
            case R.id.about_us_rl: // 关于我们
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 清空直播记录
     */
    private void deleteHis() {
        // The request sends only the access token, so the history removed is whatever the server
        // ties to that token.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        HttpUtils.get().url(mConfig.DELETE_HIS)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // A null result shows nothing. Result code 1 counts as success. In both
                        // branches a non-empty server message replaces the default toast text.
                        if (result != null) {
                            int resultCode = result.getResultCode();
                            String resultMsg = result.getResultMsg();
                            if (1 == resultCode) {
                                if (TextUtils.isEmpty(resultMsg)) {
                                    ToastUtil.showToast(SettingActivity.this, getString(R.string.qccg));
                                } else {
                                    ToastUtil.showToast(SettingActivity.this, resultMsg);
                                }
                            } else {
                                if (TextUtils.isEmpty(resultMsg)) {
                                    ToastUtil.showToast(SettingActivity.this, getString(R.string.qcsb));
                                } else {
                                    ToastUtil.showToast(SettingActivity.this, resultMsg);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Any network failure shows the generic failure text and ignores the
                        // exception.
                        ToastUtil.showToast(SettingActivity.this, getString(R.string.qcsb));
                    }
                });
    }

    // 清除缓存
    private void clearCache() {
        String filePath = MyApplication.getInstance().mAppDir;
        // true becomes params[0] in doInBackground, so subfolders are deleted as well as emptied.
        new ClearCacheAsyncTaska(filePath).execute(true);
    }

    // 删除所有聊天记录
    private void delAllChatRecord(boolean isShow) {
        // Merges the current user's attentions, rooms and friends into one list. A contact
        // returned by more than one query is processed once per appearance.
        List<Friend> all = new ArrayList<>();
        List<Friend> attentions = FriendDao.getInstance().getAllAttentions(loginUserId);
        List<Friend> rooms = FriendDao.getInstance().getAllRooms(loginUserId);
        List<Friend> friends = FriendDao.getInstance().getAllFriends(loginUserId);
        all.addAll(attentions);
        all.addAll(rooms);
        all.addAll(friends);
        for (Friend friend : all) {
            // 小秘书/系统通知
            if (!friend.getUserId().equals("10000") && !friend.getUserId().equals("10001"))
                FriendDao.getInstance().resetFriendMessage(loginUserId, friend.getUserId());

            // 删除会话表
            ChatMessageDao.getInstance().deleteMessageTable(loginUserId, friend.getUserId());
        }

        // 发送广播通知所有界面进行更新
        Intent intent = new Intent();
        // Receivers registered for this exact action string are told that message data changed. It
        // is sent through the application context, so it does not depend on this activity staying
        // alive.
        intent.setAction("com.syroza.circlr.action.msg_ui_update");
        MyApplication.getContext().sendBroadcast(intent);

        if (isShow)
            ToastUtil.showToast(this, MyApplication.getInstance().getString(R.string.JXAlert_DeleteOK));
    }

    /**
     * 退出账号,弹出退出对话框
     */
    private void showExitDialog() {
        new EntureDialog().setContent(getString(R.string.sfytcdl)).setOnLeftClickListener(new EntureDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                /**
                 * 退出账号
                 */
                String currentTime = "" + TimeUtils.sk_time_current_time();
                // 退出登录时，更新头像缓存时间戳
                PreferenceUtils.putString(MyApplication.getContext(), "head_cache" + loginUserId, currentTime);
                // The head_cache timestamp is already written before this call, so it changes even
                // if the server request below fails.
                logout();
            }
        }).show(getFragmentManager(), "dialog");
    }

    @Override
    protected void logout() {
        // Overrides BaseActivity's logout. The server is told first, and local cleanup runs inside
        // onResponse.
        HashMap<String, String> params = new HashMap<>();
        String telephone = MyApplication.getInstance().mLoginUser.getTelephone();
        // Drops the first two characters of the stored telephone before hashing. For example, a
        // stored 8613800000000 becomes 13800000000, and its MD5 digest is sent.
        String phoneNumberRel = telephone.substring(2);
        String digestTelephone = Md5Util.toMD5(phoneNumberRel);
        params.put("telephone", digestTelephone);
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        // areaCode is always sent as 86, whatever the stored number contains.
        params.put("areaCode", String.valueOf(86));
        HttpUtils.get().url(mConfig.USER_LOGOUT).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                // Local logout runs only when the server answers, whatever its result code.
                // A failed request leaves the user signed in locally and says so.
                SPUtils.getInstance(SettingActivity.this).put("isLoging", false);
                UserSp.getInstance(mContext).clearUserInfo();
                LoginHelper.broadcastLogout(mContext);  //发送退出登录的广播
                XmppUtils.xmppLogout(SettingActivity.this);
                // Receives the raw stored telephone, not the trimmed and hashed value sent to the
                // logout endpoint.
                updateOfflineTime(telephone);
                // JPush clears all tags for this device; the sequence 1 only pairs the request
                // with its callback.
                JPushInterface.cleanTags(SettingActivity.this, 1);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(SettingActivity.this);
            }
        });
    }

    /**
     * 退出时更新离线时间
     */
    private void updateOfflineTime(final String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // Offline time is sent in whole seconds since the epoch, truncated by integer division.
        // For example, 5999 ms becomes 5.
        params.put("offlineTime", (System.currentTimeMillis() / 1000) + "");
        // Both callbacks are empty, so this report succeeding or failing has no visible effect.
        HttpUtils.get().url(mConfig.OFFLINE_TIME).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void loadVer() {
        // On error bean stays null, so the version row keeps the installed version name and the
        // badge keeps its layout default.
        HttpUtils.get().url(mConfig.UpDataVersion).params(AppParams.getMap(null)).build().execute(new BaseCallback<VersionBean>(VersionBean.class) {
            @Override
            public void onResponse(ObjectResult<VersionBean> result) {
                // getData() may return null; initVer then leaves the row unchanged.
                bean = result.getData();
                initVer();
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Compares the server code with the installed versionCode. When the server code is higher, it
     * swaps the label for the update text in the main color and shows the new badge; otherwise it
     * hides the badge. A failed package lookup leaves versionCode at 0.
     */
    private void initVer() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (bean != null) {
            if (bean.getVerCode() > versionCode) {
                versionTv.setText(getString(R.string.str_yxbbl));
                versionTv.setTextColor(getResources().getColor(R.color.main_color));
                mIvNew.setVisibility(View.VISIBLE);
            } else {
                mIvNew.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清空缓存类
     */
    private class ClearCacheAsyncTaska extends AsyncTask<Boolean, String, Integer> {
        private File rootFile;
        /**
         * File count taken in onPreExecute. It is both the progress maximum and the target that
         * decides the completion toast.
         */
        private int filesNumber = 0;
        /**
         * Set by the dialog's cancel button on the UI thread, and checked by deleteFolder before
         * each entry so the walk can stop early.
         */
        private boolean canceled = false;
        /**
         * Time of the last progress publish, used to throttle updates. It starts at 0, so the
         * first deleted file always publishes.
         */
        private long notifyTime = 0;
        private ProgressDialog progressDialog;

        public ClearCacheAsyncTaska(String filePath) {
            this.rootFile = new File(filePath);
        }

        @Override
        protected void onPreExecute() {
            // Counting happens on the UI thread before the dialog appears, so a large folder
            // delays the dialog.
            this.filesNumber = GetFileSizeUtil.getFolderSubFilesNumber(this.rootFile);
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            // Back and outside touches cannot dismiss the dialog. The negative button is the only
            // way to stop, and it only sets canceled, after which the task ends at the next check.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.deleteing));
            progressDialog.setMax(this.filesNumber);
            progressDialog.setProgress(0);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, MyApplication.getInstance().getString(R.string.JX_Cencal),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            canceled = true;
                        }
                    });
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Boolean... params) {
            Integer filesNumber = 0;
            // An empty folder skips the walk and returns 0. That equals filesNumber, so
            // onPostExecute still shows the completed toast.
            if (this.filesNumber == 0) {
                filesNumber = 0;
            } else {
                boolean deleteSubFolder = params[0];
                // The walk starts at the root with a running count of 0, and the returned total is
                // passed to onPostExecute.
                filesNumber = deleteFolder(this.rootFile, true, deleteSubFolder, 0);
            }
            return filesNumber;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the file path and is not displayed; values[1] is the running delete
            // count as text.
            int value = Integer.parseInt(values[1]);
            progressDialog.setProgress(value);
        }

        @Override
        protected void onPostExecute(Integer deleteFilesNumber) {
            super.onPostExecute(deleteFilesNumber);
            progressDialog.dismiss();
            if (!canceled) {
                // The toast appears only when the task was not canceled and the deleted count
                // equals the initial count. For example, 40 of 40 shows it, while stopping at 25
                // shows nothing.
                if (deleteFilesNumber == this.filesNumber) {
                    ToastUtil.showToast(mContext, R.string.clear_completed);
                }
            }
            // The cache label is refreshed in every case, including after a cancel, so it reflects
            // whatever was actually removed.
            long cacheSize = GetFileSizeUtil.getFileSize(this.rootFile);
            mCacheTv.setText(GetFileSizeUtil.formatFileSize(cacheSize));
        }

        /**
         * 删除一个文件夹的所有文件
         *
         * @param file            文件或文件夹
         * @param isRootDirectory 是否根目录
         * @param delFlag         是否删除子文件夹
         * @param deleteNum       已删除的文件个数
         * @return 已删除的文件个数
         */
        private int deleteFolder(File file, boolean isRootDirectory, boolean delFlag, int deleteNum) {
            // Anything that is not an existing directory yields 0 instead of the count passed in.
            if (file != null && file.exists() && file.isDirectory()) {
                File[] flist = file.listFiles();
                for (File f : flist) {
                    // Returns the count so far as soon as cancel is seen. Callers higher in the
                    // recursion keep iterating, but each one returns at its own next check.
                    if (canceled)
                        return deleteNum;
                    if (f.isFile()) {
                        f.delete();
                        // The counter goes up whether or not delete() succeeded, so the total
                        // counts attempts.
                        deleteNum++;
                        long current = System.currentTimeMillis();
                        // notifyTime is a task field, so the 200 ms throttle spans the whole
                        // recursive walk. For example, files deleted 100 ms and 250 ms after a
                        // publish produce only one more publish, at 250 ms.
                        if (current - notifyTime > 200) {
                            notifyTime = current;
                            publishProgress(f.getAbsolutePath(), String.valueOf(deleteNum));
                        }
                    } else {
                        // The running count is threaded through the recursion, so files in nested
                        // folders add to the same total.
                        deleteNum = deleteFolder(f, false, delFlag, deleteNum);
                        // With delFlag set, each subfolder is deleted after its contents. The root
                        // folder itself is never deleted here, only emptied.
                        if (delFlag == true) {
                            f.delete();
                        }
                    }
                }
                return deleteNum;
            }
            return 0;
        }
    }
}
