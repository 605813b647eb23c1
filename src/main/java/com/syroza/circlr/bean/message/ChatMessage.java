/*
 * Model for one chat message that crosses the wire as a JSON body. The String constructor parses a
 * received body and toJsonString builds one to send. Both use the same key names, so a body
 * written by toJsonString(false) and read back restores all seventeen transmitted fields. The
 * remaining fields describe local handling only, stay at their defaults after parsing, and must be
 * set separately. Parsing and building both use fastjson.
 */
package com.syroza.circlr.bean.message;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 聊天消息。消息体是 JSON（toJsonString），键名与字段同名，timeSend 为秒；
 * _id、timeReceive、messageState（0 发送中，1 成功，2 失败）、reSendCount、isMySend、isUpload、sendRead（已读）、
 * isSelect、isGroup 只存在本地，不发送。
 */
public class ChatMessage {
    private String packetId;
    private int type;
    private String content;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    private String objectId;
    private long timeSend;
    private String filePath;
    private int fileSize;
    private int timeLen;
    private String location_x;
    private String location_y;
    private int isEncrypt;
    private int isReadDel;
    private String fileName;

    /**
     * Fields from here down are never read or written by the JSON methods.
     */
    private int _id;
    private long timeReceive;
    private int messageState;
    private int reSendCount;
    private boolean isMySend;
    private boolean isUpload;
    private boolean sendRead;
    private boolean isSelect;
    private boolean isGroup;

    /**
     * Leaves every field at its default, for building an outgoing message with setters.
     */
    public ChatMessage() {
    }

    /**
     * 解析消息体；不是 JSON 时得到空消息（type 0）。
     */
    public ChatMessage(String json) {
        try {
            // A parsing failure throws inside the try and lands in the catch below; a null result
            // returns early with every field still at its default.
            JSONObject o = JSON.parseObject(json);
            if (o == null) {
                return;
            }
            packetId = o.getString("packetId");
            // getIntValue and getLongValue give 0 for a missing key and getString gives null, so
            // an absent key yields a default rather than an error.
            type = o.getIntValue("type");
            content = o.getString("content");
            fromUserId = o.getString("fromUserId");
            fromUserName = o.getString("fromUserName");
            toUserId = o.getString("toUserId");
            toUserName = o.getString("toUserName");
            objectId = o.getString("objectId");
            timeSend = o.getLongValue("timeSend");
            filePath = o.getString("filePath");
            fileSize = o.getIntValue("fileSize");
            timeLen = o.getIntValue("timeLen");
            location_x = o.getString("location_x");
            location_y = o.getString("location_y");
            isEncrypt = o.getIntValue("isEncrypt");
            isReadDel = o.getIntValue("isReadDel");
            fileName = o.getString("fileName");
        } catch (Exception e) {
            // The exception is swallowed after logging, so the constructor never throws; fields
            // assigned before the failure keep their values.
            Log.e("ChatMessage", "not a message body: " + json);
        }
    }

    /**
     * 要发送的消息体；群消息（isGroup）发往群组，不带单聊的 toUserId/toUserName。
     */
    public String toJsonString(boolean isGroup) {
        // The parameter, not the isGroup field, decides the shape, so the caller must pass the
        // right flag.
        JSONObject o = new JSONObject();
        o.put("packetId", packetId);
        o.put("type", type);
        o.put("content", content);
        o.put("fromUserId", fromUserId);
        o.put("fromUserName", fromUserName);
        o.put("objectId", objectId);
        // timeSend is in seconds; set it from System.currentTimeMillis() / 1000, not from raw
        // milliseconds.
        o.put("timeSend", timeSend);
        o.put("filePath", filePath);
        o.put("fileSize", fileSize);
        o.put("timeLen", timeLen);
        o.put("location_x", location_x);
        o.put("location_y", location_y);
        o.put("isEncrypt", isEncrypt);
        o.put("isReadDel", isReadDel);
        o.put("fileName", fileName);
        // For example, a group body carries 15 keys and a one-to-one body 17, before null values
        // are dropped.
        if (!isGroup) {
            o.put("toUserId", toUserId);
            o.put("toUserName", toUserName);
        }
        // fastjson leaves out null-valued entries by default, and the constructor reads such a
        // missing key back as null, so the round trip holds.
        return o.toJSONString();
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public String getLocation_x() {
        return location_x;
    }

    public void setLocation_x(String location_x) {
        this.location_x = location_x;
    }

    public String getLocation_y() {
        return location_y;
    }

    public void setLocation_y(String location_y) {
        this.location_y = location_y;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getIsReadDel() {
        return isReadDel;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getTimeReceive() {
        return timeReceive;
    }

    public void setTimeReceive(long timeReceive) {
        this.timeReceive = timeReceive;
    }

    public int getMessageState() {
        return messageState;
    }

    /**
     * Only 0, 1 and 2 have meaning; a new message starts at 0 because no initializer sets another
     * value.
     */
    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public int getReSendCount() {
        return reSendCount;
    }

    /**
     * A plain counter; nothing here increments or caps it, so any retry limit belongs to the
     * caller.
     */
    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public boolean isMySend() {
        return isMySend;
    }

    /**
     * Setter names drop the "is" prefix: setMySend writes isMySend, as setUpload, setSelect and
     * setGroup do for their fields.
     */
    public void setMySend(boolean isMySend) {
        this.isMySend = isMySend;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * The field is named sendRead, but its accessors are isSendRead and setSendRead.
     */
    public boolean isSendRead() {
        return sendRead;
    }

    public void setSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Records the session kind locally; toJsonString takes its own argument instead of reading
     * this field.
     */
    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
