/*
 * String constants shared by the live screens: Intent extra keys that the sender and the reader
 * must spell the same way, and broadcast actions under one package prefix.
 */
package com.syroza.circlr.ui.live;

/**
 * 直播用到的常量：Intent 参数名和广播 action
 */
public class LiveConstants {
    // Intent 参数
    public static final String LIVE_PUSH_FLOW_URL = "live_push_flow_url";
    /**
     * LivePlayingActivity reads LIVE_ROOM_NAME for its title, LIVE_ROOM_ID for gift requests,
     * LIVE_GET_FLOW_URL for the shown address and LIVE_ROOM_SENDGIFT for the gift button.
     */
    public static final String LIVE_GET_FLOW_URL = "live_get_flow_url";
    public static final String LIVE_ROOM_ID = "live_room_id";
    public static final String LIVE_CHAT_ROOM_ID = "live_chat_room_id";
    public static final String LIVE_ROOM_NAME = "live_room_name";
    public static final String LIVE_ROOM_SENDGIFT = "live_room_sendgift";
    public static final String LIVE_ROOM_PERSON_ID = "live_room_person_id";

    // 广播
    public static final String LIVE_SEND_REFRESH_MONEY = "com.syroza.circlr.live.refresh_money";
    /**
     * Each action is a full string that receivers filter on, so changing a value means changing
     * the sender and the receiver together.
     */
    public static final String LIVE_SEND_SHUT_UP = "com.syroza.circlr.live.shut_up";
    public static final String LIVE_SEND_MANAGER = "com.syroza.circlr.live.manager";
    public static final String LIVE_MEMBER_DELETE = "com.syroza.circlr.live.member_delete";
    public static final String LIVE_MEMBER_ADD = "com.syroza.circlr.live.member_add";
    public static final String LIVE_DANMU_DRAWABLE = "com.syroza.circlr.live.danmu";
    public static final String LIVE_SEND_GIFT = "com.syroza.circlr.live.send_gift";
    public static final String LIVE_SEND_LOVE_HEART = "com.syroza.circlr.live.love_heart";
    public static final String LIVE_SEND_JB = "com.syroza.circlr.live.jb";
    public static final String LIVE_SEND_JZSL = "com.syroza.circlr.live.jzsl";
    public static final String LIVE_OUT_TIME = "com.syroza.circlr.live.out_time";
}
