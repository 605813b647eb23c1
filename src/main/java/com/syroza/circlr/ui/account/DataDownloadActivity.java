package com.syroza.circlr.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.MucRoom;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import okhttp3.Call;

/**
 * 登录后同步好友和群组到本地，完成后进入主页
 */
public class DataDownloadActivity extends BaseActivity {
    private TextView mStatusTv;
    private View mRetryBtn;
    private String mLoginUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_download);
        setTitle(R.string.app_name);
        mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        mStatusTv = (TextView) findViewById(R.id.tv_status);
        mRetryBtn = findViewById(R.id.btn_retry);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFriends();
            }
        });
        downloadFriends();
    }

    private void downloadFriends() {
        mRetryBtn.setVisibility(View.GONE);
        mStatusTv.setText(R.string.data_downloading);
        HttpUtils.get().url(mConfig.FRIENDS_LIST).params(AppParams.getMap(null)).build()
                .execute(new ListCallback<Friend>(Friend.class) {
                    @Override
                    public void onResponse(ArrayResult<Friend> result) {
                        if (result.getResultCode() != 1) {
                            failed();
                            return;
                        }
                        if (result.getData() != null) {
                            for (Friend friend : result.getData()) {
                                save(friend);
                            }
                        }
                        downloadRooms();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        failed();
                    }
                });
    }

    private void downloadRooms() {
        HttpUtils.get().url(mConfig.ROOM_LIST_HIS).params(AppParams.getMap(null)).build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        if (result.getResultCode() != 1) {
                            failed();
                            return;
                        }
                        if (result.getData() != null) {
                            for (MucRoom room : result.getData()) {
                                Friend friend = new Friend();
                                friend.setUserId(room.getJid());
                                friend.setNickName(room.getName());
                                friend.setDescription(room.getDesc());
                                friend.setRoomFlag(1);
                                friend.setRoomId(room.getId());
                                friend.setRoomCreateUserId(room.getUserId());
                                friend.setStatus(2);
                                save(friend);
                            }
                        }
                        done();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        failed();
                    }
                });
    }

    /**
     * 已有的会话保留最后消息、未读数等，只更新服务器给的字段
     */
    private void save(Friend friend) {
        Friend old = FriendDao.getInstance().getFriend(mLoginUserId, friend.getUserId());
        if (old != null) {
            old.setNickName(friend.getNickName());
            old.setRemarkName(friend.getRemarkName());
            old.setStatus(friend.getStatus());
            old.setDescription(friend.getDescription());
            old.setRoomFlag(friend.getRoomFlag());
            old.setRoomId(friend.getRoomId());
            old.setRoomCreateUserId(friend.getRoomCreateUserId());
            friend = old;
        }
        friend.setOwnerId(mLoginUserId);
        FriendDao.getInstance().createOrUpdateFriend(friend);
    }

    private void failed() {
        mStatusTv.setText(R.string.data_download_failed);
        mRetryBtn.setVisibility(View.VISIBLE);
    }

    private void done() {
        startActivity(new Intent(mContext, MainActivity.class));
        // 关闭登录页
        sendBroadcast(new Intent("CHANGE_CONFIG"));
        finish();
    }
}
