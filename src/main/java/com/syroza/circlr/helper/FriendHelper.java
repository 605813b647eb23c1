/*
 * Applies friend-relationship changes to the local friend table through FriendDao, and for some
 * events also clears the chat history through ChatMessageDao. updateFriendRelationship maps a
 * server AttentionUser onto the local status scale and writes only when the status changes. The
 * other methods are fixed actions for specific events that either force a status or delete the
 * friend.
 */
package com.syroza.circlr.helper;

import com.syroza.circlr.bean.AttentionUser;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;

/**
 * 好友关系变化后对本地库的处理
 * status: -1 黑名单，0 陌生人，1 关注/已申请，2 好友
 */
public class FriendHelper {

    /**
     * 把服务器上的关系存到本地好友（本地没有该好友时不处理），返回本地关系是否改变
     */
    public static boolean updateFriendRelationship(String loginUserId, String userId, AttentionUser attentionUser) {
        Friend friend = FriendDao.getInstance().getFriend(loginUserId, userId);
        if (friend == null) {
            return false;
        }
        int status;
        // Order matters, because blacklist wins over any status. Examples: blacklist 1 with status
        // 2 gives -1; status 4 gives 2; status 3 gives 1; status 0 or any other value not above 0
        // gives 0; a null AttentionUser gives 0.
        if (attentionUser == null) {
            status = 0;
        } else if (attentionUser.getBlacklist() == 1 || attentionUser.getStatus() == -1) {
            status = -1;
        } else if (attentionUser.getStatus() == 2 || attentionUser.getStatus() == 4) {
            status = 2;
        } else {
            status = attentionUser.getStatus() > 0 ? 1 : 0;
        }
        // Returns false without writing when the mapped status equals the stored one.
        if (friend.getStatus() == status) {
            return false;
        }
        FriendDao.getInstance().updateFriendStatus(loginUserId, userId, status);
        return true;
    }

    // 我把对方加入黑名单
    public static void addBlacklistExtraOperation(String loginUserId, String userId) {
        FriendDao.getInstance().updateFriendStatus(loginUserId, userId, -1);
    }

    // 我加对方为好友成功
    public static void addFriendExtraOperation(String loginUserId, String userId) {
        FriendDao.getInstance().updateFriendStatus(loginUserId, userId, 2);
    }

    // 对方加我为好友（通过验证、直接添加、移出黑名单）
    public static void beAddFriendExtraOperation(String loginUserId, String userId) {
        FriendDao.getInstance().updateFriendStatus(loginUserId, userId, 2);
    }

    // 我删除了对方：删除好友和聊天记录
    public static void removeAttentionOrFriend(String loginUserId, String userId) {
        FriendDao.getInstance().deleteFriend(loginUserId, userId);
        ChatMessageDao.getInstance().deleteMessageTable(loginUserId, userId);
    }

    // 对方拒绝了我的好友申请：删除本地的好友，保留聊天记录
    public static void beDeleteSeeNewFriend(String loginUserId, String userId) {
        FriendDao.getInstance().deleteFriend(loginUserId, userId);
    }

    // 对方删除了我或把我拉黑：删除好友和聊天记录
    public static void beDeleteAllNewFriend(String loginUserId, String userId) {
        FriendDao.getInstance().deleteFriend(loginUserId, userId);
        ChatMessageDao.getInstance().deleteMessageTable(loginUserId, userId);
    }
}
