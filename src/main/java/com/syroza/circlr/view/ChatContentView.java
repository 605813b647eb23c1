/*
 * A pull-down list that renders ChatMessage rows through the inner ChatAdapter over mDatas. The
 * host supplies that list with setData, keeps changing it, and then calls one of the notify
 * methods. Each row is either a centered tip or a bubble with avatar, optional nickname, send
 * state and content; clicks on bubbles, avatars and names are forwarded to the host's listeners.
 * While attached to a window the view binds CoreService and uses it to send read receipts and to
 * decide whether a resend may show as sending. Selection mode for multi-forward, red-packet
 * handling and delete broadcasts are also driven from here.
 */
package com.syroza.circlr.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventRequert;
import com.syroza.circlr.adapter.MessageUploadChatRecord;
import com.syroza.circlr.audio_x.VoicePlayer;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.tool.SingleImagePreviewActivity;
import com.syroza.circlr.util.Constants;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.xmpp.CoreService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;

import de.greenrobot.event.EventBus;

/**
 * 聊天消息列表：按类型显示消息，左边对方、右边自己；提示类消息居中
 */
public class ChatContentView extends PullDownListView {

    /**
     * Row actions reported to the host; every call is skipped when no listener is set.
     */
    public interface MessageEventListener {
        void onMyAvatarClick();

        void onFriendAvatarClick(String friendUserId);

        void LongAvatarClick(ChatMessage chatMessage);

        void onNickNameClick(String friendUserId);

        void onMessageClick(ChatMessage chatMessage);

        void onMessageLongClick(ChatMessage chatMessage);

        void onEmptyTouch();

        void onSendAgain(ChatMessage chatMessage);

        /**
         * Called with the message and its adapter position when the last long-press item is
         * chosen.
         */
        void onMessageBack(ChatMessage chatMessage, int position);

        void onCallListener(int type);
    }

    public interface ExcessFunctionListener {
        /**
         * Receives the content of a received, unopened type 28 message whose filePath is "3".
         */
        void clickPwdRed(String str);
    }

    /**
     * onSelectListener fires after each selection toggle; selectSendState reports entering (true)
     * or leaving (false) selection mode.
     */
    public interface OnSelectSendListener {
        void onSelectListener();

        void selectSendState(boolean isOpen);
    }

    /**
     * Called only by notifyDataSetChanged() on this view, not by the other notify methods.
     */
    public interface DataChangedListener {
        void onSuccess();
    }

    /**
     * Shared with the host: setData keeps the caller's list rather than a copy, and getDatas
     * returns that same list.
     */
    private List<ChatMessage> mDatas = new ArrayList<>();
    private String mToUserId;
    /**
     * Group chats show sender nicknames and send no automatic read receipts.
     */
    private boolean mIsGroup;
    /**
     * When true, rows show checkboxes, bubble clicks toggle selection, and long clicks are
     * ignored.
     */
    private boolean mSelectMode;
    private MessageEventListener mMessageEventListener;
    private ExcessFunctionListener mExcessFunctionListener;
    private OnSelectSendListener mOnSelectSendListener;
    private DataChangedListener mDataChangedListener;
    private final ChatAdapter mAdapter = new ChatAdapter();
    /**
     * Month-day hour:minute in the device locale; the year is not shown.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    // 发已读回执用
    private CoreService mService;
    /**
     * True only when bindService succeeded, so unbinding is attempted only for a real binding.
     */
    private boolean mBound;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((CoreService.CoreServiceBinder) service).getService();
            // Redraws rows once the service is available, so receipts skipped while it was null
            // are sent by getView.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public ChatContentView(Context context) {
        super(context);
        setAdapter(mAdapter);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // BIND_AUTO_CREATE creates the service if needed; mService stays null until
        // onServiceConnected runs.
        mBound = getContext().bindService(CoreService.getIntent(), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBound) {
            getContext().unbindService(mConnection);
            mBound = false;
        }
        // Cleared here because onServiceDisconnected is not called for an ordinary unbind.
        mService = null;
        super.onDetachedFromWindow();
    }

    public List<ChatMessage> getDatas() {
        return mDatas;
    }

    public void setToUserId(String toUserId) {
        mToUserId = toUserId;
    }

    public void setData(List<ChatMessage> datas) {
        mDatas = datas;
        mAdapter.notifyDataSetChanged();
    }

    public void setMessageEventListener(MessageEventListener listener) {
        mMessageEventListener = listener;
    }

    public void setExcessFunctionListener(ExcessFunctionListener listener) {
        mExcessFunctionListener = listener;
    }

    public void setOnSelectListener(OnSelectSendListener listener) {
        mOnSelectSendListener = listener;
    }

    public void setDataChangedListener(DataChangedListener listener) {
        mDataChangedListener = listener;
    }

    public void set_is_group(boolean isGroup) {
        mIsGroup = isGroup;
    }

    // 本列表不显示余额，红包金额由服务端记账
    public void updateMyBalance() {
    }

    public void scrollToBottom() {
        // Posted so the selection runs after the list has processed the latest data change.
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(mAdapter.getCount());
            }
        });
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (mDataChangedListener != null) {
            mDataChangedListener.onSuccess();
        }
    }

    // 前面插入了 count 条（历史消息），定位到插入的最后一条
    public void notifyDataSetInvalidated(int count) {
        // For example, with 20 messages prepended at indices 0 to 19, position 20 is the message
        // that was first before the insert.
        mAdapter.notifyDataSetChanged();
        setSelection(count);
    }

    public void notifyDataSetInvalidated(boolean scrollToBottom) {
        mAdapter.notifyDataSetChanged();
        if (scrollToBottom) {
            scrollToBottom();
        }
    }

    public void notifyDataSetInvalidated() {
        mAdapter.notifyDataSetChanged();
    }

    public void notifySingleDate(int position, ChatMessage message) {
        // position must be a valid index into the shared list.
        mDatas.set(position, message);
        mAdapter.notifyDataSetChanged();
    }

    public int getLastItemPosition() {
        return getLastVisiblePosition();
    }

    // 退出多选转发
    public void cancelSelectSend() {
        mSelectMode = false;
        // Clears the selection on every message, not only the visible ones.
        for (ChatMessage message : mDatas) {
            message.setSelect(false);
        }
        mAdapter.notifyDataSetChanged();
        if (mOnSelectSendListener != null) {
            mOnSelectSendListener.selectSendState(false);
        }
    }

    // 拆红包：对方发的未领红包（fileSize 1）标记为已领
    public void openRed(ChatMessage message) {
        // Only a received message with fileSize 1 can be opened; own messages and those already at
        // 0 only show the toast.
        if (message.isMySend() || message.getFileSize() != 1) {
            ToastUtil.showToast(getContext(), "红包已领取");
            return;
        }
        message.setFileSize(0);
        // The row is keyed by login user, mToUserId and packetId, so setToUserId must have been
        // called first.
        ChatMessageDao.getInstance().updateMessageFilesize(MyApplication.getInstance().mLoginUser.getUserId(),
                mToUserId, message.getPacketId(), 0);
        mAdapter.notifyDataSetChanged();
        ToastUtil.showToast(getContext(), "已领取红包：" + message.getContent());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 点在气泡以外（空白处）
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mMessageEventListener != null) {
            // Fires on every down event that reaches the list, and the superclass still handles
            // the event afterwards.
            mMessageEventListener.onEmptyTouch();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Type 10 or any type of 100 and above is a tip; for example 105 is a tip and 99 is not.
     */
    private static boolean isTip(int type) {
        return type == 10 || type >= 100;
    }

    /**
     * Builds the one-line text used in bubbles, for copying and for link matching. Unknown types
     * fall back to the content, with null treated as empty.
     */
    private String describe(ChatMessage msg) {
        String content = msg.getContent() == null ? "" : msg.getContent();
        switch (msg.getType()) {
            case 3:
                // For example, timeLen 7 gives the voice label followed by 7 and a double quote.
                return "[语音] " + msg.getTimeLen() + "\"";
            case 4:
                return "[" + getContext().getString(R.string.JX_Location) + "] " + (msg.getObjectId() == null ? "" : msg.getObjectId());
            case 5:
                return "[动画表情] " + content;
            case 6:
                return "[" + getContext().getString(R.string.VIDEO) + "] " + fileName(msg);
            case 8:
                return "[" + getContext().getString(R.string.JX_Card) + "] " + content;
            case 9:
                return "[" + getContext().getString(R.string.JX_File) + "] " + fileName(msg);
            case 28:
                // The suffix is added whenever fileSize is not 1, so it appears after openRed sets
                // it to 0.
                return "[红包] " + content + (msg.getFileSize() == 1 ? "" : "（已领取）");
            default:
                return content;
        }
    }

    /**
     * Prefers fileName, otherwise the last path segment of filePath or, if that is empty, of
     * content. "/a/b/clip.mp4" gives "clip.mp4", and a path without '/' comes back whole because
     * lastIndexOf returns -1.
     */
    private static String fileName(ChatMessage msg) {
        if (!TextUtils.isEmpty(msg.getFileName())) {
            return msg.getFileName();
        }
        String path = TextUtils.isEmpty(msg.getFilePath()) ? msg.getContent() : msg.getFilePath();
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    // 图片：本地文件还在就用本地的，否则用上传后的地址
    private static String imageSource(ChatMessage msg) {
        // Used for both image display and voice playback.
        if (!TextUtils.isEmpty(msg.getFilePath()) && new File(msg.getFilePath()).exists()) {
            return msg.getFilePath();
        }
        return msg.getContent();
    }

    // 对方的消息显示出来即回已读（type 26，content 为原消息 packetId）；阅后即焚在查看时回
    private void sendReadReceipt(ChatMessage msg) {
        // When skipped, the message stays unmarked and getView tries again the next time the row
        // is drawn.
        if (mService == null || !mService.isAuthenticated() || TextUtils.isEmpty(msg.getPacketId())) {
            return;
        }
        String loginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        // Marked in memory and in the database before sending, so later draws of the row skip it.
        msg.setSendRead(true);
        ChatMessageDao.getInstance().updateMessageRead(loginUserId, mToUserId, msg.getPacketId(), true);
        ChatMessage receipt = new ChatMessage();
        receipt.setType(26);
        receipt.setContent(msg.getPacketId());
        receipt.setFromUserId(loginUserId);
        receipt.setFromUserName(MyApplication.getInstance().mLoginUser.getNickName());
        // A new 32-character id: a random UUID with its four hyphens removed.
        receipt.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        receipt.setTimeSend(TimeUtils.sk_time_current_time());
        receipt.setSendRead(true);
        mService.sendChatMessage(mToUserId, receipt);
    }

    private void onBubbleClick(final ChatMessage msg, final int position) {
        // In selection mode a click only toggles selection; no type action and no onMessageClick
        // happen.
        if (mSelectMode) {
            msg.setSelect(!msg.isSelect());
            mAdapter.notifyDataSetChanged();
            if (mOnSelectSendListener != null) {
                mOnSelectSendListener.onSelectListener();
            }
            return;
        }
        // Only used by the type 1 branch below.
        Matcher link = Patterns.WEB_URL.matcher(describe(msg));
        // Burn-after-reading comes before every type action. On dismiss, the delete broadcast
        // looks up the message's current index, because the list may have changed while the dialog
        // was open.
        if (!msg.isMySend() && msg.getIsReadDel() == 1) {
            // 阅后即焚：查看后回已读并删除
            sendReadReceipt(msg);
            new AlertDialog.Builder(getContext())
                    .setMessage(describe(msg))
                    .setPositiveButton(R.string.JX_Confirm, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent intent = new Intent(Constants.CHAT_MESSAGE_DELETE_ACTION);
                            intent.putExtra(Constants.CHAT_REMOVE_MESSAGE_POSITION, mDatas.indexOf(msg));
                            getContext().sendBroadcast(intent);
                        }
                    })
                    .show();
        } else if (msg.getType() == 1 && link.find()) {
            // 含链接的文字消息：请求该网址
            String url = link.group();
            EventBus.getDefault().post(new MessageEventRequert(url.contains("://") ? url : "http://" + url));
        } else if (msg.getType() == 2) {
            Intent intent = new Intent(getContext(), SingleImagePreviewActivity.class);
            intent.putExtra("image_uri", imageSource(msg));
            getContext().startActivity(intent);
        } else if (msg.getType() == 3) {
            try {
                // Plays the local file if it still exists, otherwise the uploaded address in
                // content.
                VoicePlayer.instance().play(imageSource(msg));
            } catch (Exception e) {
                ToastUtil.showToast(getContext(), "无法播放");
            }
        } else if (msg.getType() == 8) {
            // Card messages open the profile of the user id stored in objectId.
            Intent intent = new Intent(getContext(), UserInfoActivity.class);
            intent.putExtra("userId", msg.getObjectId());
            getContext().startActivity(intent);
        } else if (msg.getType() == 28) {
            // 口令红包（filePath 3）：把口令填进输入框，发出去即领取
            if (!msg.isMySend() && "3".equals(msg.getFilePath()) && msg.getFileSize() == 1) {
                // Reached only for a received packet with fileSize 1 and filePath "3"; the host is
                // expected to handle the content.
                if (mExcessFunctionListener != null) {
                    mExcessFunctionListener.clickPwdRed(msg.getContent());
                }
            } else {
                // Every other type 28 click goes here, and openRed shows the already-opened toast
                // for own or opened packets.
                openRed(msg);
            }
        }
        // The host is told about every click outside selection mode, after any type action.
        if (mMessageEventListener != null) {
            mMessageEventListener.onMessageClick(msg);
        }
    }

    private void onBubbleLongClick(final ChatMessage msg, final int position) {
        // Long clicks do nothing in selection mode.
        if (mSelectMode) {
            return;
        }
        // The recall item appears only for own messages in state 1 and is last, so index 4 exists
        // only when canBack is true.
        final boolean canBack = msg.isMySend() && msg.getMessageState() == 1;
        final String[] items = canBack ? new String[]{"复制", "删除", "多选", "课件", "撤回"} : new String[]{"复制", "删除", "多选", "课件"};
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("text", describe(msg)));
                        } else if (which == 1) {
                            // Uses the position captured when the row was drawn.
                            Intent intent = new Intent(Constants.CHAT_MESSAGE_DELETE_ACTION);
                            intent.putExtra(Constants.CHAT_REMOVE_MESSAGE_POSITION, position);
                            getContext().sendBroadcast(intent);
                        } else if (which == 2) {
                            // Enters selection mode with the pressed message already selected.
                            mSelectMode = true;
                            msg.setSelect(true);
                            mAdapter.notifyDataSetChanged();
                            if (mOnSelectSendListener != null) {
                                mOnSelectSendListener.selectSendState(true);
                            }
                        } else if (which == 3) {
                            // Posts only the packetId, for a MessageUploadChatRecord subscriber to
                            // act on.
                            EventBus.getDefault().post(new MessageUploadChatRecord(msg.getPacketId()));
                        } else if (mMessageEventListener != null) {
                            // Reached only by index 4, the recall item.
                            mMessageEventListener.onMessageBack(msg, position);
                        }
                    }
                })
                .show();
        // Called right after the menu is shown, before any choice is made.
        if (mMessageEventListener != null) {
            mMessageEventListener.onMessageLongClick(msg);
        }
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when messages are inserted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view used below is set on each call to avoid showing the
            // previous message's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_message, parent, false);
            }
            final ChatMessage msg = mDatas.get(position);
            TextView timeTv = (TextView) convertView.findViewById(R.id.chat_item_time);
            TextView tipTv = (TextView) convertView.findViewById(R.id.chat_item_tip);
            View row = convertView.findViewById(R.id.chat_item_row);

            // 与上一条相隔 5 分钟以上显示时间
            long time = msg.getTimeSend();
            // Times are in seconds; a gap over 300 shows the header. For example, 10:00 then 10:06
            // shows it and 10:00 then 10:04 doesn't. The first row always qualifies, and a time of
            // 0 hides it.
            boolean showTime = position == 0 || time - mDatas.get(position - 1).getTimeSend() > 300;
            timeTv.setVisibility(showTime && time > 0 ? View.VISIBLE : View.GONE);
            // Seconds are multiplied by 1000 for Date; the text is set even when the header is
            // hidden.
            timeTv.setText(mTimeFormat.format(new Date(time * 1000)));

            if (isTip(msg.getType())) {
                tipTv.setVisibility(View.VISIBLE);
                tipTv.setText(msg.getContent());
                row.setVisibility(View.GONE);
                // Tip rows return early: no avatar, state, listeners or read receipt.
                return convertView;
            }
            tipTv.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);

            final boolean mine = msg.isMySend();
            CheckBox selectCb = (CheckBox) convertView.findViewById(R.id.chat_item_select);
            selectCb.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            selectCb.setChecked(msg.isSelect());

            ImageView leftAvatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar_left);
            ImageView rightAvatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar_right);
            ImageView avatar = mine ? rightAvatar : leftAvatar;
            // INVISIBLE rather than GONE keeps the unused avatar's space in the layout.
            leftAvatar.setVisibility(mine ? View.INVISIBLE : View.VISIBLE);
            rightAvatar.setVisibility(mine ? View.VISIBLE : View.INVISIBLE);
            final String userId = mine ? MyApplication.getInstance().mLoginUser.getUserId() : msg.getFromUserId();
            AvatarHelper.getInstance().displayAvatar(userId, avatar, true);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMessageEventListener == null) {
                        return;
                    }
                    if (mine) {
                        mMessageEventListener.onMyAvatarClick();
                    } else {
                        mMessageEventListener.onFriendAvatarClick(userId);
                    }
                }
            });
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mMessageEventListener != null) {
                        mMessageEventListener.LongAvatarClick(msg);
                    }
                    return true;
                }
            });

            LinearLayout body = (LinearLayout) convertView.findViewById(R.id.chat_item_body);
            body.setGravity(mine ? Gravity.END : Gravity.START);
            TextView nameTv = (TextView) convertView.findViewById(R.id.chat_item_name);
            nameTv.setVisibility(mIsGroup && !mine ? View.VISIBLE : View.GONE);
            nameTv.setText(msg.getFromUserName());
            nameTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMessageEventListener != null) {
                        mMessageEventListener.onNickNameClick(msg.getFromUserId());
                    }
                }
            });

            // 发送状态：0 发送中，1 已发送（对方已读显示“已读”），2 失败可重发
            TextView stateTv = (TextView) convertView.findViewById(R.id.chat_item_state);
            // Cleared first because a recycled row may still hold another message's resend
            // listener.
            stateTv.setOnClickListener(null);
            if (!mine) {
                stateTv.setVisibility(View.GONE);
            } else {
                stateTv.setVisibility(View.VISIBLE);
                if (msg.getMessageState() == 2) {
                    stateTv.setText("重发");
                    stateTv.setTextColor(0xFFE53935);
                    stateTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mMessageEventListener != null) {
                                if (mService != null && mService.isAuthenticated()) { // 离线时发不出去，仍可重发
                                    // Shows sending again only with an authenticated service, but
                                    // onSendAgain is called in both cases.
                                    msg.setMessageState(0);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mMessageEventListener.onSendAgain(msg);
                            }
                        }
                    });
                } else {
                    // State 0 shows sending; otherwise read if the read flag is set, else
                    // delivered.
                    stateTv.setText(msg.getMessageState() == 0 ? "发送中" : msg.isSendRead() ? "已读" : "送达");
                    stateTv.setTextColor(0xFF999999);
                }
            }

            View bubble = convertView.findViewById(R.id.chat_item_bubble);
            bubble.setBackgroundColor(mine ? 0xFF9EEA6A : 0xFFFFFFFF);
            ImageView imageIv = (ImageView) convertView.findViewById(R.id.chat_item_image);
            TextView textTv = (TextView) convertView.findViewById(R.id.chat_item_text);
            TextView burnTv = (TextView) convertView.findViewById(R.id.chat_item_burn);
            // A received burn message hides its content behind a placeholder until clicked. Own
            // burn messages still show their content, and the burn marker is visible on both.
            boolean burnHidden = !mine && msg.getIsReadDel() == 1;
            burnTv.setVisibility(msg.getIsReadDel() == 1 ? View.VISIBLE : View.GONE);
            if (msg.getType() == 2 && !burnHidden) {
                imageIv.setVisibility(View.VISIBLE);
                textTv.setVisibility(View.GONE);
                // Loads either the local path or the uploaded address, as imageSource decides.
                Glide.with(getContext()).load(imageSource(msg)).into(imageIv);
            } else {
                imageIv.setVisibility(View.GONE);
                textTv.setVisibility(View.VISIBLE);
                textTv.setText(burnHidden ? "点击查看" : describe(msg));
            }
            // Rebound on every draw so the listeners capture this row's message and position.
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBubbleClick(msg, position);
                }
            });
            bubble.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onBubbleLongClick(msg, position);
                    return true;
                }
            });

            // Sent only in one-to-one chats, for received messages not yet marked; burn messages
            // are skipped because they send theirs when viewed.
            if (!mine && !mIsGroup && !msg.isSendRead() && msg.getIsReadDel() != 1) {
                sendReadReceipt(msg);
            }
            return convertView;
        }
    }
}
