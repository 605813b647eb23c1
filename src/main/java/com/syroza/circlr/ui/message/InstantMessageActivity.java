/*
 * Shows the login user's friends by display name. On a tap it opens a chat with that friend,
 * passing along the forwarding data this screen was started with. friends and names are built in
 * one pass in the same order, so a list position indexes both.
 */
package com.syroza.circlr.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.CameraUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发消息：选择好友，打开与他的聊天并转发 "messageIds"，或发送分享进来的图片
 */
public class InstantMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_message);
        setTitle(R.string.forward_to);
        // The list is read once in onCreate; friends added while this screen is open do not
        // appear.
        final List<Friend> friends = FriendDao.getInstance().getAllFriends(MyApplication.getInstance().mLoginUser.getUserId());
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getShowName());
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The position maps straight into friends because the adapter holds the names in
                // the same order.
                intent.putExtra(ChatActivity.FRIEND, friends.get(position));
                intent.putExtra("fromUserId", getIntent().getStringExtra("fromUserId"));
                // fromUserId and messageIds are passed through unchanged; if the launching intent
                // lacked them, the chat receives null extras.
                intent.putExtra("messageIds", getIntent().getStringArrayListExtra("messageIds"));
                Uri shared = getIntent().getParcelableExtra(Intent.EXTRA_STREAM); // 从其他应用分享进来的图片
                if (shared != null) {
                    intent.putExtra(ChatActivity.SHARE, true);
                    // The resolved path may be empty when CameraUtil cannot map the URI, and it is
                    // passed along as it is.
                    intent.putExtra("imagePath", CameraUtil.getImagePathFromUri(mContext, shared));
                }
                startActivity(intent);
                // Finishing takes this picker off the back stack, so pressing back in the chat
                // does not return here.
                finish();
            }
        });
    }
}
