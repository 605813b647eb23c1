/*
 * Bean for one circle post: author, text body, like count, the list of likers and a time value,
 * with Body and Count as nested holders. Every nested type is Serializable, so the whole post,
 * including its praise list, can go through Java serialization.
 */
package com.syroza.circlr.bean.circle;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友圈消息：正文、赞数和点赞的人。
 */
public class PublicMessage implements Serializable {
    private String messageId;
    private String userId;
    private String nickName;
    private Body body;
    /**
     * count.praise and praises.size() are separate values; nothing here keeps them equal, so the
     * count can exceed the loaded list.
     */
    private Count count;
    /**
     * Stays null until set, so a post with no likes may have a null list or an empty one.
     */
    private List<Praise> praises;
    private long time;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public List<Praise> getPraises() {
        return praises;
    }

    public void setPraises(List<Praise> praises) {
        this.praises = praises;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static class Body implements Serializable {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class Count implements Serializable {
        private int praise;

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }
    }
}
