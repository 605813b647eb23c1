/*
 * Shows the login user's blacklist as a list of display names and opens UserInfoActivity with the
 * tapped user's id. The adapter starts empty in the setup hook and is refilled from FriendDao on
 * every onResume. mFriends and the adapter rows are kept in the same order, so a row position
 * indexes straight into mFriends.
 */
package com.syroza.circlr.ui.cardcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.base.EasyFragment;
import com.syroza.circlr.ui.circle.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单（PrivacySettingActivity 打开，"isStartXmpp"）：点击查看资料，在资料页移出黑名单
 */
public class AttentionFragment extends EasyFragment {
    /**
     * Parallel to the adapter rows: entry i is the friend whose name is shown in row i.
     */
    private final List<Friend> mFriends = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState, boolean createView) {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left button closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.blacklist_title);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        // The empty view shows whenever a reload leaves no rows.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("userId", mFriends.get(position).getUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从资料页返回时刷新（可能已移出黑名单）
        mFriends.clear();
        mFriends.addAll(FriendDao.getInstance().getAllBlacklists(MyApplication.getInstance().mLoginUser.getUserId()));
        // The setup hook runs before the first onResume, so mAdapter is already set here; clearing
        // both lists before refilling keeps them aligned.
        mAdapter.clear();
        for (Friend friend : mFriends) {
            mAdapter.add(friend.getShowName());
        }
    }
}
