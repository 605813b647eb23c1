/*
 * Maintains the friend table, with one row per owner and contact; a contact can be a person, a
 * room, or one of the ids 10000 and 10001. The same rows serve as contact list and conversation
 * list through their last-message, unread and top fields. Reads go through query and toFriend.
 * Most writes go through update, which matches ownerId and userId and changes nothing when the row
 * is absent. ChatMessageDao calls updateLastIfNewer after each saved message, and several methods
 * take the owner from the logged-in user in MyApplication rather than from a parameter.
 */
package com.syroza.circlr.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话/联系人表 friend：每个登录用户（ownerId）一行一个对方（userId），含最后一条消息和未读数。
 */
public class FriendDao {
    private static final String TABLE = "friend";
    /**
     * The arguments must be bound in this order: ownerId first, then userId.
     */
    private static final String OWNER_USER = "ownerId=? AND userId=?";
    private static FriendDao instance;

    public static synchronized FriendDao getInstance() {
        if (instance == null) {
            instance = new FriendDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return SQLiteHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    private static String loginUserId() {
        // Requires MyApplication's login user to be set before careteNewFriend, updateTopFriend or
        // updateMucFriendRoomName run.
        return MyApplication.getInstance().mLoginUser.getUserId();
    }

    private static long now() {
        // Seconds, the same unit used for timeSend and timeCreate.
        return System.currentTimeMillis() / 1000;
    }

    public Friend getFriend(String ownerId, String friendId) {
        List<Friend> list = query(OWNER_USER, null, ownerId, friendId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 有则整行覆盖，无则新建。
     */
    public boolean createOrUpdateFriend(Friend friend) {
        if (friend.getTimeCreate() == 0) {
            friend.setTimeCreate(now());
        }
        // CONFLICT_REPLACE deletes the old row and inserts a new one. Every column, including
        // unReadNum and topTime, then takes its value from the object, and the row gets a new _id.
        return db().insertWithOnConflict(TABLE, null, toValues(friend), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * 收到陌生人的消息：为发送者建一个陌生人（status 0）会话。
     */
    public void careteNewFriend(ChatMessage message) {
        Friend friend = new Friend();
        friend.setOwnerId(loginUserId());
        friend.setUserId(message.getFromUserId());
        friend.setNickName(message.getFromUserName());
        friend.setStatus(0);
        friend.setTimeCreate(now());
        // CONFLICT_IGNORE leaves an existing row for this sender untouched, so a known contact
        // never loses its status.
        db().insertWithOnConflict(TABLE, null, toValues(friend), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFriend(String ownerId, String friendId) {
        db().delete(TABLE, OWNER_USER, new String[]{ownerId, friendId});
    }

    /**
     * 会话列表：有最后一条消息的会话，置顶的在前，再按最后消息时间倒序。
     */
    public List<Friend> getNearlyFriendMsg(String loginUserId) {
        // topTime > 0 evaluates to 1 for pinned rows, so sorting it DESC puts them first. Rows
        // with null or empty content, for example after resetFriendMessage, are excluded.
        return query("ownerId=? AND content IS NOT NULL AND content != ''", "topTime > 0 DESC, timeSend DESC",
                loginUserId);
    }

    public void markUserMessageRead(String ownerId, String friendId) {
        ContentValues values = new ContentValues();
        values.put("unReadNum", 0);
        update(values, ownerId, friendId);
    }

    public void markUserMessageUnRead(String ownerId, String friendId) {
        // The increment happens in SQL, so two quick calls both count without reading the row
        // first.
        db().execSQL("UPDATE friend SET unReadNum = unReadNum + 1 WHERE " + OWNER_USER,
                new Object[]{ownerId, friendId});
    }

    public void updateTopFriend(String friendId, long time) {
        ContentValues values = new ContentValues();
        values.put("topTime", time);
        update(values, loginUserId(), friendId);
    }

    public void resetTopFriend(String friendId) {
        updateTopFriend(friendId, 0);
    }

    /**
     * 清空会话的最后一条消息和未读数（会话从列表中消失）。
     */
    public void resetFriendMessage(String loginUserId, String friendId) {
        ContentValues values = new ContentValues();
        // Uses an empty string rather than null. getNearlyFriendMsg filters out both.
        values.put("content", "");
        values.put("unReadNum", 0);
        update(values, loginUserId, friendId);
    }

    public List<Friend> getAllBlacklists(String ownerId) {
        // Blacklist rows are selected regardless of roomFlag, while the attention and friend
        // queries below exclude rooms with roomFlag=0.
        return query("ownerId=? AND status=-1", null, ownerId);
    }

    public List<Friend> getAllAttentions(String ownerId) {
        return query("ownerId=? AND status=1 AND roomFlag=0", null, ownerId);
    }

    public List<Friend> getAllRooms(String ownerId) {
        return query("ownerId=? AND roomFlag=1", null, ownerId);
    }

    public List<Friend> getAllFriends(String ownerId) {
        return query("ownerId=? AND status=2 AND roomFlag=0", null, ownerId);
    }

    public void updateFriendContent(String ownerId, String friendId, String content, int type, long time) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("type", type);
        values.put("timeSend", time);
        update(values, ownerId, friendId);
    }

    /**
     * 用一条消息更新会话的最后消息（无时间的用当前时间）；系统消息、新的朋友两行没有时先建。
     */
    public void updateLastChatMessage(String ownerId, String friendId, ChatMessage message) {
        updateLast(ownerId, friendId, message.getContent(), message.getType(), message.getTimeSend());
    }

    /**
     * 以一段文字（type 1）作为会话的最后消息，如新朋友通知。
     */
    public void updateLastChatMessage(String ownerId, String friendId, String content) {
        updateLast(ownerId, friendId, content, 1, 0);
    }

    private void updateLast(String ownerId, String friendId, String content, int type, long time) {
        // Only 10000 and 10001 get a row created here, named from string resources. For any other
        // id with no row, the update below changes nothing.
        if (("10000".equals(friendId) || "10001".equals(friendId)) && getFriend(ownerId, friendId) == null) {
            Friend friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(friendId);
            friend.setNickName(MyApplication.getContext().getString(
                    "10000".equals(friendId) ? R.string.SystemMessage : R.string.JXNewFriendVC_NewFirend));
            createOrUpdateFriend(friend);
        }
        // A time of 0 means none was given and is replaced by now. The text overload always passes
        // 0.
        updateFriendContent(ownerId, friendId, content, type, time == 0 ? now() : time);
    }

    /**
     * 新保存的消息不早于会话的最后消息时，作为最后消息（空内容不算）。
     */
    void updateLastIfNewer(String ownerId, String friendId, ChatMessage message) {
        // Empty content returns early, so it never replaces the last message shown.
        if (TextUtils.isEmpty(message.getContent())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("content", message.getContent());
        values.put("type", message.getType());
        values.put("timeSend", message.getTimeSend());
        // The timeSend <= condition is what makes this "if newer". With a stored timeSend of 1200,
        // a message at 1100 matches no row, while one at 1200 or later replaces it. The unread
        // count is not touched.
        db().update(TABLE, values, OWNER_USER + " AND timeSend <= ?",
                new String[]{ownerId, friendId, String.valueOf(message.getTimeSend())});
    }

    public void setRemarkName(String ownerId, String userId, String remark) {
        ContentValues values = new ContentValues();
        values.put("remarkName", remark);
        update(values, ownerId, userId);
    }

    public void updateFriendStatus(String ownerId, String userId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(values, ownerId, userId);
    }

    /**
     * 群改名：roomId 为群 jid（会话的 userId）。
     */
    public void updateMucFriendRoomName(String roomId, String name) {
        ContentValues values = new ContentValues();
        values.put("nickName", name);
        update(values, loginUserId(), roomId);
    }

    private void update(ContentValues values, String ownerId, String friendId) {
        // When no row matches nothing is inserted, so callers need an existing row.
        db().update(TABLE, values, OWNER_USER, new String[]{ownerId, friendId});
    }

    private List<Friend> query(String where, String orderBy, String... args) {
        List<Friend> list = new ArrayList<>();
        // Passing a null orderBy leaves row order up to SQLite.
        Cursor c = db().query(TABLE, null, where, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                list.add(toFriend(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static ContentValues toValues(Friend f) {
        // _id is left out so SQLite assigns it. Every other column is taken from the object,
        // including the unread count and top time.
        ContentValues v = new ContentValues();
        v.put("ownerId", f.getOwnerId());
        v.put("userId", f.getUserId());
        v.put("nickName", f.getNickName());
        v.put("remarkName", f.getRemarkName());
        v.put("description", f.getDescription());
        v.put("roomFlag", f.getRoomFlag());
        v.put("roomId", f.getRoomId());
        v.put("roomCreateUserId", f.getRoomCreateUserId());
        v.put("roomMyNickName", f.getRoomMyNickName());
        v.put("roomTalkTime", f.getRoomTalkTime());
        v.put("status", f.getStatus());
        v.put("groupStatus", f.getGroupStatus());
        v.put("content", f.getContent());
        v.put("type", f.getType());
        v.put("timeSend", f.getTimeSend());
        v.put("timeCreate", f.getTimeCreate());
        v.put("topTime", f.getTopTime());
        v.put("unReadNum", f.getUnReadNum());
        return v;
    }

    private static Friend toFriend(Cursor c) {
        Friend f = new Friend();
        f.setOwnerId(SQLiteHelper.getString(c, "ownerId"));
        f.setUserId(SQLiteHelper.getString(c, "userId"));
        f.setNickName(SQLiteHelper.getString(c, "nickName"));
        f.setRemarkName(SQLiteHelper.getString(c, "remarkName"));
        f.setDescription(SQLiteHelper.getString(c, "description"));
        f.setRoomFlag(SQLiteHelper.getInt(c, "roomFlag"));
        f.setRoomId(SQLiteHelper.getString(c, "roomId"));
        f.setRoomCreateUserId(SQLiteHelper.getString(c, "roomCreateUserId"));
        f.setRoomMyNickName(SQLiteHelper.getString(c, "roomMyNickName"));
        f.setRoomTalkTime(SQLiteHelper.getInt(c, "roomTalkTime"));
        f.setStatus(SQLiteHelper.getInt(c, "status"));
        f.setGroupStatus(SQLiteHelper.getInt(c, "groupStatus"));
        f.setContent(SQLiteHelper.getString(c, "content"));
        f.setType(SQLiteHelper.getInt(c, "type"));
        f.setTimeSend(SQLiteHelper.getLong(c, "timeSend"));
        f.setTimeCreate(SQLiteHelper.getLong(c, "timeCreate"));
        f.setTopTime(SQLiteHelper.getLong(c, "topTime"));
        f.setUnReadNum(SQLiteHelper.getInt(c, "unReadNum"));
        return f;
    }
}
