/*
 * Plain holder for one chat record with two string fields and matching accessors; nothing is
 * parsed or checked, so either field may be null.
 */
package com.syroza.circlr.bean.message;

/**
 * 服务器上的一条聊天记录：body 为消息 JSON，message 为原始报文。
 */
public class ChatRecord {
    private String body;
    private String message;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
