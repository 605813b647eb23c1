/*
 * Lists new-friend requests and notices for the login user and opens the sender's profile on a
 * tap. Opening the screen marks messages for the fixed id "10001" as read and broadcasts a count
 * reset. The list itself is rebuilt from the database on every onResume, so changes made on the
 * profile screen show up on return.
 */
package com.syroza.circlr.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.db.dao.NewFriendDao;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.circle.UserInfoActivity;

/**
 * 新的朋友：好友请求和通知，新的在前；点击进入对方资料页处理
 */
public class NewFriendActivity extends BaseActivity {
    private ListView mListView;
    private String mLoginUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        setTitle(R.string.JXNewFriendVC_NewFirend);
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds NewFriendMessage objects, so the clicked item is the message
                // itself.
                NewFriendMessage message = (NewFriendMessage) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userId", message.getUserId());
                startActivity(intent);
            }
        });
        // 清除"新的朋友"的未读数
        FriendDao.getInstance().markUserMessageRead(mLoginUserId, "10001");
        // This runs once per creation, not on each resume, so counts that arrive while the screen
        // stays open are not cleared here.
        MsgBroadcast.broadcastMsgNumReset(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume reloads the rows from NewFriendDao; the empty view shows
        // when there are none.
        mListView.setAdapter(new ArrayAdapter<NewFriendMessage>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, NewFriendDao.getInstance().getAllNewFriendMsg(mLoginUserId)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter first fills text1 from the item's toString; both lines are then
                // overwritten with the nickname and the content.
                View view = super.getView(position, convertView, parent);
                NewFriendMessage message = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(message.getNickName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getContent());
                return view;
            }
        });
    }
}
