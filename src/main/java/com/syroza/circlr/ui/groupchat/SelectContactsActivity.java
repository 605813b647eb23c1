/*
 * Builds a new group chat from the login user's friends. onCreate lists the friends with
 * checkboxes, pre-checks the current chat partner (adding that partner at the top when not a
 * friend) and binds CoreService. The create button collects the checked rows, asks ROOM_ADD for a
 * room and saves the room through FriendDao. It then sends each chosen member an invitation
 * through the bound service, broadcasts a UI refresh and opens MucChatActivity. mFriends and the
 * list rows share one order, so a checked position indexes straight into mFriends.
 */
package com.syroza.circlr.ui.groupchat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.MucRoom;
import com.syroza.circlr.broadcast.CardcastUiUpdateUtil;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.message.MucChatActivity;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.syroza.circlr.xmpp.CoreService;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * 选择好友创建群组（当前聊天对象已选中），创建后邀请成员并进入群聊
 */
public class SelectContactsActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Same order as the list rows; built once in onCreate, including a possible non-friend at
     * index 0.
     */
    private List<Friend> mFriends;
    private String mLoginUserId;
    private String mLoginNickName;
    /**
     * Null until the binding connects, and again after a disconnect; invite sends nothing while it
     * is null.
     */
    private CoreService mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((CoreService.CoreServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        setTitle(R.string.select_contacts_title);
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        mLoginNickName = MyApplication.getInstance().mLoginUser.getNickName();

        mFriends = FriendDao.getInstance().getAllFriends(mLoginUserId);
        String chatObjectId = getIntent().getStringExtra("ChatObjectId");
        int checked = -1;
        // There is no break, so if the id appears more than once the last match is checked; a null
        // chatObjectId matches nothing.
        for (int i = 0; i < mFriends.size(); i++) {
            if (mFriends.get(i).getUserId().equals(chatObjectId)) {
                checked = i;
            }
        }
        // 聊天对象不是好友时也放在列表里
        if (checked < 0 && chatObjectId != null) {
            Friend friend = new Friend();
            friend.setUserId(chatObjectId);
            friend.setNickName(getIntent().getStringExtra("ChatObjectName"));
            // Inserted before the names are built, so the rows and mFriends stay aligned and the
            // partner is row 0.
            mFriends.add(0, friend);
            checked = 0;
        }
        List<String> names = new ArrayList<>();
        for (Friend friend : mFriends) {
            names.add(friend.getShowName());
        }
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }
        findViewById(R.id.create_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoom();
            }
        });
        bindService(CoreService.getIntent(), mConnection, BIND_AUTO_CREATE);
    }

    private void createRoom() {
        final List<Friend> members = new ArrayList<>();
        JSONArray ids = new JSONArray();
        // The room name is the login nickname joined with each member's name by "、": nickname A
        // with members B and C gives "A、B、C".
        StringBuilder name = new StringBuilder(mLoginNickName);
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mFriends.size(); i++) {
            // Positions never checked read as false. With nothing checked the request still goes
            // out, carrying the nickname alone and the empty id array "[]".
            if (checked.get(i)) {
                Friend friend = mFriends.get(i);
                members.add(friend);
                ids.add(friend.getUserId());
                name.append("、").append(friend.getShowName());
            }
        }
        Map<String, String> params = new HashMap<>();
        // The room jid is a random UUID with its hyphens removed, which leaves 32 hex characters.
        params.put("jid", UUID.randomUUID().toString().replaceAll("-", ""));
        params.put("name", name.toString());
        params.put("desc", "");
        // The member ids go as a single JSON array string, for example ["u1","u2"].
        params.put("text", ids.toJSONString());
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(mConfig.ROOM_ADD).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        DialogHelper.dismissProgressDialog();
                        MucRoom room = result.getData();
                        // Success needs both result code 1 and a room object; anything else only
                        // shows the server message.
                        if (result.getResultCode() != 1 || room == null) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        Friend friend = new Friend();
                        friend.setOwnerId(mLoginUserId);
                        friend.setUserId(room.getJid());
                        friend.setNickName(room.getName());
                        friend.setDescription(room.getDesc());
                        friend.setRoomFlag(1);
                        friend.setRoomId(room.getId());
                        friend.setRoomCreateUserId(mLoginUserId);
                        friend.setStatus(2);
                        friend.setTimeCreate(TimeUtils.sk_time_current_time());
                        // The room is stored as a Friend row with the room flag and room ids set,
                        // owned and created by the login user, before the invitations go out and
                        // before the UI broadcast.
                        FriendDao.getInstance().createOrUpdateFriend(friend);
                        // members was filled before the request was sent, so rows checked or
                        // unchecked while it was pending do not change who is invited.
                        invite(room, members);
                        CardcastUiUpdateUtil.broadcastUpdateUi(mContext);

                        Intent intent = new Intent(mContext, MucChatActivity.class);
                        intent.putExtra("userId", room.getJid());
                        intent.putExtra("nickName", room.getName());
                        startActivity(intent);
                        // Closing the picker keeps it out of the back stack behind the new chat.
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * 给每个成员发 907（邀请入群）：objectId 为群 jid，content 为群名，fileName 为群 id，
     * 对方收到后保存该群并加入（XChatMessageListener.chatGroupTip）
     */
    private void invite(MucRoom room, List<Friend> members) {
        // If the service has not connected yet, no member receives an invitation, although the
        // room already exists on the server and locally.
        if (mService == null) {
            return;
        }
        for (Friend member : members) {
            // One message per member, each with its own packet id; the login user is not among
            // members and gets none.
            ChatMessage message = new ChatMessage();
            message.setType(907);
            message.setFromUserId(mLoginUserId);
            message.setFromUserName(mLoginNickName);
            message.setToUserId(member.getUserId());
            message.setToUserName(member.getNickName());
            message.setObjectId(room.getJid());
            message.setContent(room.getName());
            message.setFileName(room.getId());
            message.setTimeSend(TimeUtils.sk_time_current_time());
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            mService.sendChatMessage(member.getUserId(), message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService in onCreate, which always runs.
        unbindService(mConnection);
    }
}
