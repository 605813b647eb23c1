/*
 * Shows the recent-conversation list and lets the user search chat history, pin, unpin, delete and
 * open conversations, and shows the XMPP connection state in the title. loadDatas fills
 * mFriendList from FriendDao, and queryChatMessage fills it with search hits; either way
 * updataListView then notifies the inner MessageListAdapter, which reads mFriendList by position.
 * The search flag records which of the two filled the list, and item clicks read it. The list
 * reloads on pull-to-refresh, on the msg_ui_update broadcast, when the search box is cleared and
 * after a pin toggle. The broadcast receiver and EventBus subscription from initViews and the auth
 * listener from onResume are removed in onDestroy.
 */
package com.syroza.circlr.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.bean.TransferBean;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.binsky.dialog.AddFriendsDialog;
import com.syroza.binsky.ui.fragment.MailListFragment;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventHongdian;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.base.EasyFragment;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.message.MucChatActivity;
import com.syroza.circlr.ui.message.NewFriendActivity;
import com.syroza.circlr.ui.message.RoomInfoActivity;
import com.syroza.circlr.ui.nearby.UserSearchActivity;
import com.syroza.circlr.util.ClickUtils;
import com.syroza.circlr.util.HtmlUtils;
import com.syroza.circlr.util.LogUtils;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.SaoyisaoUtils;
import com.syroza.circlr.util.StringUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.util.Uiutils;
import com.syroza.circlr.util.ViewHolder;
import com.syroza.circlr.view.ClearEditText;
import com.syroza.circlr.view.MessageAvatar;
import com.syroza.circlr.view.PullToRefreshSlideListView;
import com.syroza.circlr.view.SelectionFrame;
import com.syroza.circlr.xmpp.ListenerManager;
import com.syroza.circlr.xmpp.MessageXmppState;
import com.syroza.circlr.xmpp.XmppConnectionManager;
import com.syroza.circlr.xmpp.listener.AuthStateListener;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements AuthStateListener so that connection-state callbacks can rewrite the title. The
 * fragment is registered as a listener in onResume.
 */
public class MessageFragment extends EasyFragment implements AuthStateListener {
    private ImageView mIvTitleLeft;
    private ImageView mIvTitleRight;
    private TextView mTvTitle;

    private PullToRefreshSlideListView mListView;
    private MessageListAdapter mAdapter;
    private String mLoginUserId;
    private String mLoginUserName;
    private String mAddress;
    /**
     * True while mFriendList holds search hits from queryChatMessage, and false after loadDatas.
     * Item clicks add the jump-to-message extras only when it is true.
     */
    private boolean search;
    /**
     * Shared by the adapter and every click handler. loadDatas replaces it with the list returned
     * by the DAO, while queryChatMessage clears it and refills it in place. It is null before the
     * first load, which is why getCount and getItem check for null.
     */
    private List<Friend> mFriendList;
    private ClearEditText mEditText;
    private SelectionFrame mSelectionFrame;

    private int type = 0;
    /**
     * userId and bean supply the recipient and the amount that postTransfer sends.
     */
    private String userId;
    private ChargingBean bean;
    private DecimalFormat decimalFormat;

    public interface ResultListener {
        void onResult();
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_message;
    }

    /**
     * The views must be found before initViews runs, and initViews must run before loadDatas,
     * because loadDatas calls updataListView, which needs the mAdapter created in initViews. The
     * title starts with the GoingOff text until an auth callback or an XMPP state event arrives.
     */
    @Override
    protected void onCreateView(Bundle state, boolean createView) {


        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title_center);
        mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_GoingOff));
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title runs initXmpp, which offers a reconnect when the connection is
                // not in state 2.
                initXmpp();
            }
        });
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);



        mEditText=(ClearEditText)findViewById(R.id.search_edit);
        mListView=(PullToRefreshSlideListView)findViewById(R.id.pull_refresh_list);

        initViews();
        loadDatas();
    }

    /**
     * Prompts only when mCurrtState is not 2, which onAuthStateChange shows as online. On confirm
     * it logs out through MainActivity's core service and calls login 1000 ms later. The cast
     * means the fragment must be hosted by MainActivity.
     */
    private void initXmpp(){

        if (XmppConnectionManager.mCurrtState != 2) {
            mSelectionFrame = new SelectionFrame(getActivity());
            mSelectionFrame.setSomething(getString(R.string.app_name), getString(R.string.sfsdlj), new SelectionFrame.OnSelectionFrameClickListener() {
                @Override
                public void confirmClick() {
                    final MainActivity activity = (MainActivity) getActivity();
                    activity.mCoreService.logout();
                    // Login is posted on a Handler rather than called directly, so it runs a
                    // second after logout instead of in the same call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.login();
                        }
                    },1000);
                }
            });
            mSelectionFrame.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers for auth-state callbacks on every resume, and posts a MessageEventHongdian
        // with code 123 to any EventBus subscriber.
        ListenerManager.getInstance().addAuthStateChangeListener(this);
        EventBus.getDefault().post(new MessageEventHongdian(123));
    }

    private void initViews() {

        mIvTitleLeft.setImageResource(R.drawable.ic_app_shao);
        mIvTitleRight.setImageResource(R.drawable.ic_app_add);

        // These views are registered so that their taps reach the switch in onClick.
        appendClick(mIvTitleLeft);
        appendClick(mIvTitleRight);
        appendClick(R.id.tv_search_cancel);
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        // The nickname is cached here because getView uses it to detect messages that mention the
        // login user with @.
        mLoginUserName= MyApplication.getInstance().mLoginUser.getNickName();

        mAdapter = new MessageListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The adapter is set on both the pull-to-refresh wrapper and the SlideListView inside it.
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Pulling is allowed only from the top, and each pull calls loadDatas.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SlideListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<SlideListView> refreshView) {
                loadDatas();
            }
        });
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps within 1000 ms of the previous accepted tap are ignored.
                if (ClickUtils.isClickable(1000)) {
                    // The id comes from getItemId, which returns the position, so it indexes
                    // mFriendList directly. The third row has id 2 and maps to mFriendList.get(2).
                    Friend friend = mFriendList.get((int) id);
                    Intent intent = new Intent();
                    // The 10001 entry opens NewFriendActivity with no extras. Other entries go to
                    // ChatActivity with the whole Friend when roomFlag is 0, and otherwise to
                    // MucChatActivity with only userId and nickName.
                    if (friend.getUserId().equals("10001")) {
                        intent.setClass(getActivity(), NewFriendActivity.class);
                    } else {
                        if (friend.getRoomFlag() == 0) {
                            intent.setClass(getActivity(), ChatActivity.class);
                            intent.putExtra("friend", friend);
                        } else {
                            intent.setClass(getActivity(), MucChatActivity.class);
                            intent.putExtra("userId",friend.getUserId());
                            intent.putExtra("nickName",friend.getNickName());
                        }
                    }



                   // Only rows produced by a search carry these extras. They take the row's
                   // timeSend and content as they were stored on the hit.
                   if (search){
                       intent.putExtra("jilu_id", friend.getTimeSend());  //点击跳转聊天记录ID
                       intent.putExtra("jilu_content",friend.getContent());  //点击跳转聊天记录content

                       intent.putExtra("isserch",true);
                       Log.e("search0====",friend.getTimeSend()+" "+friend.getContent()+" "+"true");
                   }


                    startActivity(intent);
                    // Runs after startActivity, so the unread badge is cleared as the conversation
                    // opens.
                    clearMessageNum(friend);
                }
            }
        });


        mEditText.setHint(MyApplication.getInstance().getString(R.string.JX_SearchChatLog));
        mEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Each edit with non-blank trimmed text runs a full search, so "  hi " searches for
            // "hi". Blank or whitespace-only text reloads the normal list instead.
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    queryChatMessage(str);
                } else {
                    loadDatas();
                }
            }
        });


        // Registered with MsgBroadcast here, but unregistered in onDestroy through the activity's
        // unregisterReceiver. The EventBus registration is what lets helloEventBus receive events.
        MsgBroadcast.register(getActivity(), mUpdateReceiver, new IntentFilter("com.syroza.circlr.action.msg_ui_update"));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the three registrations made in initViews and onResume.
        getActivity().unregisterReceiver(mUpdateReceiver);
        ListenerManager.getInstance().removeAuthStateChangeListener(this);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Zeroes the in-memory count. Only the 10001 row triggers an immediate adapter refresh; other
     * rows pick up the change on their next bind. The database is then marked read before
     * MainActivity recomputes its badge from it.
     */
    private void clearMessageNum(Friend friend) {
        friend.setUnReadNum(0);
        if (friend.getUserId().equals("10001")) {
            mAdapter.notifyDataSetChanged();
        }
        MainActivity mainActivity = (MainActivity) getActivity();

        FriendDao.getInstance().markUserMessageRead(mLoginUserId, friend.getUserId());
        mainActivity.updateNumData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // The scan icon asks for the camera permission first; the scanner's result comes
                // back to onActivityResult under SCAN_MESSAGE.
                PermissionUtils.checkPermission(getContext(), Manifest.permission.CAMERA,
                        "",
                        new PermissionUtils.OnPermissionsOkListener() {
                            @Override
                            public void onPermissionsOkListener() {
                                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), ConfigCode.SCAN_MESSAGE);
                            }
                        });
                break;
            case R.id.iv_title_right:
                showSearchDialog();
                break;
            // Setting the text to "" fires afterTextChanged with an empty string, and that leaves
            // search mode through loadDatas.
            case R.id.tv_search_cancel:
                //收起键盘
                MainActivity activity = (MainActivity) getActivity();
                activity.hideInput();
                mEditText.setText("");
                mEditText.clearFocus();
                break;
        }
    }

    /**
     * Shows the add menu under the right title icon. Its three callbacks open user search, the
     * contact list after the READ_CONTACTS permission is granted, or the QR scanner after the
     * camera permission is granted.
     */
    private void showSearchDialog() {
        AddFriendsDialog menuWindow = new AddFriendsDialog(
                getActivity(),new AddFriendsDialog.OnTitleBack() {
            @Override
            public void search() {
                startActivity(UserSearchActivity.class, null);
            }
            @Override
            public void contact() {
                //添加通讯录
                PermissionUtils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS,
                        "",
                        new PermissionUtils.OnPermissionsOkListener() {
                            @Override
                            public void onPermissionsOkListener() {
                                startFragment(MailListFragment.class,null);
                            }
                        });

            }
            @Override
            public void saoyisao() {
                //扫一扫
                PermissionUtils.checkPermission(getContext(), Manifest.permission.CAMERA,
                        "",
                        new PermissionUtils.OnPermissionsOkListener() {
                            @Override
                            public void onPermissionsOkListener() {
                                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), ConfigCode.SCAN_MESSAGE);
                            }
                        });


            }
        });
        //右上角弹窗位置经验
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // The x offset is twice the screen width, so on a screen 1080 pixels wide the value passed
        // is 2160.
        menuWindow.showAsDropDown(mIvTitleRight, screenWidth * 2, 0);


    }

    // 查询聊天记录
    private void queryChatMessage(String content) {
        List<Friend> data = new ArrayList<>();
        mFriendList=FriendDao.getInstance().getNearlyFriendMsg(mLoginUserId);
        for (int i = 0; i < mFriendList.size(); i++) {
            Friend friend = mFriendList.get(i);

            List<Friend> friends = ChatMessageDao.getInstance().queryChatMessageByContent(friend,
                    content);
            if (friends != null && friends.size() > 0) {
                data.addAll(friends);
            }
        }

        // The same list object that was just iterated is cleared and reused to hold the hits,
        // replacing the conversation rows.
        if (mFriendList != null) {
            mFriendList.clear();
        } else {
            mFriendList = new ArrayList<>();
        }
         // Set before the adapter refresh, so clicks on these rows carry the search extras.
         search=true;
        mFriendList.addAll(data);

        updataListView();
    }

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The user id is refreshed on every broadcast, so later DAO calls use the current
            // login.
            mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
            if (intent.getAction().equals("com.syroza.circlr.action.msg_ui_update")) {

                // Clearing a non-empty search box fires afterTextChanged, which already calls
                // loadDatas, so in that case the list loads twice. With an empty box only the
                // explicit call below runs.
                if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    mEditText.setText("");
                }

                loadDatas();
            }
        }
    };

    /**
     * The list is replaced and the adapter notified at once. The pull-to-refresh indicator is
     * closed 360 ms later, so it stays visible briefly even when loading is instant.
     */
    private void loadDatas() {
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        // The old list is cleared, and then the reference is replaced by the list the DAO returns.
        if (mFriendList != null) {
            mFriendList.clear();
        }
         // Leaves search mode so that item clicks stop adding the search extras.
         search=false;
         mFriendList = FriendDao.getInstance().getNearlyFriendMsg(mLoginUserId);
        updataListView();

        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {

                mListView.onRefreshComplete();
            }
        }, 360);
    }

    private void updataListView() {
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Reads mFriendList directly, so every change to that list must be followed by updataListView.
     * Each row has a front layout and a right-side back layout with the pin and delete buttons;
     * the left side gets 0.
     */
    class MessageListAdapter extends SlideBaseAdapter {
        public MessageListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getFrontViewId(int position) {
            return R.layout.row_nearly_message;
        }

        @Override
        public int getLeftBackViewId(int position) {
            return 0;
        }

        @Override
        public int getRightBackViewId(int position) {
            return R.layout.row_item_delete;
        }

        @Override
        public int getCount() {
            return mFriendList != null ? mFriendList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mFriendList != null ? mFriendList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The item click handler relies on this id being the position in order to index
            // mFriendList.
            return position;
        }


        @Override
        public SlideListView.SlideMode getSlideModeInPosition(int position) {
            Friend f = mFriendList.get(position);
            // The 10000 and 10001 rows cannot be slid open, so they never show pin or delete.
            if (f != null && (f.getUserId().equals("10000") || f.getUserId().equals("10001")))
                return SlideListView.SlideMode.NONE;
            return super.getSlideModeInPosition(position);
        }

        /**
         * Views are looked up through ViewHolder on a recycled or newly created row. Each row gets
         * new listeners that capture this bind's friend and position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = createConvertView(position);
            }
            // findViewbyid
            MessageAvatar mAvatar = ViewHolder.get(convertView, R.id.avatar_imgS);
            TextView mNetNumber = ViewHolder.get(convertView, R.id.num_tv);
            TextView mNick_name = ViewHolder.get(convertView, R.id.nick_name_tv);
            TextView contentTv = ViewHolder.get(convertView, R.id.content_tv);
            TextView time = ViewHolder.get(convertView, R.id.time_tv);
            TextView delete_tv = ViewHolder.get(convertView, R.id.delete_tv);
            TextView top_tv = ViewHolder.get(convertView, R.id.top_tv);
            // 草稿/有人@你
            TextView tip_tv = ViewHolder.get(convertView, R.id.item_message_tip);
            RelativeLayout rl_warp = ViewHolder.get(convertView, R.id.item_friend_warp);
            final Friend friend = mFriendList.get(position);

            mAvatar.fillData(friend);

            // 显示nick_name
            if (friend.getUserId().equals("10000")) {
                mNick_name.setText(MyApplication.getInstance().getString(R.string.SystemMessage));
            } else if (friend.getUserId().equals("10001")) {
                mNick_name.setText(MyApplication.getInstance().getString(R.string.JXNewFriendVC_NewFirend));
            } else {

                //没有备注名就显示昵称
                mNick_name.setText(!TextUtils.isEmpty(friend.getRemarkName())?friend.getRemarkName():friend.getNickName());
            }

            Log.e("nickname",friend.getRemarkName()!=null?friend.getRemarkName():friend.getNickName());

            long timeSend = friend.getTimeSend();
            // A send time of 0 or below leaves the time blank.
            if (timeSend > 0)
                time.setText(TimeUtils.formatTime(timeSend));
            else
                time.setText("");

            // 消息内容
            tip_tv.setVisibility(View.GONE);
            CharSequence contentStr;
            // Type 1 content has special characters replaced, newlines turned into \r\n and is
            // converted to spans. The checks run in order and the first match wins: the draft
            // marker, then the @ text built from R.string.qtcy, then @ plus the login nickname. On
            // a match the first occurrence is removed and a tip is shown. For example, "@Alice hi"
            // with login name Alice becomes " hi" with the tip built from yr and w. A matched case
            // keeps only the plain string, not the spans.
            if (friend.getType() == 1) {

                String str = StringUtils.replaceSpecialChar(friend.getContent());
                CharSequence spanStr = HtmlUtils.transform200SpanString(str.replaceAll("\n", "\r\n"), true);
                if (spanStr.toString().contains("&8824")) {
                    contentStr = spanStr.toString().replaceFirst("&8824", "");
                    tip_tv.setVisibility(View.VISIBLE);
                    tip_tv.setText(MyApplication.getInstance().getString(R.string.JX_Draft));

                } else if (spanStr.toString().contains("@" + getString(R.string.qtcy))) {
                    contentStr = spanStr.toString().replaceFirst("@" + getString(R.string.qtcy), "");
                    tip_tv.setVisibility(View.VISIBLE);
                    tip_tv.setText("[" + "@" + getString(R.string.qtcy) + "]");
                } else if (spanStr.toString().contains("@" + mLoginUserName)) {

                    contentStr = spanStr.toString().replaceFirst("@" + mLoginUserName, "");
                    tip_tv.setVisibility(View.VISIBLE);
                    tip_tv.setText("[" + getString(R.string.yr) + "@" + getString(R.string.w) + "]");
                } else {
                    contentStr = spanStr;
                }
            } else {
                // Other types show the raw content and check only for the draft marker.
                contentStr = friend.getContent();
                if (contentStr != null && contentStr.toString().contains("&8824")) {
                    contentStr = contentStr.toString().replaceFirst("&8824", "");
                    tip_tv.setVisibility(View.VISIBLE);
                    tip_tv.setText(MyApplication.getInstance().getString(R.string.JX_Draft));
                }
            }
            // Null or empty content clears the view, so a recycled row never keeps the previous
            // row's text.
            if (contentStr != null && !TextUtils.isEmpty(contentStr.toString())) {
                contentTv.setText(contentStr);
            } else {
                contentTv.setText("");
            }

            // Sets the unread badge from the stored count.
            Uiutils.updateNum(mNetNumber, friend.getUnReadNum());

            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For single chats, every user except 10000 and 10001 opens a profile. Rooms
                    // open room info unless groupStatus is 1 or 2.
                    if (friend.getRoomFlag() == 0) {
                        if (!friend.getUserId().equals("10000") && !friend.getUserId().equals("10001")) {
                            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                            intent.putExtra("userId", friend.getUserId());
                            startActivity(intent);
                        }
                    } else {
                        if (friend.getGroupStatus() != 1 && friend.getGroupStatus() != 2) {
                            Intent intentRoomInfo = new Intent(getActivity(), RoomInfoActivity.class);
                            intentRoomInfo.putExtra("userId", friend.getUserId());
                            startActivity(intentRoomInfo);
                        }

                    }
                }
            });

            // A top time of 0 means the row is not pinned: white background and the pin label. Any
            // other value gives the grey background and the unpin label.
            final long time_top = friend.getTopTime();
            if (time_top == 0) {
                top_tv.setText(MyApplication.getInstance().getString(R.string.JX_Top));
                rl_warp.setBackgroundResource(R.color.white);
            } else {
                rl_warp.setBackgroundResource(R.color.Grey_50);
                top_tv.setText(MyApplication.getInstance().getString(R.string.JX_CancelTop));
            }
            // Pinning stores the last send time, or the creation time when no message has been
            // sent yet; unpinning resets it. loadDatas then re-reads the list, so the row's pinned
            // state and position come from the DAO again.
            top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (time_top == 0) {
                        if (friend.getTimeSend() == 0) {
                            FriendDao.getInstance().updateTopFriend(friend.getUserId(), friend.getTimeCreate());
                        } else {
                            FriendDao.getInstance().updateTopFriend(friend.getUserId(), friend.getTimeSend());
                        }
                    } else {
                        FriendDao.getInstance().resetTopFriend(friend.getUserId());
                    }
                    loadDatas();
                }
            });
            delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login id is read at click time, not from mLoginUserId.
                    String loginUserId = MyApplication.getInstance().mLoginUser.getUserId();
                    // For single chats the conversation entry is reset and the message table is
                    // deleted. For rooms only the conversation entry is reset.
                    if (friend.getRoomFlag() == 0) {
                        FriendDao.getInstance().resetFriendMessage(loginUserId, friend.getUserId());
                        // 根据登陆id及好友id删除msg表
                        ChatMessageDao.getInstance().deleteMessageTable(loginUserId, friend.getUserId());
                    } else {
                        FriendDao.getInstance().resetFriendMessage(loginUserId, friend.getUserId());
                    }

                    // 删除之前还要看下这个消息有没有未读数, 更新MainActivity红点时需要--
                    if (friend.getUnReadNum() > 0) {
                        MsgBroadcast.broadcastMsgNumUpdate(getActivity(), false, friend.getUnReadNum());
                    }
                    // Removes the row by the position captured at bind time and refreshes without
                    // reloading from the DAO.
                    mFriendList.remove(position);
                    updataListView();

                }
            });

            return convertView;

        }

    }


    /**
     * Ignores authState and reads the static mCurrtState instead: 0 or 1 shows GoingOff, 2 shows
     * OnLine and anything else shows OffLine. The null check covers callbacks that arrive before
     * the view is created.
     */
    @Override
    public void onAuthStateChange(int authState) {
        int state = XmppConnectionManager.mCurrtState;
        if (mTvTitle != null) {
            if (state == 0 || state == 1) {
                LogUtils.d("1010");
                mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_GoingOff));
            } else if (state == 2) {
                LogUtils.d("1011");
                mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_OnLine));
            } else {
                LogUtils.d("1012");
                mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_OffLine));
            }
        }
    }

    /**
     * Only a SCAN_MESSAGE result with RESULT_OK is handled. Its "result" extra is passed to
     * SaoyisaoUtils when it is non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case  ConfigCode.SCAN_MESSAGE:
                if (resultCode== Activity.RESULT_OK) {
                    String result =data.getExtras().getString("result");
                    if(!TextUtils.isEmpty(result)){
                        new SaoyisaoUtils().processSaoyisao(result,getContext());
                    }
                }
                break;
        }
    }

    /**
     * Posts a transfer built from bean, userId and the currency id. The password is sent as an MD5
     * hash and to_address is empty. The progress dialog is dismissed on both response and error. A
     * result code of 1 shows the returned message; any other code only closes the dialog.
     */
    private void postTransfer(String pass,String id) {
        String url = mConfig.AssetSingle_outInner;
        DialogHelper.showDefaulteMessageProgressDialog(getActivity());
        Map<String, String> params = new HashMap<>(16);
        params.put("to_phone",bean.getAddress());
        params.put("to_address","");
        params.put("to_userId",userId);
        params.put("currencyId",id);
        params.put("remark",getString(R.string.str_smzb));
        params.put("changeAmount",String.valueOf(bean.getNum()));
        params.put("password",Md5Util.toMD5(pass));
        HttpUtils.post().url(url)
                .params(AppParams.getMap(params))
                .build()
                .execute(new BaseCallback<TransferBean>(TransferBean.class) {
                    @Override
                    public void onResponse(ObjectResult<TransferBean> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            TransferBean bean = result.getData();
                            ToastUtil.showToast(getActivity(), bean.getData());

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(getActivity());
                    }
                });
    }



    /**
     * Runs on the main thread. This event numbers its states differently from mCurrtState: 1 shows
     * OnLine and 2 shows OffLine, and values other than 0, 1 and 2 leave the title unchanged.
     */
    @Subscribe(threadMode= ThreadMode.MainThread)
    public void helloEventBus(MessageXmppState messageXmppState){
        switch (messageXmppState.xmppstate) {
            case 0:
                LogUtils.d("1015");
                mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_GoingOff));
                break;
            case 1:
                LogUtils.d("1013");
                mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_OnLine));
                break;
            case 2:
                LogUtils.d("1014");
                 // State 2 calls OnResumeXMPP before setting the title.
                 OnResumeXMPP();
                mTvTitle.setText(MyApplication.getInstance().getString(R.string.JXMsgViewController_OffLine));
                break;

        }
    }
}
