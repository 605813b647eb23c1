/*
 * Hosts a DiscoverFragment full-screen with the action bar hidden; the fragment reads this
 * activity's Intent.
 */
package com.syroza.circlr.ui.circle;

import android.os.Bundle;

import com.syroza.circlr.fragment.DiscoverFragment;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 某个用户的朋友圈（"userId"、"nickName"）：DiscoverFragment 按本页 Intent 的 "circle_type" 1 只显示该用户的动态
 */
public class BusinessCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏由 DiscoverFragment 显示
        getSupportActionBar().hide();
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DiscoverFragment()).commit();
        }
    }
}
