/*
 * Plain data holder for one group, filled through its setters and read back through matching
 * getters; no field is validated or given a default, so unset strings read as null and showRead as
 * 0.
 */
package com.syroza.circlr.bean.message;

import java.util.List;

/**
 * 群组：userId 为群主。
 */
public class MucRoom {
    private String id;
    private String jid;
    private String name;
    private String desc;
    private String userId;
    /**
     * Stored as an int rather than a boolean, so callers compare it against numbers, and it reads
     * 0 until set.
     */
    private int showRead;
    /**
     * The list is stored and returned as the same reference, so changes made through either side
     * are shared, and it stays null until setMembers is called.
     */
    private List<MucRoomMember> members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getShowRead() {
        return showRead;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    public List<MucRoomMember> getMembers() {
        return members;
    }

    public void setMembers(List<MucRoomMember> members) {
        this.members = members;
    }
}
