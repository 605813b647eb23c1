/*
 * An ImageView for message-list rows whose fillData picks an image from a Friend. Two fixed user
 * ids map to local drawables; other entries with room flag 0 load a per-user avatar through
 * AvatarHelper; any other room flag gets the group default.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.helper.AvatarHelper;

/**
 * 消息列表的头像：用户显示其头像，群组显示默认群头像
 */
public class MessageAvatar extends ImageView {

    public MessageAvatar(Context context) {
        super(context);
    }

    public MessageAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fillData(Friend friend) {
        // 10000 系统消息、10001 新朋友用本地图标（同 FriendSortAdapter）
        if (friend.getUserId().equals("10000")) {
            setImageResource(R.drawable.im_notice);
        } else if (friend.getUserId().equals("10001")) {
            setImageResource(R.drawable.im_new_friends);
        } else if (friend.getRoomFlag() == 0) {
            AvatarHelper.getInstance().displayAvatar(friend.getUserId(), this, true);
        } else {
            setImageResource(R.drawable.groupdefault);
        }
    }
}
