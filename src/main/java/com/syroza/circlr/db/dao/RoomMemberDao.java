/*
 * Caches group members in room_member, one set of rows per roomId. getRoomMember returns only
 * userId and nickName, in insertion (_id) order. saveRoomMember replaces a room's whole member set
 * inside one transaction, and deleteRoomMemberTable removes a room's rows.
 */
package com.syroza.circlr.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.RoomMember;
import com.syroza.circlr.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员表 room_member（按 roomId 分组）。
 */
public class RoomMemberDao {
    private static final String TABLE = "room_member";
    private static RoomMemberDao instance;

    public static synchronized RoomMemberDao getInstance() {
        if (instance == null) {
            instance = new RoomMemberDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return SQLiteHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    /**
     * 群的成员，没有时为空列表。
     */
    public List<RoomMember> getRoomMember(String roomId) {
        List<RoomMember> list = new ArrayList<>();
        // Ordered by _id, so members come back in the order saveRoomMember inserted them. An
        // unknown room gives an empty list.
        Cursor c = db().query(TABLE, null, "roomId=?", new String[]{roomId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                RoomMember m = new RoomMember();
                m.setUserId(SQLiteHelper.getString(c, "userId"));
                m.setNickName(SQLiteHelper.getString(c, "nickName"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 用新的成员列表替换群的成员（群信息页面）。
     */
    public void saveRoomMember(String roomId, List<RoomMember> members) {
        SQLiteDatabase db = db();
        // The delete and the inserts share one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful, the work is rolled back and the old members stay.
        db.beginTransaction();
        try {
            // An empty members list leaves the room with no rows.
            db.delete(TABLE, "roomId=?", new String[]{roomId});
            for (RoomMember m : members) {
                ContentValues v = new ContentValues();
                v.put("roomId", roomId);
                v.put("userId", m.getUserId());
                v.put("nickName", m.getNickName());
                // Where the table has a matching uniqueness constraint, CONFLICT_REPLACE lets a
                // repeated entry overwrite the earlier one instead of aborting the batch.
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteRoomMemberTable(String roomId) {
        // Removes only this room's rows; the table itself stays.
        db().delete(TABLE, "roomId=?", new String[]{roomId});
    }
}
