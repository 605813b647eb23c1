/*
 * Runs a one-to-one chat screen with a single friend: it loads history from the server, stores it
 * locally and shows it, and sends and receives messages of many kinds. History flows from
 * getNetSingle through setListData into the local database. notifyChatAdapter or scrollToMsg then
 * read pages back into mChatMessages, which is the list shared with ChatContentView. Outgoing
 * messages are built by the send* methods, appended to mChatMessages and handed to sendMessage,
 * which saves them and sends them through the bound CoreService, uploading media first. Incoming
 * messages and status changes arrive through onNewMessage, onMessageSendStateChange, EventBus
 * handlers and RefreshBroadcastReceiver, and all of them change mChatMessages in place before the
 * view is refreshed.
 */
package com.syroza.circlr.ui.message;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.ui.activity.assets.TransferActivity;
import com.syroza.binsky.ui.activity.map.BaseMapActivity;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventRequert;
import com.syroza.circlr.adapter.MessageUploadChatRecord;
import com.syroza.circlr.audio.NoticeVoicePlayer;
import com.syroza.circlr.audio_x.VoicePlayer;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.PublicMenu;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.ChatRecord;
import com.syroza.circlr.bean.redpacket.RedPacket;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.downloader.Downloader;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.helper.FileDataHelper;
import com.syroza.circlr.helper.UploadEngine;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.circle.view.MapPickerActivity;
import com.syroza.circlr.ui.dialog.CreateCourseDialog;
import com.syroza.circlr.ui.groupchat.SelectContactsActivity;
import com.syroza.circlr.ui.me.LocalVideoActivity;
import com.syroza.circlr.ui.me.redpacket.SendRedPacketActivity;
import com.syroza.circlr.ui.mucfile.XfileUtils;
import com.syroza.circlr.util.CameraUtil;
import com.syroza.circlr.util.CharUtils;
import com.syroza.circlr.util.CollectionUtil;
import com.syroza.circlr.util.Constants;
import com.syroza.circlr.util.DES;
import com.syroza.circlr.util.HtmlUtils;
import com.syroza.circlr.util.LogUtils;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.StringUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.video.MessageEventGpu;
import com.syroza.circlr.view.ChatBottomView;
import com.syroza.circlr.view.ChatContentView;
import com.syroza.circlr.view.PullDownListView;
import com.syroza.circlr.view.SelectCardPopupWindow;
import com.syroza.circlr.view.SelectFileDialog;
import com.syroza.circlr.view.TipDialog;
import com.syroza.circlr.xmpp.CoreService;
import com.syroza.circlr.xmpp.ListenerManager;
import com.syroza.circlr.xmpp.XChatMessageListener;
import com.syroza.circlr.xmpp.listener.ChatMessageListener;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the listener for the content view, the bottom input bar, the chat message dispatcher and
 * the card picker, so most public methods here are callbacks driven by those components rather
 * than called directly.
 */
public class ChatActivity extends BaseActivity implements
		ChatContentView.MessageEventListener, ChatBottomView.ChatBottomListener,
		ChatMessageListener, SelectCardPopupWindow.SendCardS, ChatContentView.ExcessFunctionListener {
	/**
	 * Request codes used to tell apart the results of the screens this activity launches in
	 * onActivityResult; they must stay distinct from REQUEST_CODE_SEND_RED (13) and the forward
	 * request 0x15.
	 */
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1;
	private static final int REQUEST_CODE_PICK_PHOTO = 2;
	private static final int REQUEST_CODE_SELECT_VIDE0 = 3;
	private static final int REQUEST_CODE_SELECT_Locate = 5;

	public static final String FRIEND = "friend";
	public static final String SHARE = "share";
	/**
	 * Only REQUEST_CODE_SEND_RED is passed as a request code; REQUEST_CODE_SEND_RED_PT is compared
	 * against the resultCode returned by the red packet screen to pick which extra holds the
	 * message text.
	 */
	public static final int REQUEST_CODE_SEND_RED_PT = 10;// 普通红包
	public static final int REQUEST_CODE_SEND_RED_KL = 11;// 口令红包
	public static final int REQUEST_CODE_SEND_RED_PSQ = 12;// 拼手气红包
	public static final int REQUEST_CODE_SEND_RED = 13;
	/**
	 * Static, so it outlives this instance; every onCreate overwrites it with the friend this chat
	 * was opened for.
	 */
	public static Friend preview_friend;

	private AudioManager mAudioManager;
	private ChatBottomView mChatBottomView;
	private ChatContentView mChatContentView;
	private Friend mFriend;
	private boolean issearch;
	private String mSearchContent;
	/**
	 * Send or receive time of the message to jump to; scrollToMsg compares it against both
	 * getTimeSend and getTimeReceive.
	 */
	private long msearchTime = 0;
	private Uri mNewPhotoUri;
	private CoreService mService;
	private List<ChatMessage> mChatMessages;
	private String mLoginUserId;
	private String mLoginNickName;
	private TextView mTvRight;
	/**
	 * Set by sendCollection just before sendMessage so that the message skips the upload step, and
	 * always cleared again at the end of sendMessage.
	 */
	private boolean isSendCollection;
	private List<Friend> mBlackList;
	private String instantMessage;
	private CheckBox readDeleteCheckBox;
	private ImageView mQuicklyCG;
	private TipDialog tipDialog;
	private String currentId;
	private TextView nameTv;
	private TextView forwardButton;
	private ArrayList<String> instantMessages;
	private View mBottomView;
	private boolean flag = false;
	/**
	 * Either 0 or 1, driven by the title-bar checkbox and copied into each new text, gif, voice,
	 * image and video message.
	 */
	private int isReadDel = 0;
	private boolean isShare = false;
	/**
	 * File path of an image shared into this chat, compressed and sent once by instantChatMessage
	 * when isShare is true.
	 */
	private String mShareImgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mFriend must come from the saved state or the FRIEND extra, because initView, register
		// and the "10000" check all dereference it immediately.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// A saved instance state wins over the launch intent, so after recreation the chat reopens
		// with the friend saved in onSaveInstanceState.
		if (savedInstanceState != null) {
			mFriend = (Friend) savedInstanceState
					.getSerializable(ChatActivity.FRIEND);
			preview_friend = mFriend;
		} else if (getIntent() != null) {
			mFriend = (Friend) getIntent().getSerializableExtra(ChatActivity.FRIEND);
			preview_friend = mFriend;

		}
		// The search, forward and share extras are read on every creation, including after
		// recreation, because they come from the launch intent rather than from the saved state.
		if (getIntent() != null) { // 消息定位
			issearch = getIntent().getBooleanExtra("isserch", false);
			if (issearch) {
				mSearchContent = getIntent().getStringExtra("jilu_content");
				msearchTime = getIntent().getLongExtra("jilu_id", 0);
			}
			instantMessage = getIntent().getStringExtra("messageId");
			instantMessages= getIntent().getStringArrayListExtra("messageIds");
			isShare = getIntent().getBooleanExtra(ChatActivity.SHARE, false);
			mShareImgPath = getIntent().getStringExtra("imagePath");
		}
		mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
		mLoginNickName = MyApplication.getInstance().mLoginUser.getNickName();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Points the shared downloader at a per-user music directory under the app directory, so
		// downloaded voice files of different logged-in users stay apart.
		Downloader.getInstance().init(
				MyApplication.getInstance().mAppDir + File.separator
						+ mLoginUserId + File.separator
						+ Environment.DIRECTORY_MUSIC);
		initView();
		// Binding is asynchronous, so mService stays null until mConnection.onServiceConnected
		// runs; every send path checks isNotAuthenticated or mService before using it.
		bindService(CoreService.getIntent(), mConnection, BIND_AUTO_CREATE);
		ListenerManager.getInstance().addChatMessageListener(this);
		EventBus.getDefault().register(this);
		register();
		// For user ID "10000" the input area and quick-group button are hidden and only the public
		// menu is loaded; for all other users the online state is fetched instead.
		if (mFriend.getUserId().equals("10000")) {
			mBottomView.setVisibility(View.GONE);
			mQuicklyCG.setVisibility(View.GONE);
			initSpecialMeun();
		} else {
			initFriendState();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(ChatActivity.FRIEND, mFriend);
	}

	/**
	 * Returns true when the adapter is null or empty, or when the last or second-to-last row is
	 * visible and that child's bottom lies at or above the list's bottom edge.
	 */
	protected boolean isLastItemVisible() {
		boolean result = true;
		Adapter adapter = mChatContentView.getAdapter();
		if (null != adapter && !adapter.isEmpty()) {
			int lastItemPosition = adapter.getCount() - 1;
			int lastVisiblePosition = mChatContentView
					.getLastVisiblePosition();

			// Example: with 30 items the last index is 29, so a last visible position of 28
			// passes; with first visible 20, the child index is 8, clamped to childCount - 1 in
			// case fewer children are attached.
			if (lastVisiblePosition >= lastItemPosition - 1) {
				int childIndex = lastVisiblePosition
						- mChatContentView.getFirstVisiblePosition();
				int childCount = mChatContentView.getChildCount();
				int index = Math.min(childIndex, childCount - 1);
				View lastVisibleChild = mChatContentView.getChildAt(index);
				if (lastVisibleChild != null) {
					result = lastVisibleChild.getBottom() <= mChatContentView
							.getBottom();
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * mTvNew is the unread badge shown when messages arrive while the user is scrolled up;
	 * mNewCount counts those messages and is reset whenever the bottom becomes visible.
	 */
	private TextView mTvNew;
	private int mNewCount = 0;
	private int index = 3;

	/**
	 * Builds the views in order: the content stub must be inflated before any findViewById for
	 * views inside it, and mChatMessages is created first because it is handed to the content view
	 * as its backing list.
	 */
	private void initView() {
		mChatMessages = new ArrayList<ChatMessage>();
		ViewStub stub = (ViewStub) findViewById(R.id.viewstub_content);
		stub.inflate();
		initActionBar();
		mBottomView = findViewById(R.id.fra_bottomView);
		forwardButton = (TextView) findViewById(R.id.tv_send);
		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the packet IDs of the messages ticked in multi-select mode and passes
				// them to InstantMessageActivity; this chat then finishes, and with nothing
				// selected a toast is shown instead.
				List<ChatMessage> datas = mChatContentView.getDatas();
				ArrayList<String> messageIds=new ArrayList<String>();
				for (int i = 0; i < datas.size(); i++) {
					ChatMessage chatMessage = datas.get(i);
					if (chatMessage.isSelect())
						messageIds.add(chatMessage.getPacketId());
				}
				if (messageIds.size()>0) {
					Intent intent = new Intent(mContext,
							InstantMessageActivity.class);
					intent.putExtra("fromUserId", mFriend.getUserId());
					intent.putExtra("messageIds", messageIds);
					ChatActivity.this.startActivityForResult(intent, 0x15);
					finish();
				}else{
					ToastUtil.showToast(ChatActivity.this, getString(R.string.qxzyzfdxx));
				}
			}

		});
		mChatContentView = (ChatContentView) findViewById(R.id.chat_content_view);
		mTvNew = (TextView) findViewById(R.id.tv_new_message);
		// The content view needs the friend's ID before data is set.
		mChatContentView.setToUserId(mFriend.getUserId());
		mChatContentView.setData(mChatMessages);
		mChatContentView.setMessageEventListener(this);
		mChatContentView.setExcessFunctionListener(this);
		mChatContentView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scrolling back to the bottom clears the new-message counter and hides the badge.
				if (isLastItemVisible()) {
					mNewCount = 0;
					mTvNew.setVisibility(View.GONE);
				}
			}
		});
		mChatContentView
				.setOnSelectListener(new ChatContentView.OnSelectSendListener() {

					@Override
					public void onSelectListener() {

					}

					@Override
					public void selectSendState(boolean isOpen) {
						if (isOpen) {
							mTvRight.setVisibility(View.VISIBLE);
							mQuicklyCG.setVisibility(View.GONE);
							forwardButton.setVisibility(View.VISIBLE);
							mChatBottomView.setVisibility(View.GONE);
						} else {
							forwardButton.setVisibility(View.GONE);
							mTvRight.setVisibility(View.GONE);
							mQuicklyCG.setVisibility(View.VISIBLE);
							mChatBottomView.setVisibility(View.VISIBLE);
						}
					}
				});
		mTvNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNewCount = 0;
				mTvNew.setVisibility(View.GONE);
				mChatContentView.scrollToBottom();
			}
		});
		// Pulling down the list header fetches an older page from the server.
		mChatContentView.setRefreshListener(new PullDownListView.RefreshingListener() {
			@Override
			public void onHeaderRefreshing() {
				loadDatas(false);
			}
		});
		mChatContentView.set_is_group(false);
		mChatContentView.updateMyBalance();
		mChatBottomView = (ChatBottomView) findViewById(R.id.chat_bottom_view);
		mChatBottomView.setChatBottomListener(this);
		// Marks this friend's messages as read as soon as the chat opens.
		FriendDao.getInstance().markUserMessageRead(mLoginUserId,
				mFriend.getUserId());
		// The data-changed listener has to be attached before the first load, or the jump to a
		// searched message would miss the first completion.
		setDataChangedListener();
		loadDatas(true);
	}

	/**
	 * Always fetches from the server through getNetSingle, whatever scrollToBottom holds.
	 */
	private void loadDatas(boolean scrollToBottom) {
		getNetSingle();
	}

	private void setDataChangedListener() {
		mChatContentView
				.setDataChangedListener(new ChatContentView.DataChangedListener() {

					@Override
					public void onSuccess() {
						LogUtils.e("消息加载完成");
						if (issearch)
							setDataListener();
						else
							LogUtils.e("消息定位未开启");
					}
				});
	}

	private void setDataListener() {
		// Waits one second so the list has laid out the reloaded data, then selects the row one
		// past selection; for example, a match at index 4 selects row 5. Clearing issearch makes
		// the jump happen once.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (selection != -1) {
					int yourPosition = selection + 1;
					LogUtils.e("消息定位成功" + yourPosition);
					mChatContentView.setSelection(yourPosition);
					issearch = false;
				}
			}
		}, 1000);
	}

	/**
	 * 单聊天游标跳转
	 */
	int selection = -1;

	/**
	 * Replaces mChatMessages with every stored message for this chat. In search mode it also
	 * locates the target message, sets selection and keeps pull-to-refresh enabled; otherwise it
	 * invalidates the view with the new count.
	 */
	private void scrollToMsg() {
		if (issearch) {
			LogUtils.e("scrollToMsg();");
			List<ChatMessage> chatLists = ChatMessageDao.getInstance()
					.searchChatMessageAll(mLoginUserId, mFriend.getUserId());
			if (null != chatLists && chatLists.size() > 0) {
				mChatMessages.clear();
				for (int i = 0; i < chatLists.size(); i++) {
					ChatMessage message = chatLists.get(i);
					// Inserting each item at index 0 reverses the DAO order: for a list A, B, C
					// the result is C, B, A.
					mChatMessages.add(0, message);
				}
			}
			LogUtils.e("issearch中");
			for (int i = 0; i < mChatMessages.size(); i++) {
				ChatMessage message = mChatMessages.get(i);
				// A message matches when its content equals the searched text and either its send
				// time or its receive time equals msearchTime; the first match wins.
				if ((msearchTime == message.getTimeSend() && mSearchContent
						.equals(message.getContent()))
						|| (msearchTime == message.getTimeReceive() && mSearchContent
								.equals(message.getContent()))) {
					selection = i;
					LogUtils.e("selection:" + i);
					break;
				}
			}
			mChatContentView.notifyDataSetChanged();
			mChatContentView.setNeedRefresh(true);
			return;
		}
		List<ChatMessage> chatLists = ChatMessageDao.getInstance()
				.searchChatMessageAll(mLoginUserId, mFriend.getUserId());
		if (null != chatLists && chatLists.size() > 0) {
			mChatMessages.clear();
			for (int i = 0; i < chatLists.size(); i++) {
				ChatMessage message = chatLists.get(i);
				mChatMessages.add(0, message);
			}
		}
		LogUtils.e("notifyDataSetInvalidated(mChatMessages.size())");
		mChatContentView.notifyDataSetInvalidated(mChatMessages.size());
	}

	/**
	 * mMinTime is the lower time bound used to ask the DAO for the next page of mPageSize older
	 * messages; mHasMoreData turns false once a server page comes back short.
	 */
	private long mMinTime = 0;
	private int mPageSize = 20;
	private boolean mHasMoreData = true;

	/**
	 * Loads one older page from the local database, or the page holding the searched message when
	 * a search is pending. The server is only asked when nothing local was found and
	 * scrollToBottom is false.
	 */
	public void locationMsg(boolean scrollToBottom) {
		if (mChatMessages.size() > 0) {
			mMinTime = mChatMessages.get(0).getTimeSend();
		} else {
			ChatMessage chat = ChatMessageDao.getInstance()
					.getLastChatMessage(mLoginUserId, mFriend.getUserId());
			if (null != chat && chat.getTimeSend() != 0) {
				// With an empty list, the bound is two past the newest stored message, so that
				// message is itself included; for example, a last send time of 1000 gives 1002.
				mMinTime = chat.getTimeSend() + 2;
			} else {
				mMinTime = TimeUtils.sk_time_current_time();
			}
		}
		List<ChatMessage> chatLists = ChatMessageDao.getInstance()
				.getSingleChatMessages(mLoginUserId, mFriend.getUserId(),
						mMinTime, mPageSize);
		// A pending search replaces the normal page with the DAO's search result and consumes the
		// search flag.
		if (issearch) {
			chatLists = ChatMessageDao.getInstance().searchChatMessage(
					mLoginUserId, mFriend.getUserId(), msearchTime);
			issearch = false;
		}
		if (chatLists != null && chatLists.size() > 0) {
			for (int i = 0; i < chatLists.size(); i++) {
				ChatMessage message = chatLists.get(i);
				mChatMessages.add(0, message);
			}
			mChatContentView.notifyDataSetInvalidated(chatLists.size());
			mChatContentView.headerRefreshingCompleted();
			if (!mHasMoreData) {
				mChatContentView.setNeedRefresh(false);
			}
		} else {
			if (!scrollToBottom) {
				getNetSingle();
			}
		}
	}

	/**
	 * 保存内容到草稿箱
	 */
	protected void onSaveContent() {
		// Saves the draft on leaving. An empty input restores the friend row's preview to the last
		// shown message, or to an empty type-1 entry when there are no messages. Non-empty text is
		// stored with a fixed marker prefix and the current time.
		String text = mChatBottomView.getmChatEdit().getText().toString()
				.trim();
		if (TextUtils.isEmpty(text)) {
			if (XfileUtils.isNotEmpty(mChatMessages)) {
				ChatMessage chat = mChatMessages.get(mChatMessages.size() - 1);
				FriendDao.getInstance().updateFriendContent(mLoginUserId,
						mFriend.getUserId(), chat.getContent(), chat.getType(),
						chat.getTimeSend());
			} else {
				FriendDao.getInstance().updateFriendContent(mLoginUserId,
						mFriend.getUserId(), "", 1, 0);
			}
		} else {
			FriendDao.getInstance().updateFriendContent(mLoginUserId,
					mFriend.getUserId(), "&8824" + text, 1,
					TimeUtils.sk_time_current_time());
		}
		// The raw draft is also kept in preferences under a key made of the friend and login IDs,
		// and onResume reads it back into the input box.
		PreferenceUtils.putString(mContext, "WAIT_SEND" + mFriend.getUserId()
				+ mLoginUserId, text);
	}

	/**
	 * The draft is saved before the broadcast, so listeners that rebuild the conversation list see
	 * the updated preview.
	 */
	private void doBack() {
		onSaveContent();
		MsgBroadcast.broadcastMsgUiUpdate(mContext);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_BACK:
			// While multi-select is active, Back leaves select mode instead of closing the chat.
			if (forwardButton.getVisibility() == View.VISIBLE) {
				mChatContentView.cancelSelectSend();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// A full-screen video player consumes Back first; only otherwise is the draft saved and
		// the chat closed.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		doBack();
	}

	@Override
	protected boolean onHomeAsUp() {
		doBack();
		return true;
	}

	@Override
	protected void onStart() {
		// The blacklist is reloaded on every start so interprect sees changes made on other
		// screens, and any pending share or forward is dispatched here.
		super.onStart();
		mBlackList = FriendDao.getInstance().getAllBlacklists(mLoginUserId);
		instantChatMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The draft is restored once and then cleared from preferences, so returning from another
		// screen does not refill an old draft. Special characters are restored and newlines
		// converted before the text is turned into spans.
		String waitSend = PreferenceUtils.getString(mContext, "WAIT_SEND"
				+ mFriend.getUserId() + mLoginUserId, "");
		if (!TextUtils.isEmpty(waitSend)) {
			CharSequence content = HtmlUtils.transform200SpanString(
					StringUtils.replaceSpecialChar(waitSend).replaceAll("\n",
							"\r\n"), true);
			mChatBottomView.getmChatEdit().setText(content);
			// 草稿只恢复一次：发出或改过之后，从别的界面回来不再填回旧草稿
			PreferenceUtils.putString(mContext, "WAIT_SEND"
					+ mFriend.getUserId() + mLoginUserId, "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing video when the chat leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	protected void onDestroy() {
		// Undoes each registration made in onCreate: service binding, message listener, EventBus
		// and broadcast receiver, and cancels any recording in progress.
		super.onDestroy();
		mChatBottomView.recordCancel();
		unbindService(mConnection);
		ListenerManager.getInstance().removeChatMessageListener(this);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void onMyAvatarClick() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		intent.putExtra("userId", mLoginUserId);
		startActivity(intent);
	}

	@Override
	public void onFriendAvatarClick(String friendUserId) {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		intent.putExtra("userId", friendUserId);
		startActivity(intent);
	}

	@Override
	public void LongAvatarClick(ChatMessage chatMessage) {

	}

	@Override
	public void onNickNameClick(String friendUserId) {
	}

	@Override
	public void onMessageClick(ChatMessage chatMessage) {

	}
	@Override
	public void onMessageLongClick(ChatMessage chatMessage) {

	}

	@Override
	public void onEmptyTouch() {
		mChatBottomView.reset();
	}

	@Override
	public void onSendAgain(ChatMessage message) {
		if (interprect(message)) {
			return;
		}
		if (message.getType() == 3
				|| message.getType() == 2
				|| message.getType() == 6
				|| message.getType() == 9) {
			if (!message.isUpload()) {
				UploadEngine.uploadImFile(mFriend.getUserId(), message,
						mUploadResponse);
			} else {
				if (mService == null || !mService.isAuthenticated()) {
					ReConnectThreadStart();
					return;
				}
				mService.sendChatMessage(mFriend.getUserId(), DESMessage(message));
			}
		} else {
			if (mService == null || !mService.isAuthenticated()) {
				ReConnectThreadStart();
				return;
			}
			mService.sendChatMessage(mFriend.getUserId(), DESMessage(message));
		}

	}

	@Override
	public void onMessageBack(ChatMessage chatMessage, final int position) {
		DialogHelper.showMessageProgressDialog(this, MyApplication
				.getInstance().getString(R.string.MESSAGE_REVOCATION));
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		params.put("messageId", chatMessage.getPacketId());
		params.put("delete", "2");
		params.put("type", "1");
		HttpUtils.get().url(mConfig.USER_DEL_CHATMESSAGE).params(params)
				.build().execute(new BaseCallback<Void>(Void.class) {

					@Override
					public void onResponse(ObjectResult<Void> result) {
						DialogHelper.dismissProgressDialog();
						// Any result code other than 1 counts as failure, and the server's message
						// is shown.
						if (result.getResultCode() != 1) {
							ToastUtil.showToast(mContext, result.getResultMsg());
							return;
						}
						ChatMessage message = new ChatMessage();
						message.setType(202);
						message.setContent(chatMessage.getPacketId());
						message.setFromUserId(mLoginUserId);
						message.setFromUserName(MyApplication.getInstance().mLoginUser
								.getNickName());
						message.setTimeSend(TimeUtils.sk_time_current_time());
						mService.sendChatMessage(mFriend.getUserId(), message);
						DialogHelper.dismissProgressDialog();
						// position is captured when the withdrawal starts, so mChatMessages must
						// not have shifted by the time the response arrives.
						ChatMessage chat = mChatMessages.get(position);
						ChatMessageDao.getInstance().updateMessageBack(
								mLoginUserId, mFriend.getUserId(),
								chat.getPacketId(), getString(R.string.you));
						chat.setContent(MyApplication.getInstance().getString(
								R.string.JX_AlreadyWithdraw));
						chat.setType(10);
						mChatContentView.notifyDataSetInvalidated(true);
					}

					@Override
					public void onError(Call call, Exception e) {
						DialogHelper.dismissProgressDialog();
						ToastUtil.showErrorNet(mContext);
					}
				});
	}

	@Override
	public void onCallListener(int type) {

	}

	private void sendMessage(ChatMessage message) {
		// The "isEncrypt" preference decides the encryption flag: a missing value or "false" gives
		// 0 and "true" gives 1; any other value leaves the flag unchanged.
		String isEncrypt = PreferenceUtils.getString(this, "isEncrypt");
		if (isEncrypt == null) {
			message.setIsEncrypt(0);
		} else if (isEncrypt.equals("true")) {
			message.setIsEncrypt(1);
		} else if (isEncrypt.equals("false")) {
			message.setIsEncrypt(0);
		}
		message.setFromUserId(mLoginUserId);
		// A blacklisted friend stops the send here, after the message has already been added to
		// the screen by the caller.
		if (interprect(message)) {
			return;
		}
		// The resend count depends on the message type, and the packet ID is a UUID with its
		// dashes removed, always 32 hex characters.
		message.setReSendCount(ChatMessageDao.fillReCount(message.getType()));
		message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
		// The message is stored before any network step, so an upload or send failure still leaves
		// a local row that onFailure and onSendAgain can update.
		ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId,
				mFriend.getUserId(), message);
		// Collections are sent directly even though they are type 2; other types 2, 3, 6 and 9 go
		// through UploadEngine first, and mUploadResponse sends them once the upload succeeds.
		if (isSendCollection) {
			mService.sendChatMessage(mFriend.getUserId(), DESMessage(message));
		} else if (message.getType() == 3
				|| message.getType() == 2
				|| message.getType() == 6
				|| message.getType() == 9) {
			if (!message.isUpload()) {
				UploadEngine.uploadImFile(mFriend.getUserId(), message,
						mUploadResponse);
			} else {
				mService.sendChatMessage(mFriend.getUserId(), DESMessage(message));
			}
		} else {
			mService.sendChatMessage(mFriend.getUserId(), DESMessage(message));
		}
		isSendCollection = false;
	}

	@Override
	public void stopVoicePlay() {
		VoicePlayer.instance().stop();
	}

	@Override
	public void sendAt() {

	}

	@Override
	public void sendAtMessage(String text) {

	}

	@Override
	public void sendText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (isNotAuthenticated()) {
			return;
		}
		mChatBottomView.clearEditText();
		ChatMessage message = new ChatMessage();
		message.setType(1);
		message.setContent(text);
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		message.setIsReadDel(isReadDel);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);
		// Any type-28 message whose file path field is "3", whose status field is 1 and whose
		// content matches the typed text, ignoring case, is opened. Its status is then set to 0 in
		// memory and in the database, so the same text cannot open it twice.
		for (ChatMessage msg : mChatMessages) {
			if (msg.getType() == 28
					&& StringUtils.strEquals(msg.getFilePath(), "3")
					&& text.equalsIgnoreCase(msg.getContent())
					&& msg.getFileSize() == 1) {
				mChatContentView.openRed(msg);
				msg.setFileSize(0);
				ChatMessageDao.getInstance().updateMessageFilesize(
						mLoginUserId, mFriend.getUserId(), msg.getPacketId(),
						0);
			}

		}

	}

	@Override
	public void sendGif(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (isNotAuthenticated()) {
			return;
		}
		ChatMessage message = new ChatMessage();
		message.setType(5);
		message.setContent(text);
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		message.setIsReadDel(isReadDel);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);

	}

	@Override
	public void sendCollection(String collection) {
		if (isNotAuthenticated()) {
			return;
		}
		isSendCollection = true;
		ChatMessage message = new ChatMessage();
		message.setType(2);
		message.setContent(collection);
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		message.setIsReadDel(isReadDel);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);

	}

	@Override
	public void sendVoice(String filePath, int timeLen) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		if (isNotAuthenticated()) {
			return;
		}
		// The file size is cast to int, so a file larger than Integer.MAX_VALUE bytes would store
		// a wrapped value.
		File file = new File(filePath);
		long fileSize = file.length();
		ChatMessage message = new ChatMessage();
		message.setType(3);
		message.setContent("");
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		message.setFilePath(filePath);
		message.setFileSize((int) fileSize);
		message.setTimeLen(timeLen);
		message.setIsReadDel(isReadDel);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);

	}

	public void sendImage(File file) {
		// A missing file is ignored silently. The image message carries the local path, the size
		// and the pixel dimensions, and those dimensions are stored as strings in the location
		// fields.
		if (!file.exists()) {
			return;
		}
		if (isNotAuthenticated()) {
			return;
		}
		long fileSize = file.length();
		ChatMessage message = new ChatMessage();
		message.setType(2);
		message.setContent("");
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		String filePath = file.getAbsolutePath();
		message.setFilePath(filePath);
		message.setFileSize((int) fileSize);
		int[] imageParam = FileDataHelper.getImageParamByIntsFile(filePath);
		message.setLocation_x(String.valueOf(imageParam[0]));
		message.setLocation_y(String.valueOf(imageParam[1]));
		message.setIsReadDel(isReadDel);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);

	}

	public void sendVideo(File file) {
		// Video messages are type 6 and go through the same upload-then-send path as images.
		if (!file.exists()) {
			return;
		}
		if (isNotAuthenticated()) {
			return;
		}
		long fileSize = file.length();
		ChatMessage message = new ChatMessage();
		message.setType(6);
		message.setContent("");
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		String filePath = file.getAbsolutePath();
		message.setFilePath(filePath);
		message.setFileSize((int) fileSize);
		message.setIsReadDel(isReadDel);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);

	}

	public void sendFile(File file) {
		// File messages are type 9; unlike the other media senders, this one leaves the
		// read-delete flag at its default.
		if (!file.exists()) {
			return;
		}
		if (isNotAuthenticated()) {
			return;
		}
		long fileSize = file.length();
		ChatMessage message = new ChatMessage();
		message.setType(9);
		message.setContent("");
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		String filePath = file.getAbsolutePath();
		message.setFilePath(filePath);
		message.setFileSize((int) fileSize);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);

	}

	/**
	 * Latitude goes in location_x and longitude in location_y, while the static map image URL
	 * lists longitude before latitude; the address text travels in objectId.
	 */
	public void sendLocate(double latitude, double longitude, String address) {
		if (isNotAuthenticated()) {
			return;
		}
		ChatMessage message = new ChatMessage();
		message.setType(4);
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		message.setLocation_x(latitude + "");
		message.setLocation_y(longitude + "");
		String url = "http://api.map.baidu.com/staticimage?width=640&height=480&center="
				+ longitude + "," + latitude + "&zoom=15";
		message.setContent(url);
		message.setObjectId(address);
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);
	}

	@Override
	public void clickPhoto() {
		PermissionUtils.checkPermission(this,
				Manifest.permission.CAMERA, "", new PermissionUtils.OnPermissionsOkListener() {
					@Override
					public void onPermissionsOkListener() {
						// GalleyNotBackGround is raised before the external picker or camera opens
						// and cleared again in onActivityResult.
						MyApplication.GalleyNotBackGround = true;
						ArrayList<String> imagePaths = new ArrayList<>();
						PhotoPickerIntent intent = new PhotoPickerIntent(ChatActivity.this);
						intent.setSelectModel(SelectModel.MULTI);
						intent.setShowCarema(true);
						intent.setMaxTotal(9-mPhotoList.size());
						intent.setSelectedPaths(imagePaths);
						startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
						mChatBottomView.reset();
					}
				});
	}

	@Override
	public void clickCamera() {
		PermissionUtils.checkPermission(this,
				Manifest.permission.CAMERA, "", new PermissionUtils.OnPermissionsOkListener() {
					@Override
					public void onPermissionsOkListener() {
						MyApplication.GalleyNotBackGround = true;
						// The capture URI is kept in mNewPhotoUri, because the camera result does
						// not return the path, and onActivityResult compresses the file at that
						// URI.
						mNewPhotoUri = CameraUtil.getOutputMediaFileUri(
								ChatActivity.this,
								1);
						CameraUtil.captureImage(ChatActivity.this,
								mNewPhotoUri, REQUEST_CODE_CAPTURE_PHOTO);
						mChatBottomView.reset();
					}
				});
	}

	@Override
	public void clickVideo() {
		PermissionUtils.checkPermission(this, new String[] {
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
				new PermissionUtils.OnPermissionsOkListener() {
					@Override
					public void onPermissionsOkListener() {
						Intent intent = new Intent(mContext,
								LocalVideoActivity.class);
						intent.putExtra("action", 1);
						startActivityForResult(intent,
								REQUEST_CODE_SELECT_VIDE0);
					}
				});

	}

	@Override
	public void clickAudio() {

	}

	@Override
	public void clickVideoChat() {

	}

	@Override
	public void clickFile() {
		// Only the first chosen file is sent, and the dialog is limited to one selection.
		SelectFileDialog dialog = new SelectFileDialog(this,
						new SelectFileDialog.OptionFileListener() {
							@Override
							public void option(List<File> files) {
								if (null != files && null != files.get(0)) {
									sendFile(files.get(0));
								}
							}
						});
		dialog.maxOpt = 1;
		dialog.show();
	}

	@Override
	public void clickLocation() {
		// Without location services, a dialog offers to open the system location settings instead
		// of requesting the permission.
		if (PermissionUtils.isOpenLocService(this)) {
			PermissionUtils.checkPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION, "",
					new PermissionUtils.OnPermissionsOkListener() {
						@Override
						public void onPermissionsOkListener() {
							Intent intent = new Intent(mContext,
									MapPickerActivity.class);
							// The first intent is replaced, so the picker actually launched is
							// BaseMapActivity, and its result returns under
							// REQUEST_CODE_SELECT_Locate.
							intent = new Intent(ChatActivity.this,
									BaseMapActivity.class);
							startActivityForResult(intent,
									REQUEST_CODE_SELECT_Locate);

						}
					});
		} else {
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle(mContext.getString(R.string.wxts))
					.setPositiveButton(mContext.getString(R.string.qx),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.qkq),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
								}
							}).setMessage(getString(R.string.dkdwfw)).create();
			dialog.show();
		}
	}

	@Override
	public void clickCard() {
		SelectCardPopupWindow mSelectCardPopupWindow = new SelectCardPopupWindow(
				this, this);
		mSelectCardPopupWindow.showAtLocation(findViewById(R.id.root_view),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public void sendCardS(List<Friend> friends) {
		for (int i = 0; i < friends.size(); i++) {
			sendCard(friends.get(i));
		}
	}

	/**
	 * A card is type 8, with the friend's user ID in objectId and the nickname as content.
	 */
	public void sendCard(Friend friend) {
		if (isNotAuthenticated()) {
			return;
		}
		ChatMessage message = new ChatMessage();
		message.setType(8);
		message.setFromUserName(mLoginNickName);
		message.setFromUserId(mLoginUserId);
		message.setTimeSend(TimeUtils.sk_time_current_time());
		message.setObjectId(friend.getUserId());
		message.setContent(friend.getNickName());
		mChatMessages.add(message);
		mChatContentView.notifyDataSetInvalidated(true);
		sendMessage(message);
	}

	@Override
	public void clickRedpacket() {
		Intent intent = new Intent(getApplicationContext(),
				SendRedPacketActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SEND_RED);
	}

	/**
	 * Creates the red packet on the server first and only then sends a type-28 chat message
	 * referring to it; on failure no message is created.
	 */
	public void sendRed(final String type, final String money,
			final String count, final String words,
			final String oneselfReceive, final String password) {
		if (isNotAuthenticated()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		params.put("type", type);
		params.put("money", money);
		params.put("count", count);
		params.put("greetings", words);
		params.put("arriveId", mFriend.getUserId());
		// The payment password is sent as an MD5 hash, and the currency ID comes from currentId,
		// which onActivityResult sets just before this call.
		params.put("password", Md5Util.toMD5(password));
		params.put("oneselfReceive", oneselfReceive);
		params.put("currencyId", currentId);
		HttpUtils.post().url(mConfig.REDPACKET_SEND)
				.params(AppParams.getLog(params)).build()
				.execute(new BaseCallback<RedPacket>(RedPacket.class) {
					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showErrorNet(mContext);
					}

					@Override
					public void onResponse(ObjectResult<RedPacket> result) {
						// A null packet means failure: the server's message is shown, or a fixed
						// fallback text when that message is empty.
						final RedPacket redPacket = result.getData();
						if (redPacket == null) {

							String resultMsg = result.getResultMsg();
							if (!TextUtils.isEmpty(resultMsg))
								ToastUtil.showToast(mContext, resultMsg);
							else
								ToastUtil.showToast(
										mContext,
										MyApplication.getInstance().getString(
												R.string.JX_NotEnough));
						} else {
							String objectId = redPacket.getId();
							ChatMessage message = new ChatMessage();
							message.setType(28);
							message.setFromUserName(mLoginNickName);
							message.setFromUserId(mLoginUserId);
							message.setTimeSend(TimeUtils
									.sk_time_current_time());
							message.setContent(words);
							message.setObjectId(objectId);
							// The packet type is stored in the file path field and the packet
							// status in the file size field; sendText reads both fields back when
							// matching typed text.
							message.setFilePath(type);
							message.setFileSize(redPacket.getStatus());// 扩展字段：红包状态
							mChatMessages.add(message);
							mChatContentView.notifyDataSetInvalidated(true);
							sendMessage(message);
							mChatContentView.updateMyBalance();
						}

					}
				});
	}

	@Override
	public void onInputState() {
		boolean input = PreferenceUtils.getBoolean(getApplicationContext(),
				"INPUT_STATE" + mLoginUserId, false);
		if (input && mService != null) {
			ChatMessage message = new ChatMessage();
			message.setType(201);
			message.setFromUserName(mLoginNickName);
			message.setFromUserId(mLoginUserId);
			message.setTimeSend(TimeUtils.sk_time_current_time());
			mService.sendChatMessage(mFriend.getUserId(), message);
		}

	}

	@Override
	public void zhuanzhang() {
		Intent intent = new Intent(this, TransferActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("userId", mFriend.getUserId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onNewMessage(String fromUserId, ChatMessage message,
			boolean isGroupMsg) {
		boolean handled = false;
		LogUtils.e("onNewMessage()");
		if (mFriend.getUserId().equals(fromUserId)) {
			NoticeVoicePlayer.getInstance().stop();// 停止播放
		}
		if (!isGroupMsg && mFriend.getUserId().compareToIgnoreCase(fromUserId) == 0) {
			message.setFromUserId(fromUserId);
			mChatMessages.add(message);
			mChatContentView.notifyDataSetChanged();
			int i = mChatMessages.size() - 1;
			int lastItemPosition = mChatContentView.getLastItemPosition();
			// When the new message's index is before the view's last item position, the user is
			// counted as scrolled up, so the badge count grows; above 100 it shows a fixed text
			// instead of the number.
			if (i < lastItemPosition) {
				mNewCount++;
				mTvNew.setVisibility(View.VISIBLE);
				if (mNewCount > 100) {
					mTvNew.setText(getString(R.string.yxxxjj));
				} else {
					mTvNew.setText(getString(R.string.yxxx) + " " + mNewCount);
				}
				mChatContentView.notifyDataSetChanged();
			} else {
				mChatContentView.notifyDataSetInvalidated(true);
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onMessageSendStateChange(int messageState, int msg_id) {
		LogUtils.e("onMessageSendStateChange()");
		for (int i = 0; i < mChatMessages.size(); i++) {
			ChatMessage msg = mChatMessages.get(i);
			if (msg_id == msg.get_id()) {
				msg.setMessageState(messageState);
				mChatContentView.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (requestCode == REQUEST_CODE_CAPTURE_PHOTO) {
			MyApplication.GalleyNotBackGround = false;
			if (resultCode == Activity.RESULT_OK) {
				if (mNewPhotoUri != null)
					giveLuban(new File(mNewPhotoUri.getPath()));
			}
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
			MyApplication.GalleyNotBackGround = false;
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> stringArrayListExtra = data
						.getStringArrayListExtra("select_result");
				if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
					for (String path : stringArrayListExtra) {
						// GIFs are sent as they are, because compression would drop the animation;
						// every other picked image is compressed first.
						if (CollectionUtil.getFileType(path)
								.equalsIgnoreCase("gif")) {
							sendImage(new File(path));
						} else {
							giveLuban(new File(path));
						}
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_SELECT_VIDE0) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String filePath = data.getStringExtra("file_path");
					if (TextUtils.isEmpty(filePath)) {
						ToastUtil.showToast(this, R.string.select_failed);
					} else {
						File file = new File(filePath);
						if (!file.exists()) {
							ToastUtil.showToast(this, R.string.select_failed);
						} else {
							sendVideo(file);
						}
					}

				}
			}
		} else if (requestCode == REQUEST_CODE_SELECT_Locate) {
			if (resultCode == Activity.RESULT_OK) {
				// A latitude or longitude of exactly 0, or an empty address, is treated as a
				// failed location fix.
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String address = data.getStringExtra("address");
				if (latitude == 0 || longitude == 0
						|| TextUtils.isEmpty(address)) {
					ToastUtil.showToast(
							mContext,
							MyApplication.getInstance().getString(
									R.string.JXLoc_StartLocNotice));
				} else {
					sendLocate(latitude, longitude, address);
				}
			}
		}
		else if (requestCode == REQUEST_CODE_SEND_RED && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			String money = bundle.getString("money");
			String secret;
			// Result REQUEST_CODE_SEND_RED_PT takes the message text from "greetings"; any other
			// result code takes it from "password".
			if (resultCode == REQUEST_CODE_SEND_RED_PT) {
				secret = bundle.getString("greetings");
			} else {
				secret = bundle.getString("password");
			}
			String count = bundle.getString("count");
			String type = bundle.getString("type");
			String password = bundle.getString("payPwd");
			String oneselfReceive = bundle.getString("oneselfReceive");
			currentId = bundle.getString("currentId");
			sendRed(type, money, count, secret, oneselfReceive, password);
		}
	}

	/**
	 * Compresses a batch and collects each output path into mPhotoList, which clickPhoto uses to
	 * reduce the picker limit.
	 */
	private void luban(ArrayList<String> stringArrayListExtra) {
		Luban.with(this).load(stringArrayListExtra).setCompressListener(new OnCompressListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(File file) {
				mPhotoList.add(file.getPath());
			}

			@Override
			public void onError(Throwable e) {

			}
		}).launch();
	}

	/**
	 * Compresses one image and sends the result. If compression fails, the original file, the
	 * method's own parameter, is sent instead, so a picked image is always sent.
	 */
	private void giveLuban(File file) {
		Log.e("zq", "压缩前图片路径:" + file.getPath() + "压缩前图片大小:" + file.length() / 1024 + "KB");
		Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						Log.e("zq", "开始压缩");
					}

					@Override
					public void onSuccess(File file) {
						Log.e("zq", "压缩成功");
						Log.e("zq", "压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
						sendImage(file);
					}

					@Override
					public void onError(Throwable e) {
						Log.e("zq", "压缩失败");
						sendImage(file);
					}
				}).launch();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void helloEventBus(MessageEventRequert message) {
		this.requstImageText(message.url);
	}

	private void requstImageText(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				ToastUtil.showErrorNet(mContext);
			}
		});
		addDefaultRequest(stringRequest);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void helloEventBus(MessageEventGpu message) {
		giveLuban(new File(message.event));
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void helloEventBus(MessageUploadChatRecord message) {

		// Asks for a name, then uploads the message IDs carried by the event under that name.
		CreateCourseDialog dialog = new CreateCourseDialog(ChatActivity.this, new CreateCourseDialog.CoureseDialogConfirmListener() {
			@Override
			public void onClick(String content) {
				upLoadChatList(message.chatIds, content);
			}
		});
		dialog.show();
	}

	/**
	 * Sends the IDs, the user, the name and the current time to the server, and shows a success
	 * toast when the result code is 1 and the server message otherwise.
	 */
	private void upLoadChatList(final String chatIds, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		params.put("messageIds", chatIds);
		params.put("userId", mLoginUserId);
		params.put("courseName", name);
		params.put("createTime", "" + TimeUtils.sk_time_current_time());


		DialogHelper
				.showDefaulteMessageProgressDialog(ChatActivity.this);
		HttpUtils.get().url(mConfig.USER_ADD_COURSE).params(params).build()
				.execute(new BaseCallback<Void>(Void.class) {
					public void onResponse(ObjectResult<Void> result) {
						DialogHelper.dismissProgressDialog();
						ToastUtil.showToast(getApplicationContext(), result.getResultCode() == 1 ? "课件创建成功" : result.getResultMsg());
					}

					@Override
					public void onError(Call call, Exception e) {
						DialogHelper.dismissProgressDialog();
						ToastUtil.showErrorNet(mContext);
					}
				});



	}

	@Override
	public void clickPwdRed(String str) {
		mChatBottomView.getmChatEdit().setText(str);
	}

	private ArrayList<String> mPhotoList = new ArrayList<>();

	private void register() {
		// Subscribes to the local broadcasts that RefreshBroadcastReceiver handles; onDestroy
		// unregisters the same receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("IsRead");
		intentFilter.addAction("Refresh");
		intentFilter.addAction("MSG_BACK");// 消息撤回
		intentFilter.addAction("inputing");
		intentFilter.addAction(Constants.CHAT_MESSAGE_DELETE_ACTION);
		intentFilter.addAction("com.syroza.circlr.action.msg_chat_update");
		intentFilter.addAction("TYPE_DELALL");// 关系 消息被删除或被拉入黑名单
												// 以后返回到首页
		intentFilter.addAction("QC_FINISH");
		MsgBroadcast.register(this, receiver, intentFilter);
	}

	private void initActionBar() {
		// Replaces the system action bar with custom title views, wiring back, read-delete toggle,
		// quick group creation, multi-select cancel and the optional chat background.
		getSupportActionBar().hide();
		findViewById(R.id.iv_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doBack();
					}
				});
		nameTv = (TextView) findViewById(R.id.tv_title_center);
		String remarkName = mFriend.getRemarkName();
		// The title prefers the remark name over the nickname; user "10000" always gets a fixed
		// title.
		if ("10000".equals(mFriend.getUserId())) {
			nameTv.setText(getString(R.string.SystemMessage));
		} else if (TextUtils.isEmpty(remarkName)) {
			nameTv.setText(mFriend.getNickName());
		} else {
			nameTv.setText(remarkName);
		}
		// 阅读后即删开关
		readDeleteCheckBox = (CheckBox) findViewById(R.id.cb_title_right);
		readDeleteCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The toggle only sets isReadDel for later messages; turning it on also
						// shows an explanatory tip.
						ChatActivity.this.isReadDel = isChecked ? 1 : 0;
						if (isChecked) {
							tipDialog = new TipDialog(ChatActivity.this);
							tipDialog.setmConfirmOnClickListener(MyApplication
									.getInstance().getString(
											R.string.JX_ReadDeleteTip),
									new TipDialog.ConfirmOnClickListener() {

										@Override
										public void confirm() {

										}
									});
							tipDialog.show();
						}
					}
				});
		// 快速创建群组
		mQuicklyCG = (ImageView) findViewById(R.id.iv_title_right);
		mQuicklyCG.setImageResource(R.drawable.ic_app_add);
		mQuicklyCG.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectContactsActivity.class);
				intent.putExtra("QuicklyCreateGroup", true);
				intent.putExtra("ChatObjectId", mFriend.getUserId());
				String name = mFriend.getRemarkName();
				if (TextUtils.isEmpty(name)) {
					name = mFriend.getNickName();
				}
				intent.putExtra("ChatObjectName", name);
				startActivity(intent);
			}
		});
		mTvRight = (TextView) findViewById(R.id.tv_title_right);
		mTvRight.setText(getString(R.string.qx));
		mTvRight.setVisibility(View.GONE);
		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChatContentView.cancelSelectSend();
			}
		});
		// A custom background is loaded from the per-user preference unless it is empty or
		// "reset", falling back to the default chat colour on load error.
		String mChatBg = PreferenceUtils.getString(this, mLoginUserId
				+ "ChangeChat");
		if (!TextUtils.isEmpty(mChatBg) && !mChatBg.equals("reset")) {
			ImageView mChatBgIv = (ImageView) findViewById(R.id.chat_bg);
			Glide.with(this).load(mChatBg)
					.error(getResources().getDrawable(R.color.chat_bg))
					.into(mChatBgIv);
		}
	}

	private void initFriendState() {
		// Fetches the friend's profile. A user type of 2 switches to the public menu; otherwise
		// the online state is appended to the current title.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		params.put("userId", mFriend.getUserId());

		HttpUtils.get().url(mConfig.USER_GET_URL).params(AppParams.getLog(params)).build()
				.execute(new BaseCallback<User>(User.class) {

					@Override
					public void onResponse(ObjectResult<User> result) {
						User user = result.getData();
						if (user != null && user.getUserType() == 2) {
							initSpecialMeun();
						} else {
							if (null != user) {
								String name = nameTv.getText()
										.toString();
								// The status is appended to whatever the title shows at that
								// moment; state 0 adds the offline label, state 1 the online
								// label, and any other value leaves it unchanged.
								switch (user.getOnlinestate()) {
								case 0:
									nameTv.setText(name
											+ "("
											+ MyApplication
													.getInstance()
													.getString(
															R.string.JX_OffLine)
											+ ")");
									break;
								case 1:
									nameTv.setText(name
											+ "("
											+ MyApplication
													.getInstance()
													.getString(
															R.string.JX_OnLine)
											+ ")");
									break;
								default:
									break;
								}
							}
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showErrorNet(mContext);
					}
				});
	}

	private void initSpecialMeun() {
		// Fills the bottom bar's room menu only when the server returns at least one entry.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mFriend.getUserId());
		params.put("access_token", MyApplication.getInstance().mAccessToken);

		HttpUtils.get().url(mConfig.USER_GET_PUBLIC_MENU).params(params).build()
				.execute(new ListCallback<PublicMenu>(PublicMenu.class) {

					@Override
					public void onResponse(ArrayResult<PublicMenu> result) {
						List<PublicMenu> dtas = result.getData();
						if (dtas != null && dtas.size() > 0)
							mChatBottomView.fillRoomMeun(dtas);

					}

					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showErrorNet(mContext);
					}
				});
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		// A disconnect nulls mService, which the send paths treat as offline. On connect, any
		// notification for this friend is removed; failures there are swallowed and mService may
		// still have been set.
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mService = ((CoreService.CoreServiceBinder) service)
						.getService();
				mService.removeNotification(mFriend.getUserId());
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Once an upload succeeds, the message, now carrying the remote file, is sent over the
	 * service. On failure the matching message is marked with state 2 in memory and in the
	 * database.
	 */
	private UploadEngine.ImFileUploadResponse mUploadResponse = new UploadEngine.ImFileUploadResponse() {

		@Override
		public void onSuccess(String toUserId, ChatMessage message) {
			mService.sendChatMessage(mFriend.getUserId(), DESMessage(message));
		}

		@Override
		public void onFailure(String toUserId, ChatMessage message) {
			for (int i = 0; i < mChatMessages.size(); i++) {
				ChatMessage msg = mChatMessages.get(i);
				if (message.get_id() == msg.get_id()) {
					msg.setMessageState(2);
					ChatMessageDao.getInstance().updateMessageSendState(
							mLoginUserId, mFriend.getUserId(),
							message.get_id(), 2);
					mChatContentView.notifyDataSetInvalidated(false);
					break;
				}
			}
		}
	};

	/**
	 * Requests one server page of messages older than the oldest one shown. On error it still
	 * falls back to scrollToMsg, so local history is displayed.
	 */
	public void getNetSingle() {
		Map<String, String> params = new HashMap<String, String>();
		long startTime = 0L;
		if (mChatMessages != null && mChatMessages.size() > 0) {
			// Send times are multiplied by 1000 for the server. A result below 1000000, such as 0
			// from an empty list, is replaced by the current time in milliseconds.
			startTime = mChatMessages.get(0).getTimeSend() * 1000L;
		}
		if (startTime < 1000000L) {
			startTime = System.currentTimeMillis();
		}
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		params.put("receiver", mFriend.getUserId());
		params.put("pageSize", mPageSize + "");
		// The page index is always 0 and the start bound is fixed; paging backwards works only by
		// moving endTime to the oldest loaded message.
		params.put("pageIndex", "0");
		params.put("startTime", "1262275200000");
		params.put("endTime", startTime + "");

		HttpUtils.get().url(mConfig.GET_CHAT_MSG).params(params).build()
				.execute(new ListCallback<ChatRecord>(ChatRecord.class) {
					@Override
					public void onResponse(ArrayResult<ChatRecord> result) {
						setListData(result);
					}

					@Override
					public void onError(Call call, Exception e) {
						mChatContentView.headerRefreshingCompleted();
						ToastUtil.showErrorNet(mContext);
						scrollToMsg();
					}
				});
	}

	/**
	 * Converts each server record into a ChatMessage and stores the ones messageFilter keeps;
	 * nothing is added to mChatMessages directly, so the screen is refilled from the database
	 * afterwards.
	 */
	private void setListData(ArrayResult<ChatRecord> result) {
		List<ChatRecord> datas = result.getData();
		if (null != datas && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				ChatRecord data = datas.get(i);
				// The body arrives with escaped quotes, which must be restored before it can be
				// parsed as JSON.
				String messageBody = data.getBody().replaceAll("&quot;", "\"");

				String fromId = CharUtils.findMessageById(data.getMessage());

				ChatMessage chatMessage = new ChatMessage(messageBody);
				// Records hold the encrypted copy, so the content is decrypted before it is stored
				// locally.
				XChatMessageListener.decryptDES(chatMessage); // 记录里存的是加密的副本
				chatMessage.setSendRead(true);
				// A record without a packet ID gets a fresh one, because later lookups, read
				// receipts and withdrawals match messages by packet ID.
				if (TextUtils.isEmpty(chatMessage.getPacketId())) {
					chatMessage.setPacketId(UUID.randomUUID().toString()
							.replaceAll("-", ""));
				}
				chatMessage.setFromUserId(fromId);
				chatMessage.setMessageState(1);
				int type = chatMessage.getType();
				if (fromId.equals(mLoginUserId)) {
					chatMessage.setMySend(true);
				}
				if (83 == type) {
					String fromNickName = chatMessage.getFromUserName();
					String toName = null;
					if (chatMessage.getFromUserId().equals(mLoginUserId)) {
						fromNickName = getString(R.string.you);
						toName = getString(R.string.youself);
					} else {
						toName = getString(R.string.your);
					}
					String content = fromNickName + getString(R.string.lql)
							+ toName + getString(R.string.dhb);
					chatMessage.setContent(content);
				}
				if (messageFilter(type)) {
					ChatMessageDao.getInstance().saveNewSingleChatMessage(
							mLoginUserId, mFriend.getUserId(), chatMessage);
				}
			}
			// A full page of exactly mPageSize records means there may be more; for example, 20 of
			// 20 keeps paging open and 13 closes it.
			mHasMoreData = datas.size() == mPageSize;
			notifyChatAdapter();
		} else {
			mHasMoreData = false;
			mChatContentView.headerRefreshingCompleted();
			mChatContentView.setNeedRefresh(false);
		}
		// Runs after every response, even an empty one, so the database is always re-read into the
		// list.
		scrollToMsg();
	}

	/**
	 * Reads one local page older than the oldest shown message, using the same bound rule as
	 * locationMsg, and prepends it in reverse DAO order.
	 */
	private void notifyChatAdapter() {
		LogUtils.e("notifyChatAdapter()");
		if (mChatMessages.size() > 0) {
			mMinTime = mChatMessages.get(0).getTimeSend();
		} else {
			ChatMessage chat = ChatMessageDao.getInstance()
					.getLastChatMessage(mLoginUserId, mFriend.getUserId());
			if (null != chat && chat.getTimeSend() != 0) {
				mMinTime = chat.getTimeSend() + 2;
			} else {
				mMinTime = TimeUtils.sk_time_current_time();
			}
		}
		List<ChatMessage> chatLists = ChatMessageDao.getInstance()
				.getSingleChatMessages(mLoginUserId, mFriend.getUserId(),
						mMinTime, mPageSize);

		if (null != chatLists && chatLists.size() != 0) {
			for (int i = 0; i < chatLists.size(); i++) {
				ChatMessage message = chatLists.get(i);
				mChatMessages.add(0, message);
			}
			mChatContentView.notifyDataSetInvalidated(chatLists.size());
			mChatContentView.headerRefreshingCompleted();
			if (!mHasMoreData) {
				mChatContentView.setNeedRefresh(false);
			}
		} else {
			mHasMoreData = false;
		}
	}

	// 过滤掉不需要显示和存储的消息
	public static boolean messageFilter(int type) {
		// Keeps only types up to 100 other than 26; for example type 28 is kept while 201, 202 and
		// every 500-range type are dropped. The single checks above the last one are all covered
		// by the greater-than-100 test, except 26.
		boolean keep = true;
		if (type == 201 || type == 26) {
			keep = false;
		} else if (type == 508) {
			keep = false;
		} else if (type == 500) {
			keep = false;
		} else if (type == 501) {
			keep = false;
		} else if (type == 502) {
			keep = false;
		} else if (type == 504) {
			keep = false;
		} else if (type == 505) {
			keep = false;
		} else if (type == 506) {
			keep = false;
		} else if (type == 507) {
			keep = false;
		} else if (type == 509) {
			keep = false;
		} else if (type == 503) {
			keep = false;
		} else if (type == 202) {
			keep = false;
		} else if (type > 100) {
			keep = false;
		}
		return keep;
	}

	// 分享图片或自动转发消息
	private void instantChatMessage() {
		// A share takes priority over forwarding. The share flag is cleared first, so a second
		// onStart does not resend the image.
		if(isShare){
			isShare = false;
			giveLuban(new File(mShareImgPath));
		}else if(!TextUtils.isEmpty(instantMessage)){
			// Waits one second after start, then copies the stored message from the source chat,
			// re-stamps it as mine with a new packet ID and time, stores it in this chat and sends
			// it. Clearing instantMessage prevents a resend on the next onStart.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String toUserid = getIntent().getStringExtra("fromUserId");
					ChatMessage chatMessage = ChatMessageDao.getInstance().findMsgById(
							mLoginUserId, toUserid, instantMessage);
					
					chatMessage.setFromUserId(mLoginUserId);
					chatMessage.setFromUserName(mLoginNickName);
					chatMessage.setMySend(true);
					chatMessage.setReSendCount(0);
					chatMessage.setSendRead(false);
					chatMessage.setTimeSend(TimeUtils.sk_time_current_time());
					chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
					mChatMessages.add(chatMessage);
					mChatContentView.notifyDataSetInvalidated(true);
					ChatMessageDao.getInstance().saveNewSingleChatMessage(
							mLoginUserId, mFriend.getUserId(), chatMessage);
					mService.sendChatMessage(mFriend.getUserId(), chatMessage);
					instantMessage=null;
				}
			}, 1000);
		}else if(null!=instantMessages){
			// Multiple forwarded IDs are handled in order, each getting its own packet ID and
			// timestamp, and the list is cleared afterwards so a later onStart does not repeat
			// them.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String toUserid = getIntent().getStringExtra("fromUserId");
					if(null!=instantMessages){
						for (int i = 0; i < instantMessages.size(); i++) {
							ChatMessage chatMessage = ChatMessageDao.getInstance().findMsgById(
									mLoginUserId, toUserid, instantMessages.get(i));

							chatMessage.setFromUserId(mLoginUserId);
							chatMessage.setFromUserName(mLoginNickName);
							chatMessage.setMySend(true);
							chatMessage.setReSendCount(0);
							chatMessage.setSendRead(false);
							chatMessage.setTimeSend(TimeUtils.sk_time_current_time());
							chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
							mChatMessages.add(chatMessage);
							mChatContentView.notifyDataSetInvalidated(true);
							ChatMessageDao.getInstance().saveNewSingleChatMessage(
									mLoginUserId, mFriend.getUserId(), chatMessage);
							mService.sendChatMessage(mFriend.getUserId(), chatMessage);
						}
						instantMessages=null;
					}
				}
			}, 1000);
		}
	}

	/**
	 * 判断消息是否不可发送：对方在黑名单中时提示并标记发送失败
	 * 
	 * @param message
	 * @return 不可发送时返回 true
	 */
	public boolean interprect(ChatMessage message) {
		// Returns true and marks the message as failed with state 2 when the current friend
		// appears in the blacklist, showing a toast once for each matching entry. When the
		// blacklist has not been loaded, it also returns true, without the toast or the state
		// change.
		boolean result = true;
		int i = 0;
		if (mBlackList != null) {
			for (Friend friend : mBlackList) {
				if (friend.getUserId().equals(mFriend.getUserId())) {
					Toast.makeText(mContext, getString(R.string.yjrhmd),
							Toast.LENGTH_SHORT).show();
					i++;
				}
			}
			if (i != 0) {
				result = true;
				ListenerManager.getInstance().notifyMessageSendStateChange(
						mLoginUserId, mFriend.getUserId(), message.get_id(), 2);
			} else {
				result = false;
			}
		}
		return result;
	}

	// 发出去的是加密的副本，界面上的消息仍是明文
	private ChatMessage DESMessage(ChatMessage message) {
		// Only messages flagged as encrypted are changed: a copy is built from the message JSON
		// with the content encrypted, while the on-screen message keeps the plain text. On an
		// exception the original message is returned unchanged.
		if (message.getIsEncrypt() == 1) {
			try {
				String encryptContent = DES.encryptDES(message.getContent(),
						"12345678");
				ChatMessage copy = new ChatMessage(message.toJsonString(false));
				// The copy keeps the local _id, so send-state callbacks still find the on-screen
				// message.
				copy.set_id(message.get_id());
				copy.setContent(encryptContent);
				return copy;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return message;
	}

	// 未连接时弹出重连提示并返回 true
	public boolean isNotAuthenticated() {
		// Besides returning true when offline, this shows the reconnect dialog as a side effect,
		// so callers only need to return.
		if (mService != null && mService.isAuthenticated()) {
			return false;
		} else {
			ReConnectThreadStart();
			return true;
		}
	}

	public void ReConnectThreadStart() {
		// Offers to reconnect; confirming shows a progress dialog and starts ReConnectThread,
		// which dismisses it.
		new AlertDialog.Builder(this)
				.setTitle(MyApplication.getInstance().getString(R.string.JX_Tip))
				.setMessage(getString(R.string.you_are_offline))
				.setPositiveButton(
						MyApplication.getInstance().getString(R.string.RECONNECT),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DialogHelper
										.showDefaulteMessageProgressDialog(ChatActivity.this);
								new ReConnectThread().start();
							}
						})
				.setNegativeButton(
						MyApplication.getInstance().getString(R.string.NO), null)
				.show();
	}

	public class ReConnectThread extends Thread {
		/**
		 * Runs off the main thread. It logs out without stopping the service, then posts a login
		 * with the stored credentials three seconds later on the main thread through a view,
		 * dismissing the progress dialog either way.
		 */
		@Override
		public void run() {
			if (mService == null) {
				runOnUiThread(new Runnable() { // 提示要在主线程
					@Override
					public void run() {
						DialogHelper.dismissProgressDialog();
						ToastUtil.showErrorNet(ChatActivity.this);
					}
				});
				return;
			}
			mService.logoutWithOutStopSelf();

			mChatContentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mService.getmConnectionManager() != null) {
						mService.getmConnectionManager().login(
								mLoginUserId,
								MyApplication.getInstance().mLoginUser
										.getPassword());
						DialogHelper.dismissProgressDialog();
					} else {
						DialogHelper.dismissProgressDialog();
					}
				}
			}, 3 * 1000);
		}
	}

	private CharSequence mTitle;

	/**
	 * Runs for seven seconds, ticking once a second. Every tick rewrites the title and the finish
	 * restores the saved title, so restarting it on each typing broadcast extends the indicator.
	 */
	CountDownTimer typingTimer = new CountDownTimer(7 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			nameTv.setText(getString(R.string.zzsr));
		}

		@Override
		public void onFinish() {
			nameTv.setText(mTitle);
			mTitle = null;
		}
	};

	RefreshBroadcastReceiver receiver = new RefreshBroadcastReceiver();

	/**
	 * Handles the local broadcasts registered in register, each changing mChatMessages in place
	 * and refreshing the view.
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("IsRead")) {
				// A read receipt marks the message with that packet ID as read. If the message
				// changed, for example a read-delete message, its type and content are refreshed
				// from the database and only that row is updated.
				Bundle bundle = intent.getExtras();
				String packetId = bundle.getString("packetId");
				boolean isReadChange = bundle.getBoolean("isReadChange");
				for (int i = 0; i < mChatMessages.size(); i++) {
					ChatMessage msg = mChatMessages.get(i);
					if (msg.getPacketId().equals(packetId)) {
						msg.setSendRead(true);
						if (isReadChange) {
							ChatMessage msgById = ChatMessageDao.getInstance()
									.findMsgById(mLoginUserId,
											mFriend.getUserId(), packetId);
							if (null != msgById) {
								msg.setType(msgById.getType());
								msg.setContent(msgById.getContent());
								mChatContentView.notifySingleDate(i, msgById);
								return;
							}
						}
						mChatContentView.notifyDataSetInvalidated();
						return;
					}
				}
			} else if (action.equals("inputing")
					&& mFriend.getUserId().equals(intent.getStringExtra("fromUserId"))) {
				// The original title, including any online status, is captured only on the first
				// typing broadcast, so repeated broadcasts do not capture the typing text itself.
				if (mTitle == null) {
					mTitle = nameTv.getText(); // 含在线状态，输入提示结束后恢复
				}
				nameTv.setText(MyApplication.getInstance().getString(
						R.string.JX_Entering));
				typingTimer.cancel();
				typingTimer.start();
			} else if (action.equals("Refresh")) {
				// Gives the packet ID from the broadcast to the first message that still has none
				// and marks it unread; the fromId and type extras are read but not used.
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String packetId = bundle.getString("packetId");
					bundle.getString("fromId");
					bundle.getInt("type");
					for (int i = 0; i < mChatMessages.size(); i++) {
						ChatMessage msg = mChatMessages.get(i);
						if (msg.getPacketId() == null) {
							msg.setSendRead(false);
							msg.setFromUserId(mFriend.getUserId());
							msg.setPacketId(packetId);
							break;
						}
					}
					mChatContentView.notifyDataSetInvalidated();
				}
			} else if (action.equals("MSG_BACK")) {
				// On a withdrawal, the matching message takes its new content and type from the
				// database copy.
				String packetId = intent.getStringExtra("packetId");
				if (!TextUtils.isEmpty(packetId)) {
					for (ChatMessage chatMessage : mChatMessages) {
						if (packetId.equals(chatMessage.getPacketId())) {
							ChatMessage chat = ChatMessageDao.getInstance()
									.findMsgById(mLoginUserId,
											mFriend.getUserId(), packetId);
							chatMessage.setContent(chat.getContent());
							chatMessage.setType(chat.getType());
							break;
						}
					}
					mChatContentView.notifyDataSetInvalidated(true);
				}
			} else if (action.equals(Constants.CHAT_MESSAGE_DELETE_ACTION)) {
				if (null != mChatContentView) {
					// 10000 is the default meaning no position was given. Ordinary messages are
					// deleted from the database and then from the list; read-delete messages are
					// removed only when they were received, not sent.
					int position = intent.getIntExtra(
							Constants.CHAT_REMOVE_MESSAGE_POSITION, 10000);
					if (position != 10000) {
						ChatMessage message = mChatMessages.get(position);
						if (message.getIsReadDel() == 0) {
							Log.e("zq", "非阅后即焚，为用户手动删除");
							boolean isSuccess = ChatMessageDao.getInstance()
									.deleteSingleChatMessage(mLoginUserId,
											mFriend.getUserId(), message);
							if (isSuccess) {
								Log.e("zq", "删除成功");
								mChatMessages.remove(position);
								mChatContentView.notifyDataSetInvalidated(true);
								// When the removed message was the last one and others remain, the
								// removed object itself is blanked to an empty type-1 message and
								// passed to updateLastChatMessage.
								if (mChatMessages.size() == position
										&& mChatMessages.size() != 0) {
									message.setType(1);
									message.setContent("");
									FriendDao.getInstance()
											.updateLastChatMessage(mLoginUserId,
													mFriend.getUserId(),
													message);
								}
								Toast.makeText(
										mContext,
										MyApplication
												.getInstance()
												.getString(
														R.string.JXAlert_DeleteOK),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										R.string.delete_failed,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							if (!message.isMySend()) {
								Log.e("zq", "阅后即焚，接收方查看后删除"
										+ message.getPacketId());
								boolean isSuccess = ChatMessageDao
										.getInstance().deleteSingleChatMessage(
												mLoginUserId,
												mFriend.getUserId(), message);
								if (isSuccess) {
									Log.e("zq", "删除成功");
									mChatMessages.remove(position);
									mChatContentView
											.notifyDataSetInvalidated(true);
								} else {
									Toast.makeText(mContext,
											R.string.delete_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			} else if (action.equals("com.syroza.circlr.action.msg_chat_update")) {
				// Compares the newest stored message with the last shown one by packet ID and
				// appends it only when they differ, so a repeated broadcast does not duplicate it.
				ChatMessage chat = ChatMessageDao.getInstance()
						.getLastChatMessage(mLoginUserId, mFriend.getUserId());
				if (null != chat && null != mChatMessages
						&& mChatMessages.size() > 0) {
					String packetId = mChatMessages
							.get(mChatMessages.size() - 1).getPacketId();
					if (chat.getPacketId().equals(packetId)) {
						mChatContentView.notifyDataSetInvalidated(true);
					} else {
						mChatMessages.add(chat);
						mChatContentView.notifyDataSetInvalidated(true);
					}
				}
			} else if (action.equals("TYPE_DELALL")) {
				// When this friend deleted or blacklisted the user, a matching toast is shown and
				// the app returns to MainActivity, closing this chat.
				boolean black = intent.getBooleanExtra("BLACK", false);
				String userId = intent.getStringExtra("fromUserId");
				if (mFriend != null && userId != null
						&& userId.equals(mFriend.getUserId())) {
					if (black) {
						ToastUtil.showToast(mContext, getString(R.string.blh));
					} else {
						ToastUtil.showToast(mContext, MyApplication
								.getInstance().getString(
										R.string.JXAlert_DeleteFirend));
					}
					Intent mainIntent = new Intent(mContext, MainActivity.class);
					startActivity(mainIntent);
					finish();
				}
			}  else if (action.equals("QC_FINISH")) {
				// Closes the chat unconditionally.
				finish();
			}

		}
	}

}
