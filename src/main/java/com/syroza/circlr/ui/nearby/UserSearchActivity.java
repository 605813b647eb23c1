/*
 * Searches users by a typed keyword and shows each match as a nickname line over a phone line;
 * tapping a row opens UserInfoActivity for that user. The search button runs search, which sends
 * the keyword to mConfig.USER_SEARCH while a progress dialog shows. The callback then refills both
 * mUsers and the adapter in the same order, so a row position in the adapter is also the index
 * into mUsers.
 */
package com.syroza.circlr.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索用户：按昵称或手机号，点击结果查看资料
 */
public class UserSearchActivity extends BaseActivity {
    private EditText mKeywordEdit;
    /**
     * Users from the last successful search, in the same order as the adapter rows so onItemClick
     * can look them up by position.
     */
    private final List<User> mUsers = new ArrayList<>();
    /**
     * Holds only the display strings; the User objects stay in mUsers.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        setTitle(R.string.str_search);
        mKeywordEdit = (EditText) findViewById(R.id.keyword_edit);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                // Works only because mUsers and the adapter rows share positions.
                intent.putExtra("userId", mUsers.get(position).getUserId());
                startActivity(intent);
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimmed so a keyword of only spaces counts as empty.
        String keyword = mKeywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // The edit box hint doubles as the prompt when nothing was typed.
            ToastUtil.showToast(mContext, mKeywordEdit.getHint().toString());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        DialogHelper.showDefaulteMessageProgressDialog(this);
        // AppParams.getMap is given the keyword map, and ListCallback parses the returned data
        // array into User objects.
        HttpUtils.get().url(mConfig.USER_SEARCH).params(AppParams.getMap(params)).build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        // Dismissed first on every path so the dialog never stays up after a
                        // reply.
                        DialogHelper.dismissProgressDialog();
                        // A result code other than 1, or missing data, shows the server message
                        // and leaves the previous results on screen.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        // Both lists are cleared and refilled together to keep their positions
                        // matched.
                        mUsers.clear();
                        mUsers.addAll(result.getData());
                        mAdapter.clear();
                        for (User user : mUsers) {
                            mAdapter.add(user.getNickName() + "\n" + user.getTelephone());
                        }
                        // An empty result still clears the old rows before the no-data toast.
                        if (mUsers.isEmpty()) {
                            ToastUtil.showToast(mContext, R.string.JX_NoData);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure also leaves the previous results in place.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
