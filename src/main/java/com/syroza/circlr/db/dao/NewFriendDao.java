/*
 * Keeps friend-request messages in new_friend, keyed by the owner (the login user) and the other
 * user, and links them to the friend table through FriendDao. Writes go through
 * createOrUpdateNewFriend and changeNewFriendState. All reads share the private query, which maps
 * rows into NewFriendMessage objects newest first, so a single-record lookup just takes the first
 * element. Booleans are stored as 1 and 0 and read back by comparing with 1.
 */
package com.syroza.circlr.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友表 new_friend：每个登录用户与每个对方保留最近的一条好友消息及其处理状态（state）。
 */
public class NewFriendDao {
    private static final String TABLE = "new_friend";
    /**
     * Shared selection for one owner and peer pair; the arguments go in the order ownerId, userId.
     */
    private static final String OWNER_USER = "ownerId=? AND userId=?";
    private static NewFriendDao instance;

    public static synchronized NewFriendDao getInstance() {
        if (instance == null) {
            instance = new NewFriendDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return SQLiteHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    public boolean createOrUpdateNewFriend(NewFriendMessage message) {
        ContentValues v = new ContentValues();
        v.put("ownerId", message.getOwnerId());
        v.put("userId", message.getUserId());
        v.put("nickName", message.getNickName());
        v.put("packetId", message.getPacketId());
        v.put("type", message.getType());
        v.put("content", message.getContent());
        v.put("timeSend", message.getTimeSend());
        v.put("state", message.getState());
        v.put("isRead", message.isRead() ? 1 : 0);
        v.put("isMySend", message.isMySend() ? 1 : 0);
        // With CONFLICT_REPLACE, a row that clashes with a uniqueness constraint replaces the
        // stored row instead of failing. The result is false only when insert reports -1.
        return db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * 改登录用户与 userId 的新朋友记录的状态。
     */
    public void changeNewFriendState(String userId, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        // The owner comes from the current login user, so mLoginUser must be set. When no row
        // matches, nothing changes.
        db().update(TABLE, v, OWNER_USER,
                new String[]{MyApplication.getInstance().mLoginUser.getUserId(), userId});
    }

    /**
     * 把对方升为联系人：没有会话时新建，再把关系设为 status（2 为好友）。
     */
    public void ascensionNewFriend(NewFriendMessage message, int status) {
        // An existing Friend keeps all its fields except status. A new one gets only owner, user
        // and nickname before createOrUpdateFriend stores it.
        FriendDao dao = FriendDao.getInstance();
        Friend friend = dao.getFriend(message.getOwnerId(), message.getUserId());
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(message.getOwnerId());
            friend.setUserId(message.getUserId());
            friend.setNickName(message.getNickName());
        }
        friend.setStatus(status);
        dao.createOrUpdateFriend(friend);
    }

    /**
     * 已存的该对方的上一条好友消息是否已读。
     */
    public boolean isNewFriendRead(NewFriendMessage message) {
        NewFriendMessage old = getNewFriendById(message.getOwnerId(), message.getUserId());
        // When no record is stored, this returns false, the same as unread.
        return old != null && old.isRead();
    }

    public NewFriendMessage getNewFriendById(String ownerId, String userId) {
        List<NewFriendMessage> list = query(OWNER_USER, ownerId, userId);
        // query sorts newest first, so index 0 is the latest record for the pair; the result is
        // null when the pair has none.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 登录用户的全部新朋友记录，新的在前（新的朋友页面）。
     */
    public List<NewFriendMessage> getAllNewFriendMsg(String ownerId) {
        return query("ownerId=?", ownerId);
    }

    private List<NewFriendMessage> query(String where, String... args) {
        List<NewFriendMessage> list = new ArrayList<>();
        // Rows sort by timeSend descending, with ties broken by _id descending so the later insert
        // comes first. Example: rows with timeSend 500 (_id 3), 500 (_id 7) and 900 come back as
        // 900, then _id 7, then _id 3.
        Cursor c = db().query(TABLE, null, where, args, null, null, "timeSend DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                NewFriendMessage m = new NewFriendMessage();
                m.setOwnerId(SQLiteHelper.getString(c, "ownerId"));
                m.setUserId(SQLiteHelper.getString(c, "userId"));
                m.setNickName(SQLiteHelper.getString(c, "nickName"));
                m.setPacketId(SQLiteHelper.getString(c, "packetId"));
                m.setType(SQLiteHelper.getInt(c, "type"));
                m.setContent(SQLiteHelper.getString(c, "content"));
                m.setTimeSend(SQLiteHelper.getLong(c, "timeSend"));
                m.setState(SQLiteHelper.getInt(c, "state"));
                // Any stored value other than 1 reads as false.
                m.setRead(SQLiteHelper.getInt(c, "isRead") == 1);
                m.setMySend(SQLiteHelper.getInt(c, "isMySend") == 1);
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
