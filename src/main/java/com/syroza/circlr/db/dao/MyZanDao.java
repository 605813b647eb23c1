/*
 * Reads and writes like and comment notification rows in my_zan through the writable database from
 * SQLiteHelper, fetched anew on every call. addZan stores every field of a MyZan.
 * queryZanByCricleIdAndType maps the newest row matching five fields back into a MyZan. getZansize
 * counts the current login user's unread rows. The class is a lazily created singleton that holds
 * no state beyond its instance.
 */
package com.syroza.circlr.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.MyZan;
import com.syroza.circlr.db.SQLiteHelper;

/**
 * 赞/评论通知表 my_zan。
 */
public class MyZanDao {
    private static final String TABLE = "my_zan";
    private static MyZanDao instance;

    /**
     * Synchronized, so two threads calling it at the same moment cannot create two instances.
     */
    public static synchronized MyZanDao getInstance() {
        if (instance == null) {
            instance = new MyZanDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return SQLiteHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
    }

    /**
     * 同一人对同一条朋友圈的同类通知（最近一条），没有时为 null。
     */
    public MyZan queryZanByCricleIdAndType(MyZan zan) {
        // The newest row wins because rows are ordered by _id descending with a limit of 1. Every
        // field used in the selection must be non-null, since SQLiteDatabase rejects null bind
        // arguments. The type is passed as its decimal string.
        Cursor c = db().query(TABLE, null,
                "loginUserId=? AND cricleuserid=? AND type=? AND fromUserId=? AND huifu=?",
                new String[]{zan.getLoginUserId(), zan.getCricleuserid(), String.valueOf(zan.getType()),
                        zan.getFromUserId(), zan.getHuifu()}, null, null, "_id DESC", "1");
        // The cursor is closed in finally, so it is released on the early null return and on any
        // read error.
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            MyZan z = new MyZan();
            z.setSystemid(SQLiteHelper.getString(c, "systemid"));
            z.setSendtime(SQLiteHelper.getString(c, "sendtime"));
            z.setFromUserId(SQLiteHelper.getString(c, "fromUserId"));
            z.setFromUsername(SQLiteHelper.getString(c, "fromUsername"));
            z.setLoginUserId(SQLiteHelper.getString(c, "loginUserId"));
            z.setZanbooleanyidu(SQLiteHelper.getInt(c, "zanbooleanyidu"));
            z.setType(SQLiteHelper.getInt(c, "type"));
            z.setCricleuserid(SQLiteHelper.getString(c, "cricleuserid"));
            z.setContent(SQLiteHelper.getString(c, "content"));
            z.setContenturl(SQLiteHelper.getString(c, "contenturl"));
            z.setHuifu(SQLiteHelper.getString(c, "huifu"));
            z.setTousername(SQLiteHelper.getString(c, "tousername"));
            return z;
        } finally {
            c.close();
        }
    }

    /**
     * Inserts unconditionally and does no duplicate check itself, so any such check must happen
     * before the call.
     */
    public void addZan(MyZan zan) {
        ContentValues v = new ContentValues();
        v.put("systemid", zan.getSystemid());
        v.put("sendtime", zan.getSendtime());
        v.put("fromUserId", zan.getFromUserId());
        v.put("fromUsername", zan.getFromUsername());
        v.put("loginUserId", zan.getLoginUserId());
        v.put("zanbooleanyidu", zan.getZanbooleanyidu());
        v.put("type", zan.getType());
        v.put("cricleuserid", zan.getCricleuserid());
        v.put("content", zan.getContent());
        v.put("contenturl", zan.getContenturl());
        v.put("huifu", zan.getHuifu());
        v.put("tousername", zan.getTousername());
        db().insert(TABLE, null, v);
    }

    /**
     * 登录用户未读的赞/评论数。
     */
    public int getZansize() {
        // A zanbooleanyidu of 0 counts as unread here. mLoginUser must already be set in
        // MyApplication. The long count is narrowed to int.
        return (int) DatabaseUtils.longForQuery(db(),
                "SELECT count(*) FROM my_zan WHERE loginUserId=? AND zanbooleanyidu=0",
                new String[]{MyApplication.getInstance().mLoginUser.getUserId()});
    }
}
