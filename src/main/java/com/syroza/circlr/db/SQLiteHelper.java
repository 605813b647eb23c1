/*
 * Creates and opens the app's single SQLite file at schema version 1 behind one shared helper,
 * which is replaced only when a different application context is passed in. onCreate builds four
 * tables. Three of them carry UNIQUE pairs that the DAOs' conflict modes rely on, while
 * per-conversation message tables are created on demand elsewhere. Static cursor readers look
 * columns up by name, so callers never track column indexes.
 */
package com.syroza.circlr.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用唯一的数据库（circlr.db）：会话/联系人、新朋友、赞通知、群成员；
 * 每个会话的消息另建一张表（见 ChatMessageDao）。
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "circlr.db";
    private static final int DB_VERSION = 1;
    /**
     * Shared by every DAO. It is read and replaced only inside the synchronized getInstance.
     */
    private static SQLiteHelper sInstance;
    private final Context mContext;

    private SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public static synchronized SQLiteHelper getInstance(Context context) {
        // Keeping the application context avoids holding an Activity. A different context object
        // closes the current helper and opens a new one.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new SQLiteHelper(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (ownerId, userId) allows one row per owner and contact. FriendDao's
        // CONFLICT_REPLACE and CONFLICT_IGNORE inserts depend on this constraint.
        db.execSQL("CREATE TABLE friend (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId TEXT, userId TEXT,"
                + " nickName TEXT, remarkName TEXT, description TEXT, roomFlag INTEGER DEFAULT 0, roomId TEXT,"
                + " roomCreateUserId TEXT, roomMyNickName TEXT, roomTalkTime INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT 0, groupStatus INTEGER DEFAULT 0, content TEXT, type INTEGER DEFAULT 0,"
                + " timeSend INTEGER DEFAULT 0, timeCreate INTEGER DEFAULT 0, topTime INTEGER DEFAULT 0,"
                + " unReadNum INTEGER DEFAULT 0, UNIQUE (ownerId, userId))");
        db.execSQL("CREATE TABLE new_friend (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId TEXT, userId TEXT,"
                + " nickName TEXT, packetId TEXT, type INTEGER, content TEXT, timeSend INTEGER, state INTEGER,"
                + " isRead INTEGER, isMySend INTEGER, UNIQUE (ownerId, userId))");
        // my_zan has no unique constraint, so identical rows can be stored more than once.
        db.execSQL("CREATE TABLE my_zan (_id INTEGER PRIMARY KEY AUTOINCREMENT, systemid TEXT, sendtime TEXT,"
                + " fromUserId TEXT, fromUsername TEXT, loginUserId TEXT, zanbooleanyidu INTEGER, type INTEGER,"
                + " cricleuserid TEXT, content TEXT, contenturl TEXT, huifu TEXT, tousername TEXT)");
        // UNIQUE (roomId, userId) allows each member only once per room.
        db.execSQL("CREATE TABLE room_member (_id INTEGER PRIMARY KEY AUTOINCREMENT, roomId TEXT, userId TEXT,"
                + " nickName TEXT, UNIQUE (roomId, userId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String getString(Cursor c, String column) {
        // getColumnIndexOrThrow raises IllegalArgumentException when the cursor lacks the column,
        // so a misspelled name fails immediately instead of reading index -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
