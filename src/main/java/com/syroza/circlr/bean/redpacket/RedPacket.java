/*
 * Holds one packet's id and its int status, both set and read through plain accessors with no
 * validation.
 */
package com.syroza.circlr.bean.redpacket;

/**
 * 红包。
 */
public class RedPacket {
    private String id;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
