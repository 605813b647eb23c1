/*
 * Shows a user's profile and the friend actions for it. With no "userId" extra, or with the
 * logged-in user's own id, it shows the in-memory login user; any other id is fetched from the
 * server, and that user's relationship picks the action button, the title menu icon and the
 * no-push switch row. Each friend action first calls an HTTP endpoint. It then sends a new-friend
 * message through the bound CoreService and stores that message's packet id in a field. The two
 * EventBus handlers match later delivery or failure events against those ids to update the DAOs,
 * the note conversation "10001" and the UI. onCreate registers with EventBus and ListenerManager
 * and binds the service, and onDestroy undoes all three.
 */
package com.syroza.circlr.ui.circle;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syroza.binsky.config.Constant;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventHongdian;
import com.syroza.circlr.adapter.MessageEventsendMsgfail;
import com.syroza.circlr.bean.AddAttentionResult;
import com.syroza.circlr.bean.Area;
import com.syroza.circlr.bean.AttentionUser;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.MessageEventVoicemeetresult;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.broadcast.CardcastUiUpdateUtil;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.db.dao.NewFriendDao;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.helper.FriendHelper;
import com.syroza.circlr.ui.BaseQRCodeActivity;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.dialog.TwoBtnDialogView;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.tool.SingleImagePreviewActivity;
import com.syroza.circlr.util.ClickUtils;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.SkinUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.view.BasicInfoWindow;
import com.syroza.circlr.view.DataLoadView;
import com.syroza.circlr.view.SwitchButton;
import com.syroza.circlr.xmpp.CoreService;
import com.syroza.circlr.xmpp.ListenerManager;
import com.syroza.circlr.xmpp.listener.NewFriendListener;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户基本信息的显示
 * 个人基本信息的显示
 */
public class UserInfoActivity extends BaseActivity implements NewFriendListener {
    private ImageView mAvatarImg;
    private TextView mNameTv, mRenameTv, mSexTv, mBirthdayTv, mCityTv, mCircleTv;
    private Button mNextStepBtn;
    private User mUser;
    /**
     * Id of the profile being shown; onCreate replaces a missing or empty extra with the login
     * user's id, so it is non-empty whenever the layout exists.
     */
    private String mUserId;
    private String mLoginUserId;
    /**
     * True only when the shown profile is the login user's own, which hides the action button and
     * the title menu icon in updateUI.
     */
    private boolean isMyInfo = false;
    private Friend mFriend;
    private DataLoadView mDataLoadView;
    private TextView nickNameTv, sexTv, birthdayTv, cityTv;
    private RelativeLayout rlNoMsg, erweima;
    private SwitchButton mSButton;
    /**
     * Packet ids of the last blacklist, add, delete and remove-from-blacklist messages sent. Each
     * stays null until its action succeeds on the server, and helloEventBus compares incoming
     * event ids against them.
     */
    private String addblackid = null;
    private String addhaoyouid = null;
    private String deletehaoyou = null;
    private String removeblack = null;
    private boolean showMenu = false;
    /**
     * Created anew on each tap of the title icon, and dismissed first thing in itemsOnClick.
     */
    BasicInfoWindow menuWindow; // 弹出窗口
    View view;
    private ImageView ivRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any options panel drawn before, so a reused window shows no stale menu.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);//清除之前绘制的menu
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra("userId");
        }
        // Every later request and DAO lookup is keyed by this id; when it is empty, nothing is
        // inflated, registered or bound.
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        if (!TextUtils.isEmpty(mLoginUserId)) {
            // A missing target id means the login user is viewing their own profile.
            if (TextUtils.isEmpty(mUserId)) {
                mUserId = mLoginUserId;
            }
            setContentView(R.layout.activity_basic_info);
            ivRight = (ImageView) findViewById(R.id.iv_title_right);
            ivRight.setImageResource(R.drawable.title_moress);
            initView();

            // Chooses the data source: own profile from memory with the menu and no-push row
            // hidden, otherwise a network load that starts in the loading state.
            if (TextUtils.isEmpty(mUserId) || mLoginUserId.equals(mUserId)) {
                mUserId = mLoginUserId;
                isMyInfo = true;
                loadMyInfoFromDb();
                ivRight.setVisibility(View.GONE);
                rlNoMsg.setVisibility(View.GONE);
            } else {
                isMyInfo = false;
                loadOthersInfoFromNet();
            }
            // Registration happens after initView so that event handlers always find their views
            // assigned.
            EventBus.getDefault().register(this);
            ListenerManager.getInstance().addNewFriendListener(this);
            // mBind records whether binding succeeded so onDestroy unbinds only then; mXmppService
            // stays null until onServiceConnected runs.
            mBind = bindService(CoreService.getIntent(), mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Takes the profile from the application's login user object rather than a query, so the
     * loading view is switched to success at once.
     */
    private void loadMyInfoFromDb() {
        mDataLoadView.showSuccess();
        mUser = MyApplication.getInstance().mLoginUser;
        updateUI();
    }

    // 从接口中加载好友数据
    private void loadOthersInfoFromNet() {
        // Shows the loading state, fetches the user by id and, when data arrives, syncs the local
        // friend record, the relationship and the no-push preference before redrawing. A response
        // with null data leaves the loading view as it is.
        mDataLoadView.showLoading();
        // 加载网络数据
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("userId", mUserId);
        HttpUtils.get().url(mConfig.USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // getFriends 是好友的关系
                        mUser = result.getData();
                        if (mUser != null) {
                            updateFriendInfo(mUser);
                            AttentionUser attentionUser = mUser.getFriends();
                            // 更新朋友关系
                            boolean needRefreshMsgUi = FriendHelper.updateFriendRelationship(mLoginUserId, mUser.getUserId(),
                                    attentionUser);
                            if (attentionUser != null) {
                                // The server's offlineNoPushMsg of 1 turns the switch on; any
                                // other value turns it off.
                                boolean isNoPushMsg = attentionUser.getOfflineNoPushMsg() == 1 ? true : false;
                                mSButton.setChecked(isNoPushMsg);
                                // 免打扰消息设置
                                PreferenceUtils.putBoolean(mContext, "MIAN_DR" + mUser.getUserId() + mLoginUserId, isNoPushMsg);
                            } else {
                                // With no relationship object there is nothing to mute, so the
                                // switch row is hidden.
                                rlNoMsg.setVisibility(View.GONE);
                            }
                            if (needRefreshMsgUi) {
                                updateAllCardcastUi();
                            }
                            mDataLoadView.showSuccess();
                            updateUI();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                        // The retry handler set in initView calls this method again from the
                        // failed state.
                        mDataLoadView.showFailed();
                    }
                });
    }

    /**
     * Copies a changed nickname from the server profile into the local friend record and tells the
     * message and card lists to redraw. Nothing happens for the login user or for users with no
     * local record.
     */
    private void updateFriendInfo(User user) {
        if (user == null) {
            return;
        }
        if (mLoginUserId.equals(user.getUserId())) {
            // 这里只处理当前登录用户的朋友的信息
            return;
        }
        Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, mUserId);
        if (friend == null) {
            return;
        }
        // 服务器上的信息和本地库中的信息不一致
        if (!user.getNickName().equals(friend.getNickName())) {
            friend.setNickName(user.getNickName());
            FriendDao.getInstance().createOrUpdateFriend(friend);
            MsgBroadcast.broadcastMsgUiUpdate(this);
            CardcastUiUpdateUtil.broadcastUpdateUi(this);
        }
    }

    /**
     * Fills the profile fields, then chooses the button label, click listener and visible rows
     * from the relationship. The checks run in order: no relationship, getIsBeenBlack() == 1,
     * getBlacklist() == 1, status 2 or 4, otherwise. So a user with both flags set at 1 gets the
     * TO_BLACKLIST branch.
     */
    private void updateUI() {
        if (mUser == null) {
            return;
        }
        if (isMyInfo) {
            showMenu = false;
            ivRight.setVisibility(View.GONE);
        }
        // Refreshes the cached avatar for this id before displaying it, so a changed picture is
        // fetched again.
        AvatarHelper.updateAvatar(mUser.getUserId());// 更新头像
        AvatarHelper.getInstance().displayAvatar(mUser.getUserId(), mAvatarImg, false);
        // mFriend is assigned only by the menu, send, switch and remove-blacklist handlers, so on
        // the first load the remark row keeps its layout default.
        if (mFriend != null) {
            if (mFriend.getRemarkName() != null) {
                ((ViewGroup) mRenameTv.getParent()).setVisibility(View.VISIBLE);
                mRenameTv.setText(mFriend.getRemarkName());
            } else {
                ((ViewGroup) mRenameTv.getParent()).setVisibility(View.GONE);
            }
        }

        mNameTv.setText(mUser.getNickName());
        // A sex value of 0 shows the woman label; every other value, including unknown ones, shows
        // the man label.
        mSexTv.setText(mUser.getSex() == 0 ? R.string.sex_woman : R.string.sex_man);
        mBirthdayTv.setText(TimeUtils.sk_time_s_long_2_str(mUser.getBirthday()));
        mCityTv.setText(Area.getProvinceCityString(mUser.getProvinceId(), mUser.getCityId()));
        mCircleTv.setText(MyApplication.getInstance().getString(R.string.CIRCLE_OF_FRIEND));
        if (isMyInfo) {
            mNextStepBtn.setVisibility(View.GONE);
        } else {
            mNextStepBtn.setVisibility(View.VISIBLE);
            // With no relationship, the circle row is hidden too, so non-friends get only the add
            // button.
            if (mUser.getFriends() == null) {
                mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.JX_AddFriend));
                mNextStepBtn.setOnClickListener(new AddAttentionListener());
                ivRight.setVisibility(View.GONE);
                rlNoMsg.setVisibility(View.GONE);

                // 个人信息，不是好友
                findViewById(R.id.look_bussic_cicle_rl).setVisibility(View.GONE);

            } else if (mUser.getFriends().getIsBeenBlack() == 1) {
                // This branch sets only the label; the button keeps whatever click listener it had
                // before.
                mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.TO_BLACKLIST));
                ivRight.setVisibility(View.GONE);
                rlNoMsg.setVisibility(View.VISIBLE);

            } else if (mUser.getFriends().getBlacklist() == 1) {
                mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.REMOVE));
                mNextStepBtn.setOnClickListener(new RemoveBlacklistListener());
                ivRight.setVisibility(View.GONE);
                rlNoMsg.setVisibility(View.VISIBLE);

            } else if (mUser.getFriends().getStatus() == 2
                    || mUser.getFriends().getStatus() == 4) {
                ivRight.setVisibility(View.VISIBLE);
                mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.JXUserInfoVC_SendMseeage));
                mNextStepBtn.setOnClickListener(new SendMsgListener());

                rlNoMsg.setVisibility(View.VISIBLE);
                // Looks up the local friend record on each tap so the popup's items match its
                // current status.
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
                        // 实例化BasicInfoWindow
                        menuWindow = new BasicInfoWindow(UserInfoActivity.this, itemsOnClick,
                                mFriend.getStatus());
                        menuWindow.getContentView().measure(
                                View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED);
                        int popupWidth = menuWindow.getContentView().getMeasuredWidth(); // 获取弹出框的宽
                        int componentWidth = view.getWidth(); // 获取控件的宽
                        // The x offset pulls the popup left so its right edge ends 30 px past the
                        // icon's centre. With a 300 px popup and a 60 px icon the offset is -(300
                        // - 30 - 30) = -240, so the right edge lands at the icon's left + 60.
                        menuWindow.showAsDropDown(view, -(popupWidth - componentWidth / 2 - 30), 0);
                    }
                });

            } else {
                mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.JX_AddFriend));
                mNextStepBtn.setOnClickListener(new AddAttentionListener());
                ivRight.setVisibility(View.GONE);
                rlNoMsg.setVisibility(View.GONE);

            }
        }
        // Rebuilds the options menu for the new state.
        invalidateOptionsMenu();
    }

    // 发生变化，通知另外页面刷新
    private void updateAllCardcastUi() {
        CardcastUiUpdateUtil.broadcastUpdateUi(this);
    }

    /**
     * Binds the custom title bar and profile rows and wires their click handlers. The action bar
     * is hidden because the layout carries its own title row.
     */
    private void initView() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(MyApplication.getInstance().getString(R.string.JX_BaseInfo));
        // Starts hidden; updateUI and helloEventBus show it only for a friend with status 2 or 4
        // or after a direct add.
        ivRight.setVisibility(View.GONE);
        TextView locationTv = (TextView) findViewById(R.id.look_location_tv);
        locationTv.setText(MyApplication.getInstance().getString(R.string.JXUserInfoVC_Loation));
        mAvatarImg = (ImageView) findViewById(R.id.avatar_img);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mRenameTv = (TextView) findViewById(R.id.rename_tv);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
        mCityTv = (TextView) findViewById(R.id.city_tv);
        mCircleTv = (TextView) findViewById(R.id.look_bussic_cicle_tv);
        mDataLoadView = (DataLoadView) findViewById(R.id.data_load_view);
        nickNameTv = (TextView) findViewById(R.id.name_text);
        sexTv = (TextView) findViewById(R.id.sex_text);
        birthdayTv = (TextView) findViewById(R.id.birthday_text);
        cityTv = (TextView) findViewById(R.id.city_text);
        mSButton = (SwitchButton) findViewById(R.id.mSbEncrypt);
        rlNoMsg = (RelativeLayout) findViewById(R.id.no_pul);
        erweima = (RelativeLayout) findViewById(R.id.erweima);
        nickNameTv.setText(MyApplication.getInstance().getString(R.string.JX_NickName));
        sexTv.setText(MyApplication.getInstance().getString(R.string.JX_Sex));
        birthdayTv.setText(MyApplication.getInstance().getString(R.string.JX_BirthDay));
        cityTv.setText(MyApplication.getInstance().getString(R.string.JX_Address));
        TextView qrCodeTv = (TextView) findViewById(R.id.look_location_tv_02);
        qrCodeTv.setText(MyApplication.getInstance().getString(R.string.JXQR_QRImage));
        TextView noPullTv = (TextView) findViewById(R.id.tv_nopull);
        noPullTv.setText(MyApplication.getInstance().getString(R.string.JX_MessageFree));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Used by DataLoadView when the user retries after a failed network load.
        mDataLoadView.setLoadingEvent(new DataLoadView.LoadingEvent() {

            @Override
            public void load() {
                loadOthersInfoFromNet();
            }
        });

        mAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看头像大图片
                String avatarUrl = AvatarHelper.getAvatarUrl(mUserId, false);
                Intent intent = new Intent(mContext, SingleImagePreviewActivity.class);
                intent.putExtra("image_uri", avatarUrl);
                startActivity(intent);
            }
        });

        findViewById(R.id.look_bussic_cicle_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFriendCircle();
            }
        });


        findViewById(R.id.look_location_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A coordinate of exactly 0 counts as no location. For example, latitude 31.2 with
                // longitude 0 still shows the not-shared toast.
                double latitude = 0;
                double longitude = 0;
                if (mUser != null && mUser.getLoginLog() != null) {
                    latitude = mUser.getLoginLog().getLatitude();
                    longitude = mUser.getLoginLog().getLongitude();
                }
                if (latitude != 0 && longitude != 0) {
                    Intent intent = new Intent(mContext, BaiduMapActivity.class);
                    intent.putExtra("userName", mUser.getNickName());
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, R.string.this_friend_not_open_position);
                }
            }
        });

        // The initial send-message label is replaced by updateUI once the profile is known.
        mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
        mNextStepBtn.setBackground(SkinUtils.getDrawable());
        mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.JXUserInfoVC_SendMseeage));

        // Handled on click, so isChecked() already reflects the new state, and that state is what
        // gets sent.
        mSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNoChatMessage(mSButton.isChecked());
            }
        });

        erweima.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BaseQRCodeActivity.class);
                // Opens the QR screen with the shown user's id and nickname under the Constant
                // extra keys.
                intent.putExtra(Constant.BASE_TAG, QrCodeTag.SCAN_USER);
                intent.putExtra(Constant.BASE_ID, mUser.getUserId());
                intent.putExtra(Constant.NICK_NAME, mUser.getNickName());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the new no-push setting for this friend and, when the result code is 1, stores it
     * under the same preference key that loadOthersInfoFromNet writes.
     */
    private void updateNoChatMessage(final boolean isCheck) {
        // With no profile loaded, the user is sent to the login screen instead.
        if (mUser == null) {
            startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
            ToastUtil.showToast(UserInfoActivity.this, getString(R.string.dlztsx));
            return;
        }
        // Without a local friend record the request is not sent at all.
        mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
        if (mFriend == null) {
            return;
        }
        final String value = isCheck ? "1" : "0"; // 1 开启 0 关闭
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", mUserId);
        params.put("userId", mLoginUserId);
        params.put("offlineNoPushMsg", value);
        HttpUtils.get().url(mConfig.FRIENDS_NOPULL_MSG).params(params).build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            if (isCheck) {
                                // 开启
                                PreferenceUtils.putBoolean(mContext, "MIAN_DR" + mFriend.getUserId() + mLoginUserId, true);
                            } else {
                                // 关闭
                                PreferenceUtils.putBoolean(mContext, "MIAN_DR" + mFriend.getUserId() + mLoginUserId, false);
                            }
                        } else {
                            // Reverts the switch to its state before the tap: a failed attempt to
                            // turn it on sets it back to off, and the reverse.
                            mSButton.setChecked(isCheck ? false : true);
                            ToastUtil.showToast(mContext, getString(R.string.xgsb));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        mSButton.setChecked(isCheck ? false : true);
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    private class SayHelloListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            doSayHello();
        }
    }

    /**
     * The dialog passes its EditText as the clicked view, and the trimmed text becomes the
     * greeting.
     */
    public void doSayHello() {// 打招呼
        DialogHelper.showLimitSingleInputDialog(this, MyApplication.getInstance().getString(R.string.AUTHENTICATION_MESSAGE), MyApplication.getInstance().getString(R.string.GIVE_ME_REASON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v;
                String msg = editText.getText().toString().trim();
                doSayHello(msg);
            }
        });

    }

    /**
     * Messages of the pending friend actions, kept so helloEventBus can store and broadcast them
     * once delivery is confirmed.
     */
    NewFriendMessage chatMessageforadd;
    NewFriendMessage chatMessageforback = null;
    NewFriendMessage chatMessagefordelete = null;
    /**
     * 0 after a greeting (type 500) is sent, 1 after a type 508 message from doAddAttention;
     * helloEventBus branches on it when the add id matches.
     */
    private int isyanzheng = 0;
    NewFriendMessage chatMessageremove = null;

    private void doSayHello(String msg) {
        // An empty or all-blank greeting is replaced by the default HEY_HELLO text.
        if (TextUtils.isEmpty(msg)) {
            msg = MyApplication.getInstance().getString(R.string.HEY_HELLO);
        }
        // 添加，我，对方，验证消息
        chatMessageforadd = NewFriendMessage.createWillSendMessage(MyApplication.getInstance().mLoginUser, 500, msg, mUser);
        NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessageforadd);
        Log.e("NewFriendDao", "----" + NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessageforadd));
        // mXmppService must be connected here; its packet id becomes addhaoyouid for matching the
        // delivery event.
        mXmppService.sendNewFriendMessage(mUser.getUserId(), chatMessageforadd);
        addhaoyouid = chatMessageforadd.getPacketId();
        isyanzheng = 0;
        // The same event helloEventBus posts after every delivery event.
        EventBus.getDefault().post(new MessageEventHongdian(123));
    }

    private class AddAttentionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Proceeds only when ClickUtils.isClickable() returns true.
            if (ClickUtils.isClickable()) {
                doAddAttention();
            }
        }
    }

    private class SendMsgListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads the friend from the DAO so ChatActivity gets the current record, and resets
            // message counts first.
            mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
            MsgBroadcast.broadcastMsgUiUpdate(UserInfoActivity.this);
            MsgBroadcast.broadcastMsgNumReset(UserInfoActivity.this);
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("friend", mFriend);
            startActivity(intent);
        }
    }

    /**
     * Asks the server to add the shown user, then acts on the returned type. Types 1 and 3 send a
     * greeting and reload; types 2 and 4 send a type 508 message; type 5 shows a failure toast;
     * other types do nothing. It returns silently when no profile is loaded or the service is
     * missing or not authenticated.
     */
    private void doAddAttention() {// 添加朋友
        if (mUser == null) {
            return;
        }
        if (mXmppService == null || !mXmppService.isAuthenticated()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", mUser.getUserId()); //添加好友id
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        // The progress dialog closes on every response, so later confirmation
                        // arrives only through helloEventBus toasts.
                        DialogHelper.dismissProgressDialog();
                        AddAttentionResult addAttentionResult = result.getData();
                        if (addAttentionResult != null) {
                            if (addAttentionResult.getType() == 1 || addAttentionResult.getType() == 3) {
                                doSayHello("");
                                loadOthersInfoFromNet();
                            } else if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                chatMessageforadd = NewFriendMessage.createWillSendMessage(MyApplication.getInstance().mLoginUser, 508
                                        , null, mUser);

                                mXmppService.sendNewFriendMessage(mUser.getUserId(), chatMessageforadd);
                                addhaoyouid = chatMessageforadd.getPacketId();
                                isyanzheng = 1;
                            } else if (result.getData().getType() == 5) {
                                ToastUtil.showToast(mContext, R.string.add_attention_failed);
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.dzhsb), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.dzhsb), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onNewFriendSendStateChange(String toUserId, NewFriendMessage message, int type) {

    }

    @Override
    public boolean onNewFriend(NewFriendMessage message) {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // 好友相关消息发送成功后的处理
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventVoicemeetresult message) {
        if (addhaoyouid != null && addhaoyouid.equals(message.event)) {
            // Greeting delivered: note the wait, mark the request state 10 and reload the profile,
            // which then shows the relationship from the server.
            if (isyanzheng == 0) {
                Toast.makeText(getApplicationContext(), MyApplication.getInstance().getString(R.string.JXAlert_SayHiOK), Toast.LENGTH_SHORT).show();
                DialogHelper.dismissProgressDialog();
                noteWaitingForVerification();
                ListenerManager.getInstance().notifyNewFriend(mLoginUserId, chatMessageforadd, true);
                NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 10);
                ivRight.setVisibility(View.GONE);
                rlNoMsg.setVisibility(View.GONE);
                updateAllCardcastUi();
                invalidateOptionsMenu();
                loadOthersInfoFromNet();
            } else {
                // Direct add delivered: upgrade the request, run the add extras and switch the
                // button and menu to the friend state without waiting for the reload.
                if (isyanzheng == 1) {
                    Toast.makeText(getApplicationContext(), MyApplication.getInstance().getString(R.string.JX_AddSuccess), Toast.LENGTH_SHORT).show();
                    NewFriendDao.getInstance().ascensionNewFriend(chatMessageforadd, 2);
                    FriendHelper.addFriendExtraOperation(mLoginUserId, mUser.getUserId());
                    mNextStepBtn.setText(MyApplication.getInstance().getString(R.string.JXUserInfoVC_SendMseeage));
                    mNextStepBtn.setOnClickListener(new SendMsgListener());
                    DialogHelper.dismissProgressDialog();
                    ivRight.setVisibility(View.VISIBLE);
                    rlNoMsg.setVisibility(View.VISIBLE);

                    ivRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
                            // 实例化BasicInfoWindow
                            menuWindow = new BasicInfoWindow(UserInfoActivity.this, itemsOnClick,
                                    mFriend.getStatus());
                            menuWindow.getContentView().measure(
                                    View.MeasureSpec.UNSPECIFIED,
                                    View.MeasureSpec.UNSPECIFIED);
                            int popupWidth = menuWindow.getContentView().getMeasuredWidth(); // 获取弹出框的宽
                            int componentWidth = view.getWidth(); // 获取控件的宽
                            menuWindow.showAsDropDown(view, -(popupWidth - componentWidth / 2 - 30), 0);
                        }
                    });

                    noteFriendAdded();
                    ListenerManager.getInstance().notifyNewFriend(mLoginUserId, chatMessageforadd, true);
                    NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 22);
                    // Writes the BeFriendAndChat text with count 1 and the current time into the
                    // friend's conversation preview.
                    FriendDao.getInstance().updateFriendContent(mLoginUserId, mUser.getUserId(), MyApplication.getInstance().getString(R.string.JXMessageObject_BeFriendAndChat), 1, TimeUtils.sk_time_current_time());
                }
            }
        } else if (addblackid != null && addblackid.equals(message.event)) {
            DialogHelper.dismissProgressDialog();
            FriendDao.getInstance().updateFriendStatus(mLoginUserId, mUser.getUserId(), -1);
            noteBlacklistAdded();
            NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessageforback);
            NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 18);
            ListenerManager.getInstance().notifyNewFriend(mLoginUserId, chatMessageforback, true);
            showMenu = false;
            ivRight.setVisibility(View.GONE);
            rlNoMsg.setVisibility(View.GONE);
            updateAllCardcastUi();
            invalidateOptionsMenu();
            loadOthersInfoFromNet();
            mNextStepBtn.setOnClickListener(new RemoveBlacklistListener());
        } else if (deletehaoyou != null && deletehaoyou.equals(message.event)) {
            Toast.makeText(getApplicationContext(), MyApplication.getInstance().getString(R.string.JXAlert_DeleteOK), Toast.LENGTH_SHORT).show();
            DialogHelper.dismissProgressDialog();
            noteFriendDeleted();
            NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessagefordelete);
            NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 16);
            ListenerManager.getInstance().notifyNewFriend(mLoginUserId, chatMessagefordelete, true);
            FriendHelper.removeAttentionOrFriend(mLoginUserId, chatMessagefordelete.getUserId());
            updateAllCardcastUi();
            mFriend = null;
            showMenu = false;
            ivRight.setVisibility(View.GONE);
            rlNoMsg.setVisibility(View.GONE);
            invalidateOptionsMenu();
            loadOthersInfoFromNet();
            mNextStepBtn.setOnClickListener(new AddAttentionListener());
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            Intent intent1 = new Intent();
            intent1.setAction("com.syroza.circlr.action.msg_ui_update");
            sendBroadcast(intent1);

        } else if (removeblack != null && removeblack.equals(message.event)) {
            Toast.makeText(getApplicationContext(), MyApplication.getInstance().getString(R.string.REMOVE_BLACKLIST), Toast.LENGTH_SHORT).show();
            DialogHelper.dismissProgressDialog();
            loadOthersInfoFromNet();
            NewFriendDao.getInstance().ascensionNewFriend(chatMessageremove, 2);
            FriendHelper.beAddFriendExtraOperation(chatMessageremove.getOwnerId(), chatMessageremove.getUserId());
            FriendDao.getInstance().updateFriendContent(mLoginUserId, chatMessageremove.getUserId(), MyApplication.getInstance().getString(R.string.JXMessageObject_BeFriendAndChat), 1, TimeUtils.sk_time_current_time());
            noteBlacklistRemoved();
            ListenerManager.getInstance().notifyNewFriend(mLoginUserId, chatMessageremove, true);
            NewFriendDao.getInstance().createOrUpdateNewFriend(chatMessageremove);
            NewFriendDao.getInstance().changeNewFriendState(chatMessageremove.getUserId(), 24);
        }
        EventBus.getDefault().post(new MessageEventHongdian(123));
    }

    /**
     * Each note* helper overwrites the last chat message stored for conversation id "10001"
     * with a note about the action just taken.
     */
    private void noteBlacklistRemoved() {
        // This note uses the login user's own nickname; the other notes use the shown user's
        // nickname.
        ChatMessage chat = new ChatMessage();
        chat.setContent(MyApplication.getInstance().mLoginUser.getNickName() + MyApplication.getInstance().getString(R.string.REMOVE));
        FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", chat);
    }

    private void noteFriendDeleted() {
        ChatMessage chat = new ChatMessage();
        chat.setContent(MyApplication.getInstance().getString(R.string.JXAlert_DeleteFirend) + " "
                + mUser.getNickName());
        FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", chat);
    }

    private void noteBlacklistAdded() {
        ChatMessage chat = new ChatMessage();
        chat.setContent(MyApplication.getInstance().getString(R.string.JXFriendObject_AddedBlackList) + " "
                + mUser.getNickName());
        FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", chat);
    }

    private void noteFriendAdded() {
        ChatMessage chat = new ChatMessage();
        chat.setContent(MyApplication.getInstance().getString(R.string.JXNearVC_AddFriends) + ":"
                + mUser.getNickName());
        FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", chat);
    }

    private void noteWaitingForVerification() {
        ChatMessage chat = new ChatMessage();
        chat.setContent(MyApplication.getInstance().getString(R.string.JXFriendObject_WaitPass));
        FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", chat);
    }

    /**
     * True only when bindService succeeded.
     */
    private boolean mBind;

    /**
     * Null until the binder connects and again after a disconnect.
     */
    private CoreService mXmppService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXmppService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mXmppService = ((CoreService.CoreServiceBinder) service).getService();
        }
    };

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventsendMsgfail message) {
        if (message.event.equals(addhaoyouid)) {
            Toast.makeText(this, getString(R.string.dzhsb), Toast.LENGTH_SHORT).show();
            DialogHelper.dismissProgressDialog();
        } else if (message.event.equals(deletehaoyou)) {
            DialogHelper.dismissProgressDialog();
            Toast.makeText(this, getString(R.string.schysb), Toast.LENGTH_SHORT).show();
        } else if (message.event.equals(addblackid)) {

            DialogHelper.dismissProgressDialog();
            Toast.makeText(this, getString(R.string.tjhmdsb), Toast.LENGTH_SHORT).show();

        } else if (message.event.equals(removeblack)) {
            DialogHelper.dismissProgressDialog();
            Toast.makeText(this, getString(R.string.ychmdsb), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's EventBus, listener and service registrations and closes any progress
        // dialog still open.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListenerManager.getInstance().removeNewFriendListener(this);
        DialogHelper.dismissProgressDialog();
        if (mBind) {
            unbindService(mServiceConnection);
        }
    }

    /**
     * Prefills the dialog with the friend's current shown name and skips the request when the text
     * is unchanged; an emptied field differs from a non-empty name, so it is sent as an empty
     * remark.
     */
    private void showRemarkDialog(final Friend friend) {
        DialogHelper.showLimitSingleInputDialog(this, MyApplication.getInstance().getString(R.string.JXUserInfoVC_SetName)
                , friend.getShowName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText = (EditText) v;
                        String remarkName = editText.getText().toString().trim();
                        if (!remarkName.equals(friend.getShowName())) {
                            remarkFriend(friend, remarkName);
                        }
                    }
                });
    }

    /**
     * Sends the new remark to the server, and on any response stores it on the friend object and
     * in the DAO, refreshes the lists and reloads the profile.
     */
    private void remarkFriend(final Friend friend, final String remarkName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", friend.getUserId());
        params.put("remarkName", remarkName);
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.FRIENDS_REMARK)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        friend.setRemarkName(remarkName);
                        FriendDao.getInstance().setRemarkName(MyApplication.getInstance().mLoginUser.getUserId(), friend.getUserId(),
                                remarkName);
                        updateAllCardcastUi();
                        MsgBroadcast.broadcastMsgUiUpdate(mContext);
                        loadOthersInfoFromNet();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.tjbzsb), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 弹出菜单的按钮点击
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Every item acts on mFriend, which the title icon's listener looked up just before
        // showing this popup.
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            Intent intent = new Intent();
            switch (v.getId()) {
                // 设置备注名字
                case R.id.set_remark_nameS:
                    showRemarkDialog(mFriend);
                    break;
                case R.id.add_blacklist:
                    showBlacklistDialog(mFriend);
                    break;
                case R.id.remove_blacklist:
                    removeBlacklist(mFriend);
                    break;
                case R.id.delete_tv:
                    showDeleteAllDialog(mFriend);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called with mFriend from the popup menu; the dialog's right button does nothing.
     */
    private void showBlacklistDialog(final Friend friend) {
        // The dialog opens only for status -1, 1 or 2. Its left button blacklists only for 1 or 2,
        // so with -1 it closes without action.
        if (friend.getStatus() == -1 || friend.getStatus() == 1
                || friend.getStatus() == 2) {
            DialogHelper.showTwoBtnDialog(this, new TwoBtnDialogView.ButtonClickListener() {
                @Override
                public void onLeft() {
                    if (friend.getStatus() == 1
                            || friend.getStatus() == 2) {
                        // 添加黑名单
                        addBlacklist(friend);
                    }
                }

                @Override
                public void onRight() {
                }
            });

        }
    }

    /**
     * Blacklists on the server. When the result code is 1 it marks the friend -1 locally, runs the
     * blacklist extras and makes the button remove the blacklist. Only a friend whose status is 2
     * also gets a type 507 message, whose delivery then triggers helloEventBus's blacklist branch.
     */
    private void addBlacklist(final Friend friend) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", friend.getUserId());
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.FRIENDS_BLACKLIST_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // Any result code other than 1 stops here with the failure toast and
                        // leaves local data untouched.
                        if (result.getResultCode() != 1) {
                            Toast.makeText(mContext, getString(R.string.add_blacklist_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(),
                                -1);
                        FriendHelper.addBlacklistExtraOperation(mLoginUserId, friend.getUserId());
                        updateAllCardcastUi();
                        mNextStepBtn.setOnClickListener(new RemoveBlacklistListener());

                        if (friend.getStatus() == 2) {
                            // 发一条拉黑朋友的消息
                            chatMessageforback = NewFriendMessage.createWillSendMessage(MyApplication.getInstance().mLoginUser, 507
                                    , null, friend);
                            mXmppService.sendNewFriendMessage(friend.getUserId(), chatMessageforback);
                            addblackid = chatMessageforback.getPacketId();
                        }
                        ToastUtil.showToast(mContext, R.string.add_blacklist_succ);
                        // 服务器拉黑之后再重新加载资料
                        loadOthersInfoFromNet();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.add_blacklist_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * On success this sends a type 509 message and leaves the progress dialog open; it closes when
     * helloEventBus or the failure handler matches removeblack. The request uses mUser's id, the
     * message goes to friend's id.
     */
    private void removeBlacklist(final Friend friend) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", mUser.getUserId());
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.FRIENDS_BLACKLIST_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() != 1) {
                            DialogHelper.dismissProgressDialog();
                            Toast.makeText(mContext, getString(R.string.ychmdsb), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chatMessageremove = NewFriendMessage.createWillSendMessage(MyApplication.getInstance().mLoginUser, 509
                                , null, friend);
                        mXmppService.sendNewFriendMessage(friend.getUserId(), chatMessageremove);
                        removeblack = chatMessageremove.getPacketId();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.ychmdsb), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A friend with status 0 is ignored; any other status is deleted straight away, without a
     * confirmation dialog.
     */
    private void showDeleteAllDialog(final Friend friend) {
        if (friend.getStatus() != 0) {
            deleteFriend(friend, 1);
        }
    }

    /**
     * 删除朋友
     */
    private void deleteFriend(final Friend friend, int type) {
        // Deletes on the server, then sends a type 505 message whose delivery drives the local
        // cleanup in helloEventBus. A non-1 result code or a network error closes the dialog with
        // the failure toast.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("toUserId", friend.getUserId());

        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.FRIENDS_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() != 1) {
                            DialogHelper.dismissProgressDialog();
                            Toast.makeText(mContext, getString(R.string.schysb), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chatMessagefordelete = NewFriendMessage.createWillSendMessage(MyApplication.getInstance().mLoginUser, 505
                                , null, friend);
                        mXmppService.sendNewFriendMessage(mUser.getUserId(), chatMessagefordelete);
                        deletehaoyou = chatMessagefordelete.getPacketId();

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.schysb), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 朋友圈
     */
    private void gotoFriendCircle() {
        // Opens the circle screen with type 1 for mUserId; the nickname extra is added only once
        // the profile has loaded.
        Intent intent = new Intent(this, BusinessCircleActivity.class);
        intent.putExtra("circle_type", 1);
        intent.putExtra("userId", mUserId);
        if (mUser != null) {
            intent.putExtra("nickName", mUser.getNickName());
        }
        Log.e("circle", mUserId + "-----" + (mUser != null ? mUser.getNickName() : null));
        startActivity(intent);
    }


    private class RemoveBlacklistListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads the friend from the DAO on each tap, since the blacklist state may have
            // changed since the screen was drawn.
            mFriend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
            removeBlacklist(mFriend);
        }
    }
}
