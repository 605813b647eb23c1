/*
 * Lists join-room applications with the applicant's avatar, the name line (nickname, label and
 * room name) and the phone number. Only status 0 shows the accept button; every other status shows
 * tvAdd instead. Tapping accept passes the user id and room id to the listener given through
 * setOnReviewMember.
 */
package com.syroza.binsky.adapter;

import android.content.Context;
import android.view.View;

import com.syroza.circlr.R;
import com.syroza.circlr.bean.message.ApplyJoinRoom;
import com.syroza.circlr.databinding.ImGroupMemberVerifyItemBinding;
import com.syroza.circlr.helper.AvatarHelper;

import java.util.List;

/**
 * 审核列表适配器
 */

public class MemberReviewAdapter extends AppBaseAdapter<ImGroupMemberVerifyItemBinding, ApplyJoinRoom> {

    /**
     * Called without a null check in the click handler, so it must be set before any accept button
     * can be tapped.
     */
    private OnReviewMember onReviewMember;

    public void setOnReviewMember(OnReviewMember onReviewMember) {
        this.onReviewMember = onReviewMember;
    }

    public MemberReviewAdapter(Context context, List<ApplyJoinRoom> list) {
        super(context, list);
    }

    @Override
    protected int bindItemLayout() {
        return R.layout.im_group_member_verify_item;
    }

    @Override
    protected void onItemView(ImGroupMemberVerifyItemBinding itemBind, final ApplyJoinRoom listBean, int position) {
        // Builds "nickname label：room" from the nickname, R.string.sqrq and the room name.
        itemBind.tvName.setText(listBean.getNickname() + " " + context.getString(R.string.sqrq) + "：" + listBean.getRoomName());
        itemBind.tvMsg.setText(listBean.getUserPhone());
        AvatarHelper.getInstance().displayAvatar(listBean.getUserId(), itemBind.avatarImg, true);

        // Only 0 shows the accept button; any other value, e.g. 1 or 2, shows tvAdd instead.
        if (listBean.getStatus() == 0) {
            itemBind.tvAccept.setVisibility(View.VISIBLE);
            itemBind.tvAdd.setVisibility(View.GONE);
        } else {
            itemBind.tvAccept.setVisibility(View.GONE);
            itemBind.tvAdd.setVisibility(View.VISIBLE);
        }
        // Each bind replaces the view's listener, so the captured listBean is the item currently
        // shown in that row.
        itemBind.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReviewMember.onAccept(listBean.getUserId(), listBean.getRoomId());
            }
        });
    }

    /**
     * Receives the applicant's user id and the room id for a review decision.
     */
    public interface OnReviewMember {
        void onAccept(String userId, String roomId);

        void onRefuse(String userId, String roomId);
    }
}
