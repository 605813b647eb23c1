package com.syroza.circlr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 账号被冻结的提示页
 */
public class UserCheckedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_checked);
        setTitle(R.string.account_frozen_title);
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.tv_content)).setText(
                TextUtils.isEmpty(content) ? getString(R.string.account_frozen) : content);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到登录页，关闭其他页面
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
