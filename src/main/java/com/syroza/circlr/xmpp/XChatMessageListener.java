/*
 * Receives one-to-one XMPP chat packets for the logged-in account, turns each body into a
 * ChatMessage, and routes it by its numeric type to a handler. The handlers write the local
 * database and preferences, send Android broadcasts, post EventBus events or notify
 * ListenerManager. processMessage decrypts the content first, then tests the special type ranges
 * in a fixed order, and every special handler returns early. Anything left over is stored as an
 * ordinary message from the sender, with an optional notice sound. All handlers share the login
 * user id, refreshed at the start of each packet, and the CoreService given to the constructor,
 * which sends the broadcasts, joins and leaves rooms and sends replies.
 */
package com.syroza.circlr.xmpp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventHongdian;
import com.syroza.circlr.adapter.MessageEventshuaxinfaxian;
import com.syroza.circlr.audio.NoticeVoicePlayer;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.MyZan;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.broadcast.CardcastUiUpdateUtil;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.broadcast.MucgroupUpdateUtil;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.db.dao.MyZanDao;
import com.syroza.circlr.db.dao.NewFriendDao;
import com.syroza.circlr.db.dao.RoomMemberDao;
import com.syroza.circlr.helper.FriendHelper;
import com.syroza.circlr.ui.live.LiveConstants;
import com.syroza.circlr.ui.mucfile.XfileUtils;
import com.syroza.circlr.util.DES;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;

/**
 * One instance is built with the owning CoreService and reused for every packet, so the fields
 * below are the only state shared between calls.
 */
public class XChatMessageListener implements MessageListener {
    /**
     * The owning service is used as the Context for broadcasts, to join or leave MUC rooms, and to
     * send the type 26 receipt built in backMessage.
     */
    private CoreService mService;
    /**
     * Set to true once a type 501 friend packet has been handled; nothing in this listener resets
     * it.
     */
    private boolean isgetpassed = false;
    /**
     * Refreshed at the top of processMessage and read by every handler to scope DAO queries,
     * preference keys and listener notifications to the current account.
     */
    private String mLoginUserId;
    private boolean refreState;

    public XChatMessageListener(CoreService service) {
        this.mService = service;
    }

    /**
     * Entry point for each incoming packet. The sender is resolved first, the content is
     * decrypted, then the type picks the route. For example, 702 only broadcasts, 500-509 go to
     * chatFriend, 301-304 go to chatDiscover, and a type in no special range reaches the final
     * else branch, where it is stored and may ring.
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        // If there is no logged-in user the exception is swallowed, so mLoginUserId keeps its
        // previous value, which is null on the very first packet.
        try {
            mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        } catch (Exception e) {
        }
        String body = message.getBody();
        String packetID = message.getPacketID();
        // The bare name of the XMPP sender, used as the source unless the body carries its own
        // fromUserId.
        String userId = StringUtils.parseName(message.getFrom());

        // The ChatMessage constructor parses the JSON body, so the type, content, objectId and any
        // fromUserId all come from the body and not from the stanza.
        final ChatMessage chatMessage = new ChatMessage(body);

        // 若收到的消息含有签名（含有原消息发送者ID ---> from）,则以签名的用户为消息来源方(兼容公众号逻辑)
        if (TextUtils.isEmpty(chatMessage.getFromUserId())) {
            chatMessage.setFromUserId(userId);
        } else {
            // From here on userId is the body's fromUserId, so the typing broadcast, the
            // read-receipt updates and the type 83 handling below all use it instead of the XMPP
            // sender.
            userId = chatMessage.getFromUserId();
        }

        // The stanza id becomes the message id; read receipts (type 26) and withdrawals (type 202)
        // later carry this id in their content to find the message again.
        chatMessage.setPacketId(packetID);
        // Decryption must run before any handler reads getContent(); the type is unaffected
        // because it comes from a separate body field.
        decryptDES(chatMessage);
        // 易读型调试语串
        int type = chatMessage.getType();
        String log = userId + " : , type:" + type + " : " + body;

        // Logs the raw body, which still holds the encrypted content when isEncrypt is 1.
        Log.e("xmpp", log);
        // 此处主要存放 一些比较特殊的消息类型
        if (type != 0) {
            // Live-room types 910-919 are broadcast by chatLive first, but only 918 returns right
            // after it. 913 and 915 still reach the room branch below, and the others fall through
            // to the ordinary save path at the end.
            if (type >= 910 && type <= 919) {
                //直播中的一些数据处理;
                chatLive(body, chatMessage);
            }
            // 918 is forwarded whole: the already decrypted ChatMessage is serialized with Gson
            // into the "content" extra, and nothing is stored.
            if (type == 918) {
                String json = new Gson().toJson(chatMessage);
                Intent mem = new Intent();
                mem.putExtra("content", json);
                mem.setAction("com.syroza.circlr.live.text");
                mService.sendBroadcast(mem);
                return;
            } else if (type == 702) {// 封号推送
                // Only the content string is passed on with this action; nothing is stored and no
                // listener is notified.
                Intent account = new Intent();
                account.putExtra("content", chatMessage.getContent());
                account.setAction("com.syroza.circlr.account");
                account.setPackage(mService.getPackageName()); // Android 8+ 只把指明应用的广播发给清单里的接收者
                mService.sendBroadcast(account);
                return;
            } else if (type >= 901 && type <= 907 || type == 915 || type == 913) {

                // 901 更改群聊用户昵称
                // 902 改变群名称
                // 903 销毁群主
                // 904 有人退出群聊 还有可能从别处 登陆 退出群聊
                // 906 设置发言时间
                // 905 新增广告
                //913 设置/取消管理员
                // 915:设置允许/取消查看已读状态

                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, chatMessage.getObjectId());
                // With no local Friend for the objectId, the packet goes to chatLiveTip. 907 is
                // exempt because chatGroupTip can create the room row from an invitation. As a
                // result, chatGroupTip receives a non-null friend for every 9xx type except 907.
                if (friend == null && type != 907) {// 本地没有该群，按直播聊天室处理
                    chatLiveTip(body, chatMessage);
                    return;
                } else {
                    chatGroupTip(body, chatMessage, friend);
                    return;
                }
            } else if (type >= 700 && type <= 701) {
                // 700 and 701 go to jinyan, which plays a sound, broadcasts and notifies listeners
                // but saves nothing.
                jinyan(body, chatMessage);
                return;
            } else if (type == 705) {
                // 705 is filed under the room id taken from objectId and marked as a group
                // message. Listeners hear of it only when the DAO reports the save succeeded. The
                // text joins the quoted sender name, the xyq string, the message's fileSize field
                // and the jrql string.
                String muchId = chatMessage.getObjectId();
                Friend muc = FriendDao.getInstance().getFriend(mLoginUserId, muchId);
                chatMessage.setType(705);
                String content = "\"" + chatMessage.getFromUserName() + "\"" + MyApplication.getContext().getString(R.string.xyq) + chatMessage.getFileSize() + MyApplication.getContext().getString(R.string.jrql);
                chatMessage.setContent(content);
                chatMessage.setGroup(true);
                boolean save = ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, chatMessage.getObjectId(), chatMessage);
                if (save) {
                    ListenerManager.getInstance()
                            .notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);
                }

                return;
            } else if (type >= 703 && type <= 704) {
                // 703 and 704 only rewrite the content, quoting the body's content between two
                // localized strings. There is no return, so they pass the remaining checks and are
                // stored by the ordinary path at the end like any message from the sender.
                if (type == 703) {// 成功加入群
                    String content = chatMessage.getContent();
                    content = MyApplication.getContext().getString(R.string.gxn) + "\"" + content + "\"" + MyApplication.getContext().getString(R.string.shyjtg);
                    chatMessage.setContent(content);
                } else {// 拒绝加入群
                    String content = chatMessage.getContent();
                    content = MyApplication.getContext().getString(R.string.hyh) + "\"" + content + "\"" + MyApplication.getContext().getString(R.string.shbjj);
                    chatMessage.setContent(content);
                }
            }

            // 及时通讯自定义type处理
            // 群提示 - 401-403

            if (type >= 401 && type <= 403) {
                // No Friend lookup is done for 401-403, so null is passed; chatGroupTip only
                // dereferences friend in its 9xx branches.
                chatGroupTip(body, chatMessage, null);
                return;
            }

            // 好友 - 500-509
            if (type >= 500 && type <= 509) {
                // Friend packets always return here, so they never reach the ordinary save path or
                // the notice sound.
                chatFriend(body, chatMessage);
                Log.e("newmsg", "9999");
                return;
            }

            // 推送消息 - 301-304
            if (type >= 301 && type <= 304) {
                // Pushes 301-304 are kept only as MyZan records and EventBus counts, never as chat
                // messages.
                chatDiscover(body, chatMessage);
                return;
            }

            // For 202 the content is the packet id of the message being withdrawn.
            if (type == 202) {
                backMessage(chatMessage);
                return;
            }
            //对方正在输入
            if (type == 201) {
                // Only a broadcast keyed by the resolved sender; typing notices are never stored.
                Intent intent = new Intent();
                intent.setAction("inputing");
                intent.putExtra("fromUserId", userId);
                mService.sendBroadcast(intent);
                return;
            }
            // A shake becomes a tip text. When the resolved sender is the login user, the names
            // become the you and self strings; otherwise the sender's name is kept with the your
            // string. For example, sender "A" gives "A" + lql + your + dhb.
            if (type == 83) {//对方抖了抖
                String content = "";
                String userName = chatMessage.getFromUserName();
                String toUserName = "";
                if (userId.equals(mLoginUserId)) {
                    userName = MyApplication.getContext().getString(R.string.you);
                    toUserName = MyApplication.getContext().getString(R.string.self);
                } else {
                    toUserName = MyApplication.getContext().getString(R.string.your);
                }
                content = userName + MyApplication.getContext().getString(R.string.lql) + toUserName + MyApplication.getContext().getString(R.string.dhb);

                // The tip is filed under objectId when it is present, otherwise under the sender's
                // id.
                String toUserId = chatMessage.getObjectId();
                if (!TextUtils.isEmpty(toUserId)) {
                    userId = toUserId;
                } else {
                    userId = chatMessage.getFromUserId();
                }

                chatMessage.setContent(content);
                // Type 10 is the type every rewritten tip in this listener is stored with, in
                // place of the incoming type.
                chatMessage.setType(10);
                chatMessage.setTimeSend(chatMessage.getTimeSend());
                Log.e("xuan", "TYPE_83 : " + content);

                // 刷新整个好友列表
                boolean saveNewSingleChatMessage = ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, userId, chatMessage);
                // Only a successful save triggers the chat-list refresh broadcast; ListenerManager
                // is not notified for a shake.
                if (saveNewSingleChatMessage) {
                    MsgBroadcast.broadcastMsgChatUpdate(MyApplication.getContext());
                }

                return;
            }

            //消息已读
            if (chatMessage.getType() == 26) {

                // For a receipt, the content is the packet id of a message sent to userId. Both
                // DAO calls below use that id within the conversation with userId.
                String content = chatMessage.getContent();

                //把数据库中的packetID的ReadState更新为1
                ChatMessageDao.getInstance().updateMessageRead(mLoginUserId, userId, content, true);

                //把ChatMessage里面的xx人未读改变状态
                boolean isReadchange = ChatMessageDao.getInstance().updateReadMessage(mLoginUserId, userId, content);
                //修改已读未读状态;
                Intent intent = new Intent();
                // The broadcast carries the packet id and whether updateReadMessage reported a
                // change, so the chat screen can mark that single message.
                Bundle bundle = new Bundle();
                bundle.putString("packetId", content);
                bundle.putBoolean("isReadChange", isReadchange);
                intent.setAction("IsRead");
                intent.putExtras(bundle);
                mService.sendBroadcast(intent);
            } else {
                // A 27 is still stored as a normal message below; the broadcast only adds a
                // refresh of the comment whose id is the content.
                if (chatMessage.getType() == 27) {
                    //评论回复通知主动刷新
                    Bundle bundle = new Bundle();
                    bundle.putString("commentId", chatMessage.getContent());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setAction("PingLun_Refresh");
                    mService.sendBroadcast(intent);
                }
                // Records whether the message was stored, which the sound check below needs; a
                // message from a sender with status -1 leaves it false.
                boolean isAddMessage = false;
                // The ordinary path looks the sender up by fromUserId, which after the resolution
                // above equals userId.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, chatMessage.getFromUserId());

                // 联系人中有这个好友
                if (friend != null) {
                    // 不等于黑名单 本地好友
                    if (friend.getStatus() != -1) {
                        // With status -1 the message is dropped silently: it is not saved, no
                        // listener is notified and no sound plays.
                        saveCurrentMessage(chatMessage);
                        isAddMessage = true;
                    }
                } else {
                    // An unknown sender first gets a local Friend row built from the message, then
                    // the message is saved into that new conversation.
                    FriendDao.getInstance().careteNewFriend(chatMessage);
                    saveCurrentMessage(chatMessage);
                    isAddMessage = true;
                }

                // This is the per-conversation mute flag. Its key joins "MIAN_DR", the sender id
                // and the login id; for example, sender 10050 and user 20001 give
                // "MIAN_DR1005020001". The default is false, meaning not muted.
                boolean muteNotification = PreferenceUtils.getBoolean(MyApplication.getContext(), "MIAN_DR" + chatMessage.getFromUserId() + mLoginUserId, false);
                //勿扰模式
                // 响铃
                if (!muteNotification) {
                    if (isAddMessage) {
                        // The sound needs all of these: the conversation is not muted, the message
                        // was added, the sender id parsed as an integer is greater than 10009, and
                        // isPlayVoiceType accepts the type. For example, sender "10010" with type
                        // 1 rings, while sender "10005" never rings. The fromUserId must be
                        // numeric for this parse.
                        if ((Integer.valueOf(chatMessage.getFromUserId()).intValue() > 10009) && isPlayVoiceType(chatMessage)) {
                            Log.e("xuan", "processMessage: ");
                            NoticeVoicePlayer.getInstance().start();
                        }
                    }
                }
            }
        }
    }

    // 直播间：送礼物和超时消息不出声音
    private boolean isPlayVoiceType(ChatMessage chatMessage) {
        // Returns false only for 911 and 919, two live-room types that reach the ordinary path and
        // must stay silent; every other type returns true.
        if (911 != chatMessage.getType() && 919 != chatMessage.getType()) {
            return true;
        }
        return false;
    }

    /**
     * Handles room notices for rooms with no local Friend. Only 906, 913 and 904 produce anything:
     * each sends a live-screen broadcast and notifies listeners with a type 10 tip under objectId.
     * Nothing is written to the database, and other types passed in are ignored.
     */
    private void chatLiveTip(String body, ChatMessage chatMessage) {

        int type = chatMessage.getType();

        // toUserId and toUserName are not ChatMessage fields, so the body is parsed again to read
        // them; either is null when the key is absent.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(body);
        String toUserId = jsonObject.getString("toUserId");
        String toUserName = jsonObject.getString("toUserName");

        // 设置 | 取消 禁言
        if (type == 906) {
            // The content must be numeric, otherwise Long.parseLong throws. 0 yields the cancel
            // text and any other value the banned text; for example, "0" gives fromName + Yes +
            // toName + CancelGag.
            long time = Long.parseLong(chatMessage.getContent());
            // 发广播刷新列表成员列表是否被禁言
            Intent voice = new Intent();
            Bundle bundle = new Bundle();
            // The raw content string, not the parsed long, is sent as "state" along with the
            // subject's id.
            bundle.putString("state", chatMessage.getContent());
            bundle.putString("toUserId", toUserId);
            voice.putExtras(bundle);
            voice.setAction(LiveConstants.LIVE_SEND_SHUT_UP);
            mService.sendBroadcast(voice);
            chatMessage.setType(10);
            // ** 禁言 === 解禁
            if (time == 0) {
                chatMessage.setContent(chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessageObject_Yes) + toUserName + MyApplication.getContext().getString(R.string.JXMessageObject_CancelGag));
            } else {
                chatMessage.setContent(toUserName + " " + MyApplication.getContext().getString(R.string.HAS_BEEN_BANNED));
            }
            // The notify call passes true here and for the other room tips, while
            // saveCurrentMessage passes false for one-to-one messages.
            ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);

            //管理员设置 | 取消管理员
        } else if (chatMessage.getType() == 913) {
            // 发广播刷新直播间成员列表是否显示“管理员”类型
            Intent manager = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("toUserId", toUserId);
            manager.putExtras(bundle);
            manager.setAction(LiveConstants.LIVE_SEND_MANAGER);
            mService.sendBroadcast(manager);
            // Content "1" picks the inaa text and any other value picks wcaa; the broadcast before
            // it carries only toUserId.
            String content = chatMessage.getContent();
            chatMessage.setType(10);
            if (content.equals("1")) {
                chatMessage.setContent(toUserName + " " + MyApplication.getInstance().getString(R.string.inaa));
            } else {
                chatMessage.setContent(toUserName + " " + MyApplication.getInstance().getString(R.string.wcaa));
            }
            ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);
            //进入/退出 聊天室
        } else if (chatMessage.getType() == 904) {
            //发广播刷新列表成员列表是删除退出人;
            Intent mem = new Intent();
            mem.putExtra("toUserId", toUserId);
            mem.setAction(LiveConstants.LIVE_MEMBER_DELETE);
            mService.sendBroadcast(mem);

            chatMessage.setType(10);
            // When the sender is also the subject the text reads as leaving the room; otherwise it
            // reads as the subject being removed.
            if (chatMessage.getFromUserId().equals(toUserId)) {
                chatMessage.setContent(toUserName + " " + MyApplication.getContext().getString(R.string.EXITED_LIVE_ROOM));
            } else {
                chatMessage.setContent(toUserName + " " + MyApplication.getContext().getString(R.string.JX_LiveVC_kickLive));
            }
            // The sender id is replaced with the fixed "10005" after the text is built, so
            // listeners see the tip as coming from that id rather than from the acting user.
            chatMessage.setFromUserId("10005");
            ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);
        }
    }

    /**
     * 直接封装保存的模块
     *
     * @param chatMessage
     */
    private void saveCurrentMessage(ChatMessage chatMessage) {
        // Saves into the conversation keyed by the sender and notifies with the last flag false;
        // when the DAO reports the save failed, listeners are not told.
        boolean saveNewSingleChatMessage = ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, chatMessage.getFromUserId(), chatMessage);
        if (saveNewSingleChatMessage) {
            ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, chatMessage.getFromUserId(), chatMessage, false);
        }
    }

    /**
     * Processes a withdrawal in a fixed order. First the stored message is marked withdrawn with
     * the sender's name, then the chat screen gets MSG_BACK. The conversation preview is rewritten
     * only if the withdrawn message was the newest one, and finally a type 26 receipt goes back to
     * the sender.
     */
    private void backMessage(ChatMessage chatMessage) {
        String packetId = chatMessage.getContent();
        ChatMessageDao.getInstance().updateMessageBack(mLoginUserId, chatMessage.getFromUserId(), packetId, chatMessage.getFromUserName());

        Intent intent = new Intent();
        intent.putExtra("packetId", packetId);
        intent.setAction("MSG_BACK");
        mService.sendBroadcast(intent);

        // Comparing against the newest stored message decides whether the preview must change;
        // withdrawing an older message leaves the preview as it is.
        ChatMessage chat = ChatMessageDao.getInstance().getLastChatMessage(mLoginUserId, chatMessage.getFromUserId());
        if (chat.getPacketId().equals(packetId)) {
            String content = chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JX_OtherWithdraw);
            // The preview keeps the timeSend of the withdrawn message rather than the current
            // time.
            FriendDao.getInstance().updateFriendContent(mLoginUserId, chatMessage.getFromUserId(), content, 1, chat.getTimeSend());
            updateMessageFragment();
        }
        // The acknowledgement is a new type 26 whose content is the withdrawn packet id, flagged
        // with setSendRead. Its id is a random UUID with the dashes removed, which leaves 32 hex
        // characters.
        ChatMessage msg = new ChatMessage();
        msg.setContent(packetId);
        msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        msg.setType(26);
        msg.setTimeSend(TimeUtils.sk_time_current_time());
        msg.setFromUserId(mLoginUserId);
        msg.setSendRead(true);
        mService.sendChatMessage(chatMessage.getFromUserId(), msg);
    }

    /**
     * 好友
     *
     * @param body
     * @param chatMessage
     */
    private void chatFriend(String body, ChatMessage chatMessage) {
        // 将消息封装成对象
        String content;
        // Friend-relationship packets are parsed again from the raw body into a NewFriendMessage,
        // owned by the login user and attributed to the resolved sender. 504, 505 and 507 are
        // handled by the outer switch. Every other type goes through the inner switch and then
        // posts MessageEventHongdian(123).
        NewFriendMessage newFriendMessage = new NewFriendMessage(body);
        newFriendMessage.setOwnerId(mLoginUserId);
        newFriendMessage.setPacketId(chatMessage.getPacketId());
        newFriendMessage.setMySend(false);
        newFriendMessage.setRead(false);
        newFriendMessage.setUserId(chatMessage.getFromUserId());
        // The summary texts of the outer cases are written to the conversation with the fixed id
        // "10001", not to the sender's own chat.
        switch (newFriendMessage.getType()) {
            // 504 removes the visible request records for this user and builds a text with the
            // reason from the chat content in parentheses. It then saves the NewFriendMessage with
            // that text and sets the record's state to 25.
            case 504:
                //主动通知
                FriendHelper.beDeleteSeeNewFriend(newFriendMessage.getOwnerId(),
                        newFriendMessage.getUserId());
                content = newFriendMessage.getNickName() + " "
                        + MyApplication.getContext().getString(R.string.yjjndtj) + "(" + MyApplication.getContext().getString(R.string.yuanyin) + "：" + chatMessage.getContent() + ")";
                newFriendMessage.setContent(content);
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                        "10001", content);
                NewFriendDao.getInstance().createOrUpdateNewFriend(newFriendMessage);
                NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                        25);
                ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                break;
            // 505 sets state 17 before deleting all records for this user. It then broadcasts
            // TYPE_DELALL with the sender id through the application context, not the service.
            case 505:
                content = newFriendMessage.getNickName() + " " + MyApplication.getContext().getString(R.string.sclw);
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                        "10001", content);
                NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                        17);
                FriendHelper.beDeleteAllNewFriend(newFriendMessage.getOwnerId(),
                        newFriendMessage.getUserId());

                ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                Intent account = new Intent();
                account.setAction("TYPE_DELALL");
                account.putExtra("fromUserId", chatMessage.getFromUserId());
                MyApplication.getContext().sendBroadcast(account);
                break;
            // 507 mirrors 505, but it deletes first, sets state 19 afterwards, and adds BLACK=true
            // to the broadcast so receivers can tell the two cases apart.
            case 507:
                FriendHelper.beDeleteAllNewFriend(newFriendMessage.getOwnerId(),
                        newFriendMessage.getUserId());

                Intent black = new Intent();
                black.setAction("TYPE_DELALL");
                black.putExtra("BLACK", true);
                black.putExtra("fromUserId", chatMessage.getFromUserId());
                MyApplication.getContext().sendBroadcast(black);

                content = newFriendMessage.getNickName() + " "
                        + MyApplication.getContext().getString(R.string.JXFriendObject_PulledBlack);
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                        "10001", content);

                NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                        19);

                ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                break;
            default:
                // This is read before any state change in the inner switch, and only 506 uses it,
                // so its notification reflects the read flag from before this packet.
                boolean isPreRead = NewFriendDao.getInstance()
                        .isNewFriendRead(newFriendMessage);
                switch (newFriendMessage.getType()) {
                    // 501 has no break, so it falls into 508. There getNewFriendById reads back
                    // the state 13 just written (if a record exists), so the first branch runs and
                    // adds the friend. A 501 therefore both marks the user's chat unread and
                    // completes the friendship.
                    case 501:
                        // 发送添加好友 -> 添加成功
                        NewFriendDao.getInstance().ascensionNewFriend(newFriendMessage,
                                2);
                        content = MyApplication.getContext().getString(R.string.JXFriendObject_PassGo);

                        FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                "10001", content);
                        NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                13);
                        FriendDao.getInstance().markUserMessageUnRead(mLoginUserId, newFriendMessage.getUserId());
                        isgetpassed = true;//判断是否通过了
                    case 508:
                        NewFriendMessage localNewFriend = NewFriendDao.getInstance().getNewFriendById(
                                newFriendMessage.getOwnerId(), newFriendMessage.getUserId());
                        // A record already at state 13 keeps that state and gets the PassGo
                        // summary under "10001". Any other record, or none, gets the
                        // BeFriendAndChat text in the user's own chat, the tjwwhy text under
                        // "10001", and state 21.
                        if (localNewFriend != null && localNewFriend.getState() == 13) {
                            NewFriendDao.getInstance().ascensionNewFriend(newFriendMessage,
                                    2);
                            // 即设置我好友的同时，对方也即是我的好友
                            FriendHelper.beAddFriendExtraOperation(newFriendMessage.getOwnerId(),
                                    newFriendMessage.getUserId());

                            content = MyApplication.getContext().getString(R.string.JXFriendObject_PassGo);

                            FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                    "10001", content);
                            NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                    13);
                            ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);

                        } else {
                            NewFriendDao.getInstance().ascensionNewFriend(newFriendMessage,
                                    2);
                            // 即设置我好友的同时，对方也即是我的好友
                            FriendHelper.beAddFriendExtraOperation(newFriendMessage.getOwnerId(),
                                    newFriendMessage.getUserId());
                            // 现在可以互聊了
                            content = MyApplication.getInstance().getString(
                                    R.string.JXMessageObject_BeFriendAndChat);
                            FriendDao.getInstance().updateLastChatMessage(mLoginUserId, newFriendMessage.getUserId(),
                                    content);
                            content = newFriendMessage.getNickName()
                                    + " "
                                    + MyApplication.getContext().getString(
                                    R.string.tjwwhy);
                            FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                    "10001", content);

                            NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                    21);

                            ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                        }
                        break;
                    case 500:
                    case 503:
                        // 500 and 503 save the request, set its state to 11, and write the
                        // incoming chatMessage itself as the "10001" summary before notifying.
                        NewFriendDao.getInstance().createOrUpdateNewFriend(newFriendMessage);
                        NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                11);
                        FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                "10001", chatMessage);

                        ChatMessage helloMessage = new ChatMessage();
                        helloMessage.setType(1);
                        helloMessage.setMySend(false);
                        helloMessage.setFromUserName(chatMessage.getFromUserName());
                        helloMessage.setFromUserId(chatMessage.getFromUserId());
                        helloMessage.setContent(MyApplication.getInstance().getString(R.string.HEY_HELLO));
                        helloMessage.setTimeSend(TimeUtils.sk_time_current_time());
                        helloMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                        helloMessage.setMessageState(1);
                        ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                        break;
                    case 502:
                        // The old record is read before createOrUpdateNewFriend overwrites it. A
                        // record at 11 or 15 moves to 15; anything else, including no record,
                        // moves to 14.
                        NewFriendMessage oldNewFriend = NewFriendDao.getInstance().getNewFriendById(newFriendMessage.getOwnerId(), newFriendMessage.getUserId());
                        NewFriendDao.getInstance().createOrUpdateNewFriend(newFriendMessage);
                        Log.e("newmsg", "===---" + (oldNewFriend != null ? String.valueOf(oldNewFriend.getState()) : "null"));
                        if (oldNewFriend != null && (oldNewFriend.getState() == 11 || oldNewFriend.getState() == 15)) {
                            NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                    15);
                        } else {
                            NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                    14);
                        }
                        FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                "10001", chatMessage);
                        // The request text is also stored as a received type 1 message in the
                        // conversation with the requester, with a fresh random id and message
                        // state 1.
                        ChatMessage msg = new ChatMessage();
                        msg.setType(1);
                        msg.setMySend(false);
                        msg.setFromUserName(newFriendMessage.getNickName());
                        msg.setFromUserId(newFriendMessage.getUserId());
                        msg.setTimeSend(TimeUtils.sk_time_current_time());
                        msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                        msg.setContent(newFriendMessage.getContent());
                        msg.setMessageState(1);
                        ChatMessageDao.getInstance().saveNewSingleChatMessageForme(mLoginUserId, newFriendMessage.getUserId(), msg);
                        ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                        break;
                    case 506:
                        // 506 only updates the "10001" summary and notifies, passing the earlier
                        // read flag instead of true.
                        FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                "10001", chatMessage);
                        ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage,
                                isPreRead);
                        break;
                    // 509 repeats the friend setup of the second 508 branch but uses the yqxhmd
                    // text and state 24.
                    case 509:
                        //主动通知
                        NewFriendDao.getInstance().ascensionNewFriend(newFriendMessage, 2);
                        FriendHelper.beAddFriendExtraOperation(newFriendMessage.getOwnerId(),
                                newFriendMessage.getUserId());

                        content = MyApplication.getContext().getString(R.string.JXMessageObject_BeFriendAndChat);
                        FriendDao.getInstance().updateLastChatMessage(mLoginUserId, newFriendMessage.getUserId(),
                                content);

                        content = newFriendMessage.getNickName()
                                + " "
                                + MyApplication.getContext().getString(
                                R.string.yqxhmd);
                        FriendDao.getInstance().updateLastChatMessage(mLoginUserId,
                                "10001", content);

                        NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                24);

                        ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                        break;
                    default:
                        break;
                }
                // Posted after every inner-switch type, including unknown ones that hit its
                // default; 504, 505 and 507 break out of the outer switch before reaching it.
                EventBus.getDefault().post(new MessageEventHongdian(123));
                break;
        }
    }

    // discover
    private void chatDiscover(String body, ChatMessage chatMessage) {
        // Turns 301-304 pushes into a MyZan record, and after each insert posts the current count
        // in two events. 303 builds the record but stores nothing.
        MyZan myzan = new MyZan();
        // systemid is the local clock in milliseconds, so two records created in the same
        // millisecond share it.
        myzan.setSystemid(String.valueOf(System.currentTimeMillis()));
        myzan.setSendtime(String.valueOf(chatMessage.getTimeSend()));
        myzan.setFromUserId(chatMessage.getFromUserId());
        myzan.setFromUsername(chatMessage.getFromUserName());
        myzan.setLoginUserId(mLoginUserId);
        // A new record always starts with zanbooleanyidu 0; the 301 check below treats 1 on an
        // existing record as allowing a new insert.
        myzan.setZanbooleanyidu(0);
        String objectId = chatMessage.getObjectId();
        // objectId must have at least three comma-separated parts: a cricleuserid, an integer
        // type, then the rest. The limit of 3 keeps later commas; for example, "u9,1,hi, there"
        // stores content "hi, there", and "u9,2,a,b" stores contenturl "a,b".
        String[] split = objectId.split(",", 3);
        myzan.setType(Integer.parseInt(split[1]));
        myzan.setCricleuserid(split[0]);
        if (Integer.parseInt(split[1]) == 1) {
            myzan.setContent(split[2]);
        } else {
            myzan.setContenturl(split[2]);
        }
        // 点赞
        if (chatMessage.getType() == 301) {
            // huifu is "101" for 301, "102" for 304, and the comment text for 302, so readers of
            // MyZan can tell the records apart by that field.
            myzan.setHuifu("101");
            MyZan myZan = MyZanDao.getInstance().queryZanByCricleIdAndType(myzan);
            // A like is added only when no matching record exists or the existing one has
            // zanbooleanyidu 1; a repeat while it is still 0 adds nothing and posts no event.
            if (myZan == null || myZan.getZanbooleanyidu() == 1) {
                MyZanDao.getInstance().addZan(myzan);
                // Both events carry the same total from getZansize, read after the insert.
                int zansize = MyZanDao.getInstance().getZansize();
                EventBus.getDefault().post(new MessageEventHongdian(zansize));
                EventBus.getDefault().post(new MessageEventshuaxinfaxian(zansize));
            }
            // 收到评论
        } else if (chatMessage.getType() == 302) {
            //评论人昵称
            try {
                // Any parse failure is swallowed and leaves tousername unset; a body without
                // toUserName falls back to the login user's nickname.
                org.json.JSONObject jsonObject = new org.json.JSONObject(body);
                String toUserName = jsonObject.optString("toUserName");
                if (!TextUtils.isEmpty(toUserName)) {
                    myzan.setTousername(toUserName);
                } else {
                    myzan.setTousername(MyApplication.getInstance().mLoginUser.getNickName());
                }
            } catch (Exception e) {
            }
            // A null content leaves huifu unset, and the record is still added.
            if (chatMessage.getContent() != null) {
                myzan.setHuifu(chatMessage.getContent());
            }
            MyZanDao.getInstance().addZan(myzan);
            int zansize = MyZanDao.getInstance().getZansize();
            EventBus.getDefault().post(new MessageEventHongdian(zansize));
            EventBus.getDefault().post(new MessageEventshuaxinfaxian(zansize));

        } else if (chatMessage.getType() == 304) {
            myzan.setHuifu("102");
            MyZanDao.getInstance().addZan(myzan);
            int zansize = MyZanDao.getInstance().getZansize();
            EventBus.getDefault().post(new MessageEventHongdian(zansize));
            EventBus.getDefault().post(new MessageEventshuaxinfaxian(zansize));

        }
    }


    // 当群成员增加时
    private void chatGroupTip(String body, ChatMessage chatMessage, Friend friend) {
        // Applies notices for rooms known locally, plus 907 invitations and 401-403 file notices.
        // Each 9xx branch rewrites the message as a type 10 tip, usually saves it under the room
        // and notifies listeners, with further side effects. 915 returns early; the other branches
        // then reach the 401/402 check, which they never match.
        int type = chatMessage.getType();

        // toUserId and toUserName come from the raw body and may be null; several branches call
        // equals on toUserId directly.
        JSONObject jsonObject = JSONObject.parseObject(body);
        String toUserId = jsonObject.getString("toUserId");
        String toUserName = jsonObject.getString("toUserName");
        // 群主ID
        String fromUserId = chatMessage.getFromUserId();
        // Cleared before every branch, so each tip saved here is stored with group false.
        chatMessage.setGroup(false);
        if (type == 907) {
            String roomJid = jsonObject.getString("fileName");
            String content = chatMessage.getFromUserName();
            // When the actor equals the invitee, the GroupChat text is used. Otherwise the text
            // names the invitee; for example, "A" + InterFriend + "B".
            if (fromUserId.equals(toUserId)) {
                content = content + " " + MyApplication.getContext().getString(R.string.JXMessageObject_GroupChat);
            } else {
                content = content + " " + MyApplication.getContext().getString(R.string.JXMessageObject_InterFriend) + toUserName;
                // The room is joined locally only when the login user is the invitee and the
                // body's fileName, used as the room JID, is present.
                if (toUserId.equals(mLoginUserId)) {
                    if (roomJid != null) {
                        boolean showRead = false;
                        // fileSize 1 turns SHOW_READ on for this room; any other value turns it
                        // off.
                        if (chatMessage.getFileSize() == 1) {
                            showRead = true;
                        }
                        // Clears the DELETE flag that the 904 branch sets when this user is
                        // removed from the room.
                        PreferenceUtils.putBoolean(MyApplication.getContext(), "DELETE" + chatMessage.getObjectId() + mLoginUserId, false);
                        PreferenceUtils.putBoolean(MyApplication.getContext(), "SHOW_READ" + chatMessage.getObjectId(), showRead);
                        String nickname = MyApplication.getInstance().mLoginUser.getNickName();
                        // An existing row gets groupStatus 0 and is joined again. Otherwise a new
                        // room row is created with roomFlag 1, status 2, the content as its
                        // nickname and roomJid as its roomId, then marked unread and joined. Both
                        // joins pass 0L as the last argument.
                        if (friend != null) {
                            friend.setGroupStatus(0);
                            FriendDao.getInstance().createOrUpdateFriend(friend);
                            mService.joinMucChat(chatMessage.getObjectId(), nickname, 0L);

                        } else {
                            Friend mucChatRoom = new Friend();
                            mucChatRoom.setOwnerId(mLoginUserId);
                            mucChatRoom.setUserId(chatMessage.getObjectId());
                            mucChatRoom.setNickName(chatMessage.getContent());
                            mucChatRoom.setDescription("");
                            mucChatRoom.setRoomFlag(1);
                            mucChatRoom.setRoomId(roomJid);
                            mucChatRoom.setContent(content);
                            mucChatRoom.setStatus(2);
                            FriendDao.getInstance().createOrUpdateFriend(mucChatRoom);
                            FriendDao.getInstance().markUserMessageUnRead(mLoginUserId, mucChatRoom.getUserId());
                            mService.joinMucChat(chatMessage.getObjectId(), nickname, 0L);
                        }
                    }
                }
            }
            chatMessage.setType(10);
            chatMessage.setContent(content);
            // The save result is not checked here; the UI learns of the change through the
            // NEW_MEMBER_ADD broadcast and the list refresh below, not through ListenerManager.
            ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, chatMessage.getObjectId(), chatMessage);

            if (type == 907) {
                // When the invitee is the login user the preview time is 0L; for everyone else it
                // is the current time.
                if (toUserId.equals(mLoginUserId)) {
                    FriendDao.getInstance().updateFriendContent(mLoginUserId, chatMessage.getObjectId(), content, type, 0L);
                } else {
                    FriendDao.getInstance().updateFriendContent(mLoginUserId, chatMessage.getObjectId(), content, type, TimeUtils.sk_time_current_time());
                }
            } else {
                FriendDao.getInstance().updateFriendContent(mLoginUserId, chatMessage.getObjectId(), content, type, TimeUtils.sk_time_current_time());
            }
            // 发送广播通知聊天界面刷新群成员
            Intent intent = new Intent();
            intent.setAction("NEW_MEMBER_ADD");
            intent.putExtra("packetId", chatMessage.getPacketId());
            mService.sendBroadcast(intent);
            updateMessageFragment();
            EventBus.getDefault().post(new MessageEventHongdian(123));
        } else if (type == 906) {
            // The content is an end time in seconds; it is compared with currentTimeMillis/1000
            // and formatted after multiplying by 1000. When the login user is the one muted, the
            // value is stored on the room row as an int and listeners are told.
            long time = Long.parseLong(chatMessage.getContent());
            // 如果我被禁言 通知群组Fragment左下角加一
            if (toUserId != null && toUserId.equals(mLoginUserId)) {
                friend.setRoomTalkTime((int) time);
                FriendDao.getInstance().createOrUpdateFriend(friend);
                ListenerManager.getInstance().notifyMyVoiceBanned(friend.getUserId(), (int) time);
            }

            // With the current time at N seconds, an end of N+600 gives the text with the
            // formatted "MM-dd HH:mm" time. An end of 0 or N+2 gives the cancel text, because the
            // 3-second margin counts an end at about now as lifted.
            if (time > ((System.currentTimeMillis() / 1000) + 3)) {
                String timeString = XfileUtils.fromatTime(time * 1000, "MM-dd HH:mm");
                chatMessage.setContent(chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessageObject_Yes) + toUserName + MyApplication.getContext().getString(R.string.JXMessageObject_SetGagWithTime) + timeString);
            } else {
                chatMessage.setContent(chatMessage.getFromUserName() + " " + MyApplication.getInstance().getString(R.string.JXMessageObject_Yes) + toUserName + MyApplication.getContext().getString(R.string.JXMessageObject_CancelGag));
            }

            chatMessage.setType(10);
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, friend.getUserId(), chatMessage, true);
            }
        } else if (type == 905) {
            // The content is the new advertisement text, appended after the sender name and the
            // AddNewAdv string.
            String content = chatMessage.getContent();
            chatMessage.setContent(chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessageObject_AddNewAdv) + content);
            chatMessage.setType(10);
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, friend.getUserId(), chatMessage, true);
            }
        } else if (type == 904) {
            chatMessage.setType(10);
            // There are four cases. If the login user left, the room is exited, its row and
            // messages are deleted, the counts are reset and the lists refreshed. If the login
            // user was removed, the room is exited, groupStatus becomes 1, DELETE becomes true and
            // the tip names the remover's id. Anyone else leaving or being removed produces only a
            // tip.
            if (toUserId.equals(mLoginUserId)) {
                if (fromUserId.equals(toUserId)) {
                    // 自己退出了群聊，删除本地的群和聊天记录
                    mService.exitMucChat(friend.getUserId());
                    FriendDao.getInstance().deleteFriend(mLoginUserId, friend.getUserId());
                    ChatMessageDao.getInstance().deleteMessageTable(mLoginUserId, friend.getUserId());
                    MsgBroadcast.broadcastMsgNumReset(mService);

                    updateMessageFragment();
                    // 广播更新FriendsFragment
                    CardcastUiUpdateUtil.broadcastUpdateUi(mService);
                } else {
                    mService.exitMucChat(friend.getUserId());
                    friend.setGroupStatus(1);
                    FriendDao.getInstance().createOrUpdateFriend(friend);
                    PreferenceUtils.putBoolean(MyApplication.getContext(), "DELETE" + friend.getUserId() + mLoginUserId, true);
                    chatMessage.setContent(MyApplication.getContext().getString(R.string.nyb) + chatMessage.getFromUserId() + MyApplication.getContext().getString(R.string.tclqz));
                }
            } else {
                if (fromUserId.equals(toUserId)) {// 有人退出群聊
                    chatMessage.setContent(toUserName + " " + MyApplication.getContext().getString(R.string.QUIT_GROUP));
                } else {// 有人被踢出群聊
                    chatMessage.setContent(toUserName + " " + MyApplication.getContext().getString(R.string.KICKED_OUT_GROUP));
                }
            }

            // notifyMyBeDelete fires for every 904, whoever the subject is.
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, friend.getUserId(), chatMessage, true);
            }
            ListenerManager.getInstance().notifyMyBeDelete(friend.getUserId());
        } else if (type == 903) {

            // When actor equals subject, the room was destroyed and all local data for it is
            // removed. Otherwise the user exits, the row gets groupStatus 2 and a tip is saved.
            // notifyDeleteMucRoom fires in both cases.
            if (fromUserId.equals(toUserId)) {
                // 群主销毁群聊
                FriendDao.getInstance().deleteFriend(mLoginUserId, chatMessage.getObjectId());
                ChatMessageDao.getInstance().deleteMessageTable(mLoginUserId, chatMessage.getObjectId());
                // friend was loaded before deleteFriend, so it still holds the roomId needed to
                // drop the member table after the row is gone.
                RoomMemberDao.getInstance().deleteRoomMemberTable(friend.getRoomId());

                MsgBroadcast.broadcastMsgNumReset(mService);

                updateMessageFragment();
                // 广播更新FriendsFragment
                CardcastUiUpdateUtil.broadcastUpdateUi(mService);
                // 广播通知群组界面更新群组信息
                MucgroupUpdateUtil.broadcastUpdateUi(mService);
            } else {
                mService.exitMucChat(chatMessage.getObjectId());
                friend.setGroupStatus(2);
                FriendDao.getInstance().createOrUpdateFriend(friend);
                chatMessage.setType(10);
                chatMessage.setContent(MyApplication.getContext().getString(R.string.gqybqzjs));
                if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, chatMessage.getObjectId(), chatMessage)) {
                    ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);
                }
            }
            ListenerManager.getInstance().notifyDeleteMucRoom(chatMessage.getObjectId());
        } else if (type == 902) {
            // The content is the new room name. After the tip, it is written to the room row,
            // passed to listeners with the "ROOMNAMECHANGE" key, and kept in the app-wide
            // roomName.
            String content = chatMessage.getContent();
            chatMessage.setContent(chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessageObject_UpdateRoomName) + content);
            chatMessage.setType(10);
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, friend.getUserId(), chatMessage, true);
            }
            FriendDao.getInstance().updateMucFriendRoomName(friend.getUserId(), content);
            // 群名称改了，告诉界面刷新
            ListenerManager.getInstance().notifyNickNameChanged(friend.getUserId(), "ROOMNAMECHANGE", content);
            // This overwrites a single application-wide field, whichever room the packet belongs
            // to.
            MyApplication.getInstance().roomName = content;

        } else if (type == 901) {
            // toUserName holds the previous nickname and the content holds the new one.
            String oldNickeName = toUserName;
            String nickName = friend.getRoomMyNickName();
            String content = chatMessage.getContent();
            // When the subject is the login user, the stored nickname changes only if the content
            // is non-null and the previous name differs from it, and no tip is saved. For anyone
            // else, a tip quoting the new name is saved, stored messages are renamed and listeners
            // are told.
            if (toUserId != null && toUserId.equals(mLoginUserId)) {
                if (content != null && !oldNickeName.equals(friend.getRoomMyNickName())) {
                    friend.setRoomMyNickName(content);
                    FriendDao.getInstance().createOrUpdateFriend(friend);
                    // 昵称修改，告诉界面刷新
                    ListenerManager.getInstance().notifyNickNameChanged(friend.getUserId(), toUserId, content);
                    // 更新一下本地聊天对象的名称
                    ChatMessageDao.getInstance().updateNickName(mLoginUserId, friend.getUserId(), toUserId, content);
                }
            } else {
                chatMessage.setContent(chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessageObject_UpdateNickName) + "‘" + content + "’");
                chatMessage.setType(10);
                if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), chatMessage)) {
                    ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, friend.getUserId(), chatMessage, true);
                }
                // 更新一下本地聊天对象的名称
                ChatMessageDao.getInstance().updateNickName(mLoginUserId, friend.getUserId(), toUserId, content);
                // 昵称修改，告诉界面刷新
                ListenerManager.getInstance().notifyNickNameChanged(friend.getUserId(), toUserId, content);
            }
        } else if (type == 913) {
            // The broadcast carries the raw content and the subject id; content "1" picks the inaa
            // text and anything else picks wcaa.
            String content = chatMessage.getContent();
            Intent intent = new Intent();
            intent.setAction("TYPE_SEND_MANAGER");
            intent.putExtra("content", content);
            intent.putExtra("toUserId", toUserId);
            mService.sendBroadcast(intent);
            chatMessage.setType(10);
            if (content.equals("1")) {
                chatMessage.setContent(toUserName + " " + MyApplication.getInstance().getString(R.string.inaa));
            } else {
                chatMessage.setContent(toUserName + " " + MyApplication.getInstance().getString(R.string.wcaa));
            }
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, friend.getUserId(), chatMessage, true);
            }
            // 允许查看已读/取消允许查看已读
        } else if (type == 915) {
            // 更新列表
            if ("1".equals(chatMessage.getContent())) {
                // "1" stores SHOW_READ true for the room with the qzkqlydxx text; any other value
                // stores false with qzgblydxx.
                chatMessage.setContent(MyApplication.getContext().getString(R.string.qzkqlydxx));
                PreferenceUtils.putBoolean(MyApplication.getContext(), "SHOW_READ" + chatMessage.getObjectId(), true);
            } else {
                chatMessage.setContent(MyApplication.getContext().getString(R.string.qzgblydxx));
                PreferenceUtils.putBoolean(MyApplication.getContext(), "SHOW_READ" + chatMessage.getObjectId(), false);
            }
            chatMessage.setType(10);
            // A fresh random id replaces the stanza id before the tip is saved.
            chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, chatMessage.getObjectId(),
                    chatMessage)) {
                ListenerManager.getInstance()
                        .notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);
            }
            // 915 is the only branch that returns before the file-notice check.
            return;
        }

        // 402 uses the fileDelete text and 401 the fileUpload text, each with the sender name and
        // file path; 403 passes through with nothing done. The preview is updated with the current
        // time and marked unread before the tip is saved under objectId.
        if (type == 402 || type == 401) {
            String fileName = "";
            String roomid = chatMessage.getObjectId();
            if (type == 402) {
                fileName = chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessage_fileDelete) + ":" + chatMessage.getFilePath();
            } else {
                fileName = chatMessage.getFromUserName() + " " + MyApplication.getContext().getString(R.string.JXMessage_fileUpload) + ":" + chatMessage.getFilePath();
            }

            // The preview is updated before the save, so the list shows the file text even if the
            // save fails.
            FriendDao.getInstance().updateFriendContent(mLoginUserId, roomid, fileName, type, TimeUtils.sk_time_current_time());
            FriendDao.getInstance().markUserMessageUnRead(mLoginUserId, roomid);
            chatMessage.setContent(fileName);
            chatMessage.setType(10);

            ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, roomid, chatMessage);
            updateChatActivity(chatMessage.getPacketId());
            updateMessageFragment();
        }
    }

    /**
     * Sends the same NEW_MEMBER_ADD action as the 907 branch, with the given packet id.
     */
    private void updateChatActivity(String packid) {
        Intent intent = new Intent();
        intent.setAction("NEW_MEMBER_ADD");
        intent.putExtra("packetId", packid);
        mService.sendBroadcast(intent);
    }

    /**
     * Asks MsgBroadcast to refresh the conversation list, using the application as the Context.
     */
    private void updateMessageFragment() {
        MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());
    }

    /**
     * Reads fromUserName from the raw body, not from chatMessage. The notice sound plays
     * unconditionally, ignoring the mute preference. Then 700 broadcasts open_not_send with state
     * "1" and 701 with state "0"; the tip is passed to listeners under objectId but never saved.
     */
    private void jinyan(String body, ChatMessage chatMessage) {
        int type = chatMessage.getType();
        JSONObject jsonObject = JSONObject.parseObject(body);
        String fromUserName = jsonObject.getString("fromUserName");
        // 通知提示音
        NoticeVoicePlayer.getInstance().start();
        if (type == 700)// 开启友聊禁言
        {
            chatMessage.setContent(fromUserName + MyApplication.getContext().getString(R.string.kqlqyjy));
            Intent intent = new Intent();
            intent.setAction("open_not_send");
            intent.putExtra("state", "1");
            mService.sendBroadcast(intent);
        } else // 关闭友聊禁言
        {
            chatMessage.setContent(fromUserName + MyApplication.getContext().getString(R.string.gblqyjy));
            Intent intent = new Intent();
            intent.setAction("open_not_send");
            intent.putExtra("state", "0");
            mService.sendBroadcast(intent);
        }
        ListenerManager.getInstance().notifyNewMesssage(mLoginUserId, chatMessage.getObjectId(), chatMessage, true);
    }

    /**
     * Sends one broadcast per live type, with no storage and no return value. 913, 915 and 918
     * match nothing here.
     */
    private void chatLive(String body, ChatMessage chatMessage) {
        int type = chatMessage.getType();
        //观众进入直播间
        if (type == 914) {
            // For 914 with a non-empty body, the content becomes toUserName + jrlzbj. A JSON error
            // leaves the content unchanged, and the broadcast is still sent.
            Intent chat = new Intent();
            try {
                if (!TextUtils.isEmpty(body)) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(body);
                    String toUserName = jsonObject.optString("toUserName");
                    chatMessage.setContent(toUserName + MyApplication.getContext().getString(R.string.jrlzbj));//"进入聊天室"型如 xxx必进入聊天室
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Serialized after the rewrite, so receivers get the new text inside the JSON.
            String json = new Gson().toJson(chatMessage);
            chat.putExtra("content", json);
            chat.setAction(LiveConstants.LIVE_MEMBER_ADD);
            mService.sendBroadcast(chat);
        }
        if (type == 904) {
            JSONObject jsonObject = JSONObject.parseObject(body);
            String toUserId = jsonObject.getString("toUserId");
            Intent mem = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("toUserId", toUserId);
            mem.putExtras(bundle);
            mem.setAction(LiveConstants.LIVE_MEMBER_DELETE);
            mService.sendBroadcast(mem);
        }
        //直播间----弹幕
        if (type == 910) {
            // The danmu text, sender id and sender name are passed as separate extras.
            Intent danmu = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("danmu", chatMessage.getContent());
            bundle.putString("fromUserId", chatMessage.getFromUserId());
            bundle.putString("fromUserName", chatMessage.getFromUserName());
            danmu.putExtras(bundle);
            danmu.setAction(LiveConstants.LIVE_DANMU_DRAWABLE);
            mService.sendBroadcast(danmu);
        }
        //送礼物
        if (type == 911) {
            // The gift content is passed unchanged with the sender; 911 also reaches the ordinary
            // save path afterwards, where isPlayVoiceType keeps it silent.
            Intent present = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("gift", chatMessage.getContent());
            bundle.putString("fromUserId", chatMessage.getFromUserId());
            bundle.putString("fromUserName", chatMessage.getFromUserName());
            present.putExtras(bundle);
            present.setAction(LiveConstants.LIVE_SEND_GIFT);
            mService.sendBroadcast(present);
        }
        //屏幕中心的爱心
        //发广播
        if (type == 912) {
            // 912 carries no extras; the broadcast action alone is the signal.
            Intent love = new Intent();
            love.setAction(LiveConstants.LIVE_SEND_LOVE_HEART);
            mService.sendBroadcast(love);
        }
        if (chatMessage.getType() == 916) {
            Intent intent = new Intent();
            intent.setAction(LiveConstants.LIVE_SEND_JB);
            mService.sendBroadcast(intent);
        }
        if (chatMessage.getType() == 917) {
            Intent intent = new Intent();
            intent.setAction(LiveConstants.LIVE_SEND_JZSL);
            mService.sendBroadcast(intent);
        }
        // 919 also continues to the ordinary save path, where it is kept silent.
        if (chatMessage.getType() == 919) {
            Intent intent = new Intent();
            intent.setAction(LiveConstants.LIVE_OUT_TIME);
            mService.sendBroadcast(intent);
        }
    }


    /**
     * 解密
     *
     * @param chatMessage
     */
    public static void decryptDES(ChatMessage chatMessage) {
        // Only isEncrypt 1 is decrypted, by passing the content and the fixed key string to
        // DES.decryptDES. On any exception the stack trace is printed and the content stays as
        // received.
        if (chatMessage.getIsEncrypt() == 1) {
            try {
                final String text = DES.decryptDES(chatMessage.getContent(), "12345678");
                chatMessage.setContent(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
