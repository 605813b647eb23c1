/*
 * Backs an alphabetically grouped list of friends and group rooms, where each row wraps a Friend
 * in a BaseSortModel holding its first letter. A row shows a letter header only when it is the
 * first row carrying that letter, found by mapping the row's upper-cased first letter to a section
 * and then scanning for the first row with the same section. Single users get one avatar, and
 * rooms get a composite avatar built from up to five member avatars. Tapping an avatar opens the
 * user or room details screen.
 */
package com.syroza.circlr.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.RoomMember;
import com.syroza.circlr.db.dao.RoomMemberDao;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.sortlist.BaseSortModel;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.message.RoomInfoActivity;
import com.syroza.circlr.util.ViewHolder;
import com.syroza.circlr.view.circularImageView.CircularImageVIew;

import java.util.ArrayList;
import java.util.List;

public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;

    private List<BaseSortModel<Friend>> mSortFriends;
    private boolean isRefeshed;
    /**
     * Reused on every row; cleared and then replaced by the room's member list while binding.
     */
    private List<RoomMember> memberS;
    private List<String>  urlS ;
    public FriendSortAdapter(Context context, List<BaseSortModel<Friend>> sortFriends) {
        this.mContext = context;
        this.mSortFriends = sortFriends;
        memberS = new ArrayList<>();
        urlS = new ArrayList<>();
    }

    public void setisRefeshed(boolean isRefeshed){
        this.isRefeshed=isRefeshed;
    }


    public void setData(List<BaseSortModel<Friend>> sortFriends) {
        this.mSortFriends = sortFriends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mSortFriends.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the sort model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_sort_friend, viewGroup, false);
        }

        TextView catagoryTitleTv = ViewHolder.get(view, R.id.catagory_title);
        ImageView avatar_img = ViewHolder.get(view, R.id.avatar_img);
        CircularImageVIew avatar_imgS = ViewHolder.get(view, R.id.avatar_imgS);
        TextView nick_name_tv = ViewHolder.get(view, R.id.nick_name_tv);
        TextView des_tv = ViewHolder.get(view, R.id.des_tv);

        int section = getSectionForPosition(position);
        // Example: with first letters A, A, B, row 1 has section 65 ('A'), and the scan returns
        // row 0, so its header is hidden, while row 2 has section 66 and is the first B, so its
        // header is shown.
        if (position == getPositionForSection(section)) {
            catagoryTitleTv.setVisibility(View.VISIBLE);
            catagoryTitleTv.setText(mSortFriends.get(position).getFirstLetter());
        } else {
            catagoryTitleTv.setVisibility(View.GONE);
        }
        final Friend friend = mSortFriends.get(position).getBean();
        // A room flag of 0 means a single user; any other value means a group room.
        if (friend.getRoomFlag()==0) {
            avatar_img.setVisibility(View.VISIBLE);
            avatar_imgS.setVisibility(View.GONE);
            // The fixed ids "10000" and "10001" get built-in icons instead of a downloaded avatar.
            if (friend.getUserId().equals("10000")){
                avatar_img.setImageResource(R.drawable.im_notice);
            }
            else if (friend.getUserId().equals("10001")){
                avatar_img.setImageResource(R.drawable.im_new_friends);
            }
            else{
                AvatarHelper.getInstance().displayAvatar(friend.getUserId(), avatar_img, true);
            }
        } else {
            avatar_img.setVisibility(View.GONE);
            avatar_imgS.setVisibility(View.VISIBLE);
            memberS.clear();
            urlS.clear();
            // Replaces the list just cleared with a fresh one from RoomMemberDao for this room.
            memberS = RoomMemberDao.getInstance().getRoomMember(friend.getRoomId());

            if (memberS.size()>0){

            // Only the first five members contribute avatars; e.g. a room of eight members yields
            // five URLs, while a room of three yields three.
            if (memberS.size()>5) {
                for (int i = 0; i < 5; i++) {
                    String url = AvatarHelper.getAvatarUrl(memberS.get(i).getUserId(), true);
                    urlS.add(url);
                }
                avatar_imgS.addUrl(urlS);
            } else {

                for (int i = 0; i < memberS.size(); i++) {
                    String url = AvatarHelper.getAvatarUrl(memberS.get(i).getUserId(), true);
                    urlS.add(url);
                }
                avatar_imgS.addUrl(urlS);
            }
            }else{
                // A room with no stored members shows the default group image.
                avatar_imgS.setImageResource(R.drawable.groupdefault);
            }
        }

        avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(friend.getRoomFlag()==0) {
                    // The two fixed-id rows do not open a profile when their avatar is tapped.
                    if(friend.getUserId().equals("10000")||friend.getUserId().equals("10001")){
                        return;
                    }
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.putExtra("userId", friend.getUserId());
                    mContext.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(mContext,RoomInfoActivity.class);
                    intent.putExtra("userId",friend.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });

        avatar_imgS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room screen receives the friend's user id under the "userId" key.
                Intent intent = new Intent(mContext,RoomInfoActivity.class);
                intent.putExtra("userId",friend.getUserId());
                mContext.startActivity(intent);
            }
        });

        // A non-empty remark name takes precedence over the nickname.
        String name = friend.getRemarkName();
        if (TextUtils.isEmpty(name)) {
            name = friend.getNickName();
        }
        nick_name_tv.setText(name);
        des_tv.setText(friend.getDescription());
        return view;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Throws if a first letter is empty. Upper-cased like getPositionForSection compares.
        return mSortFriends.get(position).getFirstLetter().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan over all rows; returns the first row whose upper-cased first letter equals
        // the section, or -1 if there is none.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mSortFriends.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so no section array is supplied.
        return null;
    }
}
