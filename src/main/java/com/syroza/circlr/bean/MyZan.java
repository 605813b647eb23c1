/*
 * Bean for one like or comment notification. It holds the sender, the receiver, a read flag, the
 * text and link of the liked post, and a reply field whose value also tells likes from comments.
 */
package com.syroza.circlr.bean;

/**
 * 收到的赞/评论通知（zanbooleanyidu 0 未读，1 已读；huifu 101 赞，102 其他，否则为评论内容）。
 */
public class MyZan {
    private String systemid;
    private String sendtime;
    private String fromUserId;
    private String fromUsername;
    /**
     * loginUserId names the receiving account, so entries of different logged-in users can be kept
     * apart.
     */
    private String loginUserId;
    /**
     * An int flag, not a boolean: count unread entries with zanbooleanyidu == 0; for example,
     * three entries 0, 1, 0 give 2.
     */
    private int zanbooleanyidu;
    /**
     * type is kept separate from huifu; nothing here ties the two together.
     */
    private int type;
    private String cricleuserid;
    private String content;
    private String contenturl;
    /**
     * huifu is a String, so test the codes as strings: "101".equals(huifu) is a like, and any
     * value other than the two codes is the comment text itself.
     */
    private String huifu;
    private String tousername;

    public String getSystemid() {
        return systemid;
    }

    public void setSystemid(String systemid) {
        this.systemid = systemid;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public int getZanbooleanyidu() {
        return zanbooleanyidu;
    }

    public void setZanbooleanyidu(int zanbooleanyidu) {
        this.zanbooleanyidu = zanbooleanyidu;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCricleuserid() {
        return cricleuserid;
    }

    public void setCricleuserid(String cricleuserid) {
        this.cricleuserid = cricleuserid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public String getHuifu() {
        return huifu;
    }

    public void setHuifu(String huifu) {
        this.huifu = huifu;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }
}
