/*
 * Runs a group chat screen. It loads stored messages for the room into mMessages, joins the room
 * through the bound CoreService, and appends both sent and received messages to that same list.
 * Received messages arrive through the ChatMessageListener registered with ListenerManager. Sent
 * messages are saved locally first, pushed as a groupchat packet, and then marked with the
 * outcome. onCreate fills the list before binding the service, so the join can ask only for
 * history after the newest stored message.
 */
package com.syroza.circlr.ui.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.xmpp.CoreService;
import com.syroza.circlr.xmpp.ListenerManager;
import com.syroza.circlr.xmpp.XmppConnectionManager;
import com.syroza.circlr.xmpp.listener.ChatMessageListener;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 群聊：加入群 "userId"（群 jid），显示本地保存的群消息，发送文字消息
 */
public class MucChatActivity extends BaseActivity implements ChatMessageListener {
    /**
     * The cap on how many stored messages are loaded when the screen is not opened from a search.
     */
    private static final int PAGE_SIZE = 100;
    private String mRoomJid;
    private String mLoginUserId;
    private String mLoginNickName;
    /**
     * Null until the binding connects, and null again after a disconnect; sendToRoom treats null
     * as a failed send.
     */
    private CoreService mService;
    private EditText mChatEdit;
    private ListView mListView;
    /**
     * The backing list of mAdapter, so every add must be followed by notifyDataSetChanged.
     */
    private final List<ChatMessage> mMessages = new ArrayList<>();
    private ArrayAdapter<ChatMessage> mAdapter;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((CoreService.CoreServiceBinder) service).getService();
            // 取最后一条消息之后的群历史
            long lastSeconds = 0;
            if (!mMessages.isEmpty()) {
                // The time since the newest loaded message plus one, in the units
                // sk_time_current_time returns. With now at 1000 and the last message at 940, this
                // gives 61; with no messages it stays 0.
                lastSeconds = TimeUtils.sk_time_current_time() - mMessages.get(mMessages.size() - 1).getTimeSend() + 1;
            }
            // Math.max keeps a message stamped in the future from producing a negative window.
            mService.joinMucChat(mRoomJid, mLoginNickName, Math.max(lastSeconds, 0));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_chat);
        // Here the userId extra carries the room jid, not a person's id.
        mRoomJid = getIntent().getStringExtra("userId");
        setTitle(getIntent().getStringExtra("nickName"));
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        mLoginNickName = MyApplication.getInstance().mLoginUser.getNickName();

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ArrayAdapter<ChatMessage>(this, android.R.layout.simple_list_item_1, mMessages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                ChatMessage message = getItem(position);
                // Types 10 and 100 and above show only their content, centred, with no sender
                // name.
                if (message.getType() == 10 || message.getType() >= 100) {
                    // 提示消息居中
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(message.getContent());
                } else {
                    // Ordinary messages align right when sent by this user and left otherwise,
                    // with the sender name above the text.
                    tv.setGravity(message.isMySend() ? Gravity.RIGHT : Gravity.LEFT);
                    String text = message.getFromUserName() + "\n" + message.getContent();
                    // State 2 is what sendText stores when the packet could not go out, so such
                    // messages get a failure line appended.
                    if (message.getMessageState() == 2) {
                        text += "\n" + getString(R.string.muc_send_failed);
                    }
                    tv.setText(text);
                }
                return tv;
            }
        };
        mListView.setAdapter(mAdapter);
        // Must run before bindService below, because onServiceConnected reads the last loaded
        // message.
        loadMessages();

        mChatEdit = (EditText) findViewById(R.id.chat_edit);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        ListenerManager.getInstance().addChatMessageListener(this);
        bindService(CoreService.getIntent(), mConnection, BIND_AUTO_CREATE);
    }

    /**
     * 最近的消息；从搜索进入时从搜到的那条起
     */
    private void loadMessages() {
        List<ChatMessage> list;
        boolean search = getIntent().getBooleanExtra("isserch", false);
        // From a search, the DAO is queried with the jilu_id extra, which is 0 when that extra is
        // missing, instead of fetching the latest page.
        if (search) {
            list = ChatMessageDao.getInstance().searchChatMessage(mLoginUserId, mRoomJid,
                    getIntent().getLongExtra("jilu_id", 0));
        } else {
            list = ChatMessageDao.getInstance().getSingleChatMessages(mLoginUserId, mRoomJid, Long.MAX_VALUE, PAGE_SIZE);
        }
        // The DAO order is flipped for display; onServiceConnected then treats the last element as
        // the newest message.
        Collections.reverse(list);
        mMessages.addAll(list);
        mAdapter.notifyDataSetChanged();
        if (search) {
            // A search result list is shown from its first row.
            mListView.setSelection(0);
        }
    }

    private void sendText() {
        // Input that is only whitespace trims to empty and is ignored, and the box keeps what was
        // typed.
        String text = mChatEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setContent(text);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(mLoginNickName);
        message.setObjectId(mRoomJid);
        message.setTimeSend(TimeUtils.sk_time_current_time());
        // A random UUID with its dashes removed; sendToRoom reuses it as the packet id, so the
        // packet and the stored row share one id.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setGroup(true);
        // Saved before sending so the message is kept even if the send fails. The state update
        // afterwards finds the row by get_id().
        ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, mRoomJid, message);
        // 1 when the packet was handed to the connection, 2 otherwise. The state is set both on
        // the object and in the database.
        int state = sendToRoom(message) ? 1 : 2;
        message.setMessageState(state);
        ChatMessageDao.getInstance().updateMessageSendState(mLoginUserId, mRoomJid, message.get_id(), state);
        if (state == 2) {
            ToastUtil.showToast(mContext, R.string.JX_OffLine);
        }
        // The message is listed whether or not it went out; failed ones show the failure line
        // added in getView.
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        mChatEdit.setText("");
        MsgBroadcast.broadcastMsgUiUpdate(mContext);
    }

    // 发往 <群jid>@muc.<域名>
    private boolean sendToRoom(ChatMessage message) {
        // A missing service or an unauthenticated connection counts as a failed send, and no send
        // is attempted.
        if (mService == null || !mService.isAuthenticated()) {
            return false;
        }
        Message packet = new Message(mRoomJid + "@muc." + XmppConnectionManager.getDomain(), Message.Type.groupchat);
        packet.setPacketID(message.getPacketId());
        // The body carries the whole message as JSON, not just the typed text.
        packet.setBody(message.toJsonString(true));
        try {
            mService.getmConnectionManager().getConnection().sendPacket(packet);
            return true;
        } catch (Exception e) {
            // Any exception from the connection is reported as failure, which the caller stores as
            // state 2.
            return false;
        }
    }

    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // Only messages whose sender id equals this room jid are added; the method returns true
        // for them and false for everything else.
        if (mRoomJid.equals(fromUserId)) {
            mMessages.add(message);
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onMessageSendStateChange(int messageState, int msgId) {
        // 群消息由本页面直接发送，发送状态已在 sendText 中设置；这里的是单聊消息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration and the service binding made in onCreate.
        ListenerManager.getInstance().removeChatMessageListener(this);
        unbindService(mConnection);
    }
}
