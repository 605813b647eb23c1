/*
 * Stores chat messages in one SQLite table per owner and conversation partner, created the first
 * time a message is saved there. Every read, update and delete first looks the table up in
 * sqlite_master. If the table is missing, the method returns an empty list, null, false or 0
 * instead of failing. Saving goes through insert, which fills the receive time and the own-message
 * flag and ignores duplicate packetIds; saveNewSingleChatMessage then asks FriendDao to advance
 * the conversation's last message. toValues and toMessage must list the same columns as the CREATE
 * TABLE.
 */
package com.syroza.circlr.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息：每个会话（登录用户 + 对方/群）一张表 msg_<ownerId>_<friendId>，第一次保存时建表。
 */
public class ChatMessageDao {
    /**
     * Newest first. _id breaks ties between messages with the same timeSend, so the later insert
     * comes first.
     */
    private static final String ORDER = "timeSend DESC, _id DESC";
    private static ChatMessageDao instance;

    public static synchronized ChatMessageDao getInstance() {
        if (instance == null) {
            instance = new ChatMessageDao();
        }
        return instance;
    }

    /**
     * 发送失败时自动重发的次数：聊天界面显示的消息（type 小于 100）重发 5 次，控制消息不重发。
     */
    public static int fillReCount(int type) {
        // Example: a type 1 message gets 5 retries, and any type of 100 or more gets 0.
        return type < 100 ? 5 : 0;
    }

    private SQLiteDatabase db() {
        // Fetches the writable database from the shared helper on every call; no handle is cached
        // here.
        return SQLiteHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    /**
     * 会话表名，只含 [A-Za-z0-9_]。
     */
    private static String tableName(String ownerId, String friendId) {
        // Table names cannot be bound as SQL parameters, so the name is concatenated and reduced
        // to these characters first. Example: owner "a.b" and friend "c@d" give msg_a_b_c_d. A
        // null id becomes the text "null".
        return "msg_" + String.valueOf(ownerId).replaceAll("[^A-Za-z0-9_]", "_") + "_"
                + String.valueOf(friendId).replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     * 会话表名；表还不存在时 create 为 false 返回 null，为 true 则建表。
     */
    private String table(String ownerId, String friendId, boolean create) {
        String name = tableName(ownerId, friendId);
        SQLiteDatabase db = db();
        if (create) {
            // IF NOT EXISTS makes this cheap to repeat on every insert. The UNIQUE constraint on
            // packetId is what turns a repeated message into an ignored insert.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " packetId TEXT UNIQUE, type INTEGER, content TEXT, fromUserId TEXT, fromUserName TEXT,"
                    + " toUserId TEXT, toUserName TEXT, objectId TEXT, timeSend INTEGER, timeReceive INTEGER,"
                    + " filePath TEXT, fileSize INTEGER, timeLen INTEGER, location_x TEXT, location_y TEXT,"
                    + " isEncrypt INTEGER, isReadDel INTEGER, fileName TEXT, isMySend INTEGER, isUpload INTEGER,"
                    + " messageState INTEGER, sendRead INTEGER, reSendCount INTEGER)");
            return name;
        }
        // Read paths never create tables, so opening or searching a conversation leaves no empty
        // table behind.
        long n = DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{name});
        return n > 0 ? name : null;
    }

    /**
     * 保存一条消息并设置其 _id；packetId 已存在（重复消息）时返回 false。
     * 发送者是 ownerId 的消息记为自己发的；消息不早于会话最后消息时更新会话。
     */
    public boolean saveNewSingleChatMessage(String ownerId, String friendId, ChatMessage message) {
        if (!insert(ownerId, friendId, message)) {
            return false;
        }
        // Runs only after a successful insert, so a duplicate packetId never changes the
        // conversation's last message.
        FriendDao.getInstance().updateLastIfNewer(ownerId, friendId, message);
        return true;
    }

    /**
     * 只把消息存进会话，不改会话列表的最后消息。
     */
    public boolean saveNewSingleChatMessageForme(String ownerId, String friendId, ChatMessage message) {
        return insert(ownerId, friendId, message);
    }

    private boolean insert(String ownerId, String friendId, ChatMessage message) {
        // A message is marked as its own only when the sender is the owner. Otherwise the message
        // keeps whatever isMySend value it already had.
        if (ownerId != null && ownerId.equals(message.getFromUserId())) {
            message.setMySend(true);
        }
        // Receive time is in seconds. A value the caller already set (anything other than 0) is
        // kept.
        if (message.getTimeReceive() == 0) {
            message.setTimeReceive(System.currentTimeMillis() / 1000);
        }
        String table = table(ownerId, friendId, true);
        // CONFLICT_IGNORE returns -1 when the packetId already exists, which leaves both the
        // stored row and the message's _id unchanged.
        long id = db().insertWithOnConflict(table, null, toValues(message), SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            return false;
        }
        // Writes the new row id back, so later updateMessageSendState and updateMessageUploadState
        // calls can address the row by _id.
        message.set_id((int) id);
        return true;
    }

    public void deleteMessageTable(String ownerId, String friendId) {
        // Removes every message of the conversation. The next save recreates the table empty.
        db().execSQL("DROP TABLE IF EXISTS " + tableName(ownerId, friendId));
    }

    /**
     * 在该会话中找含 content 的文字消息：每条命中返回一个会话副本，timeSend/content 为该消息的。
     */
    public List<Friend> queryChatMessageByContent(Friend friend, String content) {
        List<Friend> list = new ArrayList<>();
        // type=1 limits the search to text messages. instr does a case-sensitive substring test
        // with the text bound as a parameter, so % and _ are matched literally. Hits come newest
        // first.
        for (ChatMessage msg : query(friend.getOwnerId(), friend.getUserId(),
                "type=1 AND instr(content, ?) > 0", null, content)) {
            // Copies only the identity and display fields of the conversation. The unread count,
            // top time and other fields keep Friend's defaults.
            Friend hit = new Friend();
            hit.setOwnerId(friend.getOwnerId());
            hit.setUserId(friend.getUserId());
            hit.setNickName(friend.getNickName());
            hit.setRemarkName(friend.getRemarkName());
            hit.setRoomFlag(friend.getRoomFlag());
            hit.setRoomId(friend.getRoomId());
            hit.setStatus(friend.getStatus());
            hit.setType(1);
            hit.setContent(msg.getContent());
            hit.setTimeSend(msg.getTimeSend());
            list.add(hit);
        }
        return list;
    }

    /**
     * 会话的全部消息，新的在前。
     */
    public List<ChatMessage> searchChatMessageAll(String ownerId, String friendId) {
        return query(ownerId, friendId, null, null);
    }

    public ChatMessage getLastChatMessage(String ownerId, String friendId) {
        // LIMIT 1 with the newest-first order yields the latest message, or null when the table is
        // missing or empty.
        List<ChatMessage> list = query(ownerId, friendId, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 早于 minTime（秒）的 pageSize 条消息，新的在前。
     */
    public List<ChatMessage> getSingleChatMessages(String ownerId, String friendId, long minTime, int pageSize) {
        // For paging backwards, pass the oldest timeSend already shown as minTime. Example:
        // minTime 1000 and pageSize 20 return up to 20 messages with timeSend 999 or lower, newest
        // first.
        return query(ownerId, friendId, "timeSend < ?", String.valueOf(pageSize), String.valueOf(minTime));
    }

    /**
     * 从 time（秒）起的消息，新的在前（定位到搜索到的消息）。
     */
    public List<ChatMessage> searchChatMessage(String ownerId, String friendId, long time) {
        // No limit applies, and the bound is inclusive, so the message at exactly time is returned
        // too.
        return query(ownerId, friendId, "timeSend >= ?", null, String.valueOf(time));
    }

    public ChatMessage findMsgById(String ownerId, String friendId, String packetId) {
        List<ChatMessage> list = query(ownerId, friendId, "packetId=?", null, packetId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 消息被撤回：变成提示消息“userName 撤回了一条消息”。
     */
    public void updateMessageBack(String ownerId, String friendId, String packetId, String userName) {
        ContentValues values = new ContentValues();
        values.put("type", 10);
        // The previous content is overwritten. Type 10 is the same notice type that
        // updateReadMessage writes.
        values.put("content", userName + " " + MyApplication.getContext().getString(R.string.JX_OtherWithdraw));
        update(ownerId, friendId, values, "packetId=?", packetId);
    }

    public void updateMessageFilesize(String ownerId, String friendId, String packetId, int size) {
        ContentValues values = new ContentValues();
        values.put("fileSize", size);
        update(ownerId, friendId, values, "packetId=?", packetId);
    }

    public void updateMessageSendState(String ownerId, String friendId, int msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("messageState", state);
        // Addresses the row by the _id that insert set on the message. A missing table makes this
        // a no-op.
        update(ownerId, friendId, values, "_id=?", String.valueOf(msgId));
    }

    public boolean deleteSingleChatMessage(String ownerId, String friendId, ChatMessage message) {
        // Returns false when the table does not exist or no row has that packetId.
        String table = table(ownerId, friendId, false);
        return table != null
                && db().delete(table, "packetId=?", new String[]{message.getPacketId()}) > 0;
    }

    /**
     * 文件上传结果：成功时消息内容换成文件地址。
     */
    public void updateMessageUploadState(String loginUserId, String toUserId, int msgId, boolean uploaded,
                                         String url) {
        ContentValues values = new ContentValues();
        values.put("isUpload", uploaded ? 1 : 0);
        // On failure only the flag changes, and the content keeps its local value.
        if (uploaded) {
            values.put("content", url);
        }
        update(loginUserId, toUserId, values, "_id=?", String.valueOf(msgId));
    }

    /**
     * 对方已读（sendRead）。
     */
    public void updateMessageRead(String ownerId, String friendId, String packetId, boolean read) {
        ContentValues values = new ContentValues();
        values.put("sendRead", read ? 1 : 0);
        update(ownerId, friendId, values, "packetId=?", packetId);
    }

    /**
     * 对方已读后处理阅后即焚：自己发的阅后即焚消息变成提示消息，返回 true；其他消息不变，返回 false。
     */
    public boolean updateReadMessage(String ownerId, String friendId, String packetId) {
        ContentValues values = new ContentValues();
        values.put("type", 10);
        values.put("content", "对方已查看，消息已销毁");
        // The extra conditions restrict the change to burn-after-reading messages sent by the
        // owner. The row count tells the caller whether one matched.
        return update(ownerId, friendId, values, "packetId=? AND isReadDel=1 AND isMySend=1", packetId) > 0;
    }

    /**
     * 群成员改昵称：群会话中该成员发的消息的昵称随之更新。
     */
    public void updateNickName(String ownerId, String roomId, String userId, String nickName) {
        ContentValues values = new ContentValues();
        values.put("fromUserName", nickName);
        // Only the conversation table for ownerId and roomId changes, and only rows whose sender
        // is userId.
        update(ownerId, roomId, values, "fromUserId=?", userId);
    }

    private int update(String ownerId, String friendId, ContentValues values, String where, String... args) {
        String table = table(ownerId, friendId, false);
        // Returns the number of changed rows so callers such as updateReadMessage can tell whether
        // anything matched. A missing table gives 0.
        return table == null ? 0 : db().update(table, values, where, args);
    }

    private List<ChatMessage> query(String ownerId, String friendId, String where, String limit,
                                    String... args) {
        List<ChatMessage> list = new ArrayList<>();
        String table = table(ownerId, friendId, false);
        if (table == null) {
            return list;
        }
        // A null column list selects every column, which toMessage then reads by name.
        Cursor c = db().query(table, null, where, args, null, null, ORDER, limit);
        try {
            while (c.moveToNext()) {
                list.add(toMessage(c));
            }
        } finally {
            // The cursor is closed in finally, so an exception while mapping a row still releases
            // it.
            c.close();
        }
        return list;
    }

    private static ContentValues toValues(ChatMessage m) {
        // _id is left out so SQLite assigns it, and booleans are stored as 1 or 0.
        ContentValues v = new ContentValues();
        v.put("packetId", m.getPacketId());
        v.put("type", m.getType());
        v.put("content", m.getContent());
        v.put("fromUserId", m.getFromUserId());
        v.put("fromUserName", m.getFromUserName());
        v.put("toUserId", m.getToUserId());
        v.put("toUserName", m.getToUserName());
        v.put("objectId", m.getObjectId());
        v.put("timeSend", m.getTimeSend());
        v.put("timeReceive", m.getTimeReceive());
        v.put("filePath", m.getFilePath());
        v.put("fileSize", m.getFileSize());
        v.put("timeLen", m.getTimeLen());
        v.put("location_x", m.getLocation_x());
        v.put("location_y", m.getLocation_y());
        v.put("isEncrypt", m.getIsEncrypt());
        v.put("isReadDel", m.getIsReadDel());
        v.put("fileName", m.getFileName());
        v.put("isMySend", m.isMySend() ? 1 : 0);
        v.put("isUpload", m.isUpload() ? 1 : 0);
        v.put("messageState", m.getMessageState());
        v.put("sendRead", m.isSendRead() ? 1 : 0);
        v.put("reSendCount", m.getReSendCount());
        return v;
    }

    private static ChatMessage toMessage(Cursor c) {
        ChatMessage m = new ChatMessage();
        // Every column read here must exist in the CREATE TABLE in table(), or
        // getColumnIndexOrThrow throws.
        m.set_id(SQLiteHelper.getInt(c, "_id"));
        m.setPacketId(SQLiteHelper.getString(c, "packetId"));
        m.setType(SQLiteHelper.getInt(c, "type"));
        m.setContent(SQLiteHelper.getString(c, "content"));
        m.setFromUserId(SQLiteHelper.getString(c, "fromUserId"));
        m.setFromUserName(SQLiteHelper.getString(c, "fromUserName"));
        m.setToUserId(SQLiteHelper.getString(c, "toUserId"));
        m.setToUserName(SQLiteHelper.getString(c, "toUserName"));
        m.setObjectId(SQLiteHelper.getString(c, "objectId"));
        m.setTimeSend(SQLiteHelper.getLong(c, "timeSend"));
        m.setTimeReceive(SQLiteHelper.getLong(c, "timeReceive"));
        m.setFilePath(SQLiteHelper.getString(c, "filePath"));
        m.setFileSize(SQLiteHelper.getInt(c, "fileSize"));
        m.setTimeLen(SQLiteHelper.getInt(c, "timeLen"));
        m.setLocation_x(SQLiteHelper.getString(c, "location_x"));
        m.setLocation_y(SQLiteHelper.getString(c, "location_y"));
        m.setIsEncrypt(SQLiteHelper.getInt(c, "isEncrypt"));
        m.setIsReadDel(SQLiteHelper.getInt(c, "isReadDel"));
        m.setFileName(SQLiteHelper.getString(c, "fileName"));
        m.setMySend(SQLiteHelper.getInt(c, "isMySend") == 1);
        m.setUpload(SQLiteHelper.getInt(c, "isUpload") == 1);
        m.setMessageState(SQLiteHelper.getInt(c, "messageState"));
        m.setSendRead(SQLiteHelper.getInt(c, "sendRead") == 1);
        m.setReSendCount(SQLiteHelper.getInt(c, "reSendCount"));
        return m;
    }
}
