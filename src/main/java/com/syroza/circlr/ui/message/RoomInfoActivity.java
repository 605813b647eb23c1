/*
 * Shows a group's name and member list, first from the local database and then from the server.
 * onCreate finds the server-side room id in the locally stored room, falling back to the jid when
 * none is stored. loadRoom fetches the room, maps its members into RoomMember, saves them locally
 * and redraws. showMembers is the single place that fills the count text and the list.
 */
package com.syroza.circlr.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.RoomMember;
import com.syroza.circlr.bean.message.MucRoom;
import com.syroza.circlr.bean.message.MucRoomMember;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.db.dao.RoomMemberDao;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 群组信息：群名称和成员（先显示本地的，再从服务器刷新）
 */
public class RoomInfoActivity extends BaseActivity {
    private TextView mNameTv;
    private TextView mMembersTv;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info);
        setTitle(R.string.room_info_title);
        mNameTv = (TextView) findViewById(R.id.room_name_tv);
        mMembersTv = (TextView) findViewById(R.id.room_members_tv);
        // Backed by a new mutable list so that showMembers can clear it and add to it.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);

        // userId 为群 jid；本地群的 roomId 为服务器上的群 id
        String roomJid = getIntent().getStringExtra("userId");
        // Fallback: without a local record that holds a room id, the jid itself is sent as roomId.
        String roomId = roomJid;
        Friend room = FriendDao.getInstance().getFriend(MyApplication.getInstance().mLoginUser.getUserId(), roomJid);
        // Local name and members appear only when a stored room id exists; otherwise the screen
        // stays blank until the server replies.
        if (room != null && !TextUtils.isEmpty(room.getRoomId())) {
            roomId = room.getRoomId();
            mNameTv.setText(room.getNickName());
            showMembers(RoomMemberDao.getInstance().getRoomMember(roomId));
        }
        loadRoom(roomId);
    }

    private void showMembers(List<RoomMember> members) {
        // The label is the resource text followed by the size in parentheses, so three members
        // give the label then "(3)".
        mMembersTv.setText(getString(R.string.room_members) + "(" + members.size() + ")");
        // Cleared first so that a server refresh replaces the local list instead of appending to
        // it.
        mAdapter.clear();
        for (RoomMember member : members) {
            mAdapter.add(member.getNickName());
        }
    }

    private void loadRoom(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpUtils.get().url(mConfig.ROOM_GET).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        MucRoom room = result.getData();
                        // A result code other than 1, or a missing room, shows the server's
                        // message and leaves the local data on screen.
                        if (result.getResultCode() != 1 || room == null) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        mNameTv.setText(room.getName());
                        List<RoomMember> members = new ArrayList<>();
                        // A room with no members list still saves and shows an empty list, with a
                        // count of 0.
                        if (room.getMembers() != null) {
                            for (MucRoomMember m : room.getMembers()) {
                                RoomMember member = new RoomMember();
                                member.setUserId(m.getUserId());
                                member.setNickName(m.getNickName());
                                members.add(member);
                            }
                        }
                        // Stored under the id from the response, then shown in place of the local
                        // data.
                        RoomMemberDao.getInstance().saveRoomMember(room.getId(), members);
                        showMembers(members);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows an error toast and leaves the local data in
                        // place.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
