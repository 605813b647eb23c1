/*
 * Shows moments as plain text rows in a ListView, fetched once from CIRCLE_MSG_LIST when the view
 * is created. The host Intent sets the scope: with circle_type 1 the list is filtered to the given
 * userId and titled with nickName; otherwise the general feed loads under the default title. The
 * response callback rebuilds mMessages and the adapter's strings together, so a list position
 * always points to the matching PublicMessage, which a tap hands to AllPraiseActivity.
 */
package com.syroza.circlr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.circle.PublicMessage;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.ui.base.EasyFragment;
import com.syroza.circlr.ui.circle.AllPraiseActivity;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 朋友圈：自己和好友的动态；宿主 Intent 带 "circle_type" 1 时只看 "userId" 的（BusinessCircleActivity）
 */
public class DiscoverFragment extends EasyFragment {
    private final List<PublicMessage> mMessages = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState, boolean createView) {
        Intent host = getActivity().getIntent();
        // userId stays null unless circle_type is exactly 1; a missing extra defaults to 0.
        String userId = host.getIntExtra("circle_type", 0) == 1 ? host.getStringExtra("userId") : null;
        String nickName = host.getStringExtra("nickName");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(userId != null && nickName != null
                ? nickName : getString(R.string.CIRCLE_OF_FRIEND));

        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setEmptyView(findViewById(R.id.empty_view));
        // 点击动态查看点赞
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AllPraiseActivity.class);
                // This index is valid because mMessages and the adapter are filled in the same
                // order and with the same count.
                intent.putExtra("PublicMessage", mMessages.get(position));
                startActivity(intent);
            }
        });
        loadMessages(userId);
    }

    private void loadMessages(String userId) {
        Map<String, String> params = new HashMap<>();
        if (userId != null) {
            params.put("toUserId", userId);
        }
        // Only the first page of 50 is requested; nothing here loads further pages.
        params.put("pageIndex", "0");
        params.put("pageSize", "50");
        HttpUtils.get().url(mConfig.CIRCLE_MSG_LIST).params(AppParams.getMap(params)).build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        // Skips the update once the fragment has detached. A null data list keeps
                        // whatever is already shown.
                        if (getActivity() == null || result.getData() == null) {
                            return;
                        }
                        // Both lists are cleared and refilled together so their positions stay
                        // aligned.
                        mMessages.clear();
                        mMessages.addAll(result.getData());
                        mAdapter.clear();
                        for (PublicMessage m : mMessages) {
                            // A null body gives empty text and a null count gives 0 praises.
                            // Example: nickName A, body text hi and praise 3 give three lines: A
                            // with the friendly time, then hi, then the praise label followed by
                            // 3.
                            String text = m.getBody() == null ? "" : m.getBody().getText();
                            int praise = m.getCount() == null ? 0 : m.getCount().getPraise();
                            mAdapter.add(m.getNickName() + "  " + TimeUtils.getFriendlyTimeDesc(getActivity(), m.getTime())
                                    + "\n" + text + "\n" + getString(R.string.praise) + " " + praise);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The toast is shown only while the fragment is attached, because it needs
                        // the activity context.
                        if (getActivity() != null) {
                            ToastUtil.showErrorNet(getActivity());
                        }
                    }
                });
    }
}
