/*
 * Hosts whichever fragment class the launching intent names, filling the content area with it; the
 * fragment reads its arguments from this activity's intent.
 */
package com.syroza.binsky.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syroza.circlr.ui.base.BaseActivity;

/**
 * Fragment 容器：显示 "fragment_class" 指定的 Fragment，Fragment 通过 getActivity().getIntent() 读取参数
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏由 Fragment 自己显示
        getSupportActionBar().hide();
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Class<?> cls = (Class<?>) getIntent().getSerializableExtra("fragment_class");
            try {
                // Needs a public no-argument constructor; any failure, including a missing or
                // wrong class, is rethrown unchecked.
                Fragment fragment = (Fragment) cls.newInstance();
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
