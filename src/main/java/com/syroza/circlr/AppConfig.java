/*
 * Holds the server base addresses and every endpoint URL. initConfig takes the base addresses from
 * a ConfigBean, falling back to build defaults when a value is null or empty, then fills each
 * unset public instance field by reflection with a base address plus the field's own name.
 * Renaming a field therefore changes the endpoint path it points at.
 */
package com.syroza.circlr;

import android.text.TextUtils;

import com.syroza.circlr.bean.ConfigBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 服务器接口地址。每个接口的地址 = 接口根地址 + 字段名（上传接口用上传根地址）。
 */
public class AppConfig {
    /**
     * Static, so initConfig skips it; it is fixed from the build host alone.
     */
    public static String CONFIG_URL = BuildConfig.HOST + "config";

    public String apiUrl;
    public String uploadUrl;
    public String downloadAvatarUrl;
    public String XMPPHost;
    public String XMPPDomain;

    /* 上传 */
    public String UPLOAD_URL;
    public String AVATAR_UPLOAD_URL;

    /* 账号 */
    public String USER_LOGIN, USER_REGISTER, USER_LOGOUT, OFFLINE_TIME, UpDataVersion, updateLange,
            USER_GETCODE_IMAGE, VERIFY_TELEPHONE, SEND_AUTH_CODE, checkSmsCode, USER_PASSWORD_RESET;
    /* 用户、好友、隐私、通讯录 */
    public String USER_GET_URL, USER_SEARCH, USER_GET_PUBLIC_MENU, USER_GET_PRIVACY_SETTING, USER_SET_PRIVACY_SETTING,
            FRIENDS_LIST, FRIENDS_ATTENTION_ADD, FRIENDS_REMARK, FRIENDS_BLACKLIST_ADD, FRIENDS_BLACKLIST_DELETE,
            FRIENDS_DELETE, FRIENDS_NOPULL_MSG, CONTACTS, CONTACTS_ADD, ContactsType, addCertification;
    /* 群组、朋友圈 */
    public String ROOM_GET, ROOM_JOIN, ROOM_ADD, ROOM_LIST_HIS, applyJoinRoom, joinApply, joinRoom, CIRCLE_MSG_LIST;
    /* 聊天 */
    public String GET_CHAT_MSG, USER_DEL_CHATMESSAGE, REDPACKET_SEND, USER_ADD_COURSE;
    /* 钱包 */
    public String UserAsset, selectAssetChangeLogMore, AssetInChangeLogMore, AssetOutChangeLog, CheckAddress,
            AssetSingle_outInner, updateUserAsset_out, UPDATEUSERASSET_MARKET_OUT, CurrencyAmount, wx_add;
    /* 直播 */
    public String GET_HISTORY, DELETE_HIS, JOIN_LIVE_ROOM, LIVE_ROOM_UPDATE, DELETE_LIVE_ROOM, FOLlOW,
            CANCEL_FOLLOW, GIFT_LIST, GIFT_SEND;

    public static AppConfig initConfig(ConfigBean bean) {
        AppConfig config = new AppConfig();
        config.apiUrl = orDefault(bean.getApiUrl(), BuildConfig.HOST);
        config.uploadUrl = orDefault(bean.getUploadUrl(), BuildConfig.UPLOAD_URL);
        config.downloadAvatarUrl = orDefault(bean.getDownloadAvatarUrl(), BuildConfig.DOWNLOADAVATAR_URL);
        config.XMPPHost = orDefault(bean.getXmppHost(), BuildConfig.XMPP_URL);
        // Both XMPP values fall back to the same build default.
        config.XMPPDomain = orDefault(bean.getXmppDomain(), BuildConfig.XMPP_URL);
        for (Field field : AppConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                if (field.get(config) == null) {
                    // Only UPLOAD_URL and AVATAR_UPLOAD_URL end this way, so they use uploadUrl
                    // and every other field uses apiUrl.
                    boolean upload = field.getName().endsWith("UPLOAD_URL");
                    // With apiUrl "A/", USER_LOGIN becomes "A/USER_LOGIN"; the name is used
                    // exactly, case included, so FOLlOW keeps its mixed case. Fields already set
                    // above are non-null and stay as they are.
                    field.set(config, (upload ? config.uploadUrl : config.apiUrl) + field.getName());
                }
            } catch (IllegalAccessException e) {
                // getFields returns only public fields, so an access failure is not expected; it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    private static String orDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }
}
