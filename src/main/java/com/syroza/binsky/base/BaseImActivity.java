/*
 * Wraps each screen in im_base_layout, with the a_view_actionbar title bar in the head and the
 * subclass layout from bindLayout in the content area. onCreate then hides the system action bar,
 * sets the content view and calls initOnCreate, initTitleBar, initData and initEvent in that
 * order. The title bar's left and right views route clicks to onLeftClick, which finishes by
 * default, and onRightClick. Helpers start activities or fragments, with or without a request
 * code.
 */
package com.syroza.binsky.base;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syroza.circlr.R;
import com.syroza.circlr.databinding.AViewActionbarBinding;
import com.syroza.circlr.databinding.ImBaseLayoutBinding;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 基础的 Activity
 */

public abstract class BaseImActivity<T extends ViewDataBinding, D> extends BaseActivity implements BindListener, View.OnClickListener {
    //布局
    public T mBinding;

    //最外层;
    public ImBaseLayoutBinding baseBinding;

    //标题
    public AViewActionbarBinding titleBinding;

    /**
     * Paging state for subclasses: the first page is 1, with 20 items per page.
     */
    public int page = 1;
    public int pageSize = 20;

    //加载布局
    public LayoutInflater inflater;

    /**
     * wrap is full width with content height, used for the title bar; match fills both ways, used
     * for the content.
     */
    public LinearLayout.LayoutParams wrap;
    public LinearLayout.LayoutParams match;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        match = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflated only once per instance, so titleBinding exists before any subclass hook runs.
        if (baseBinding == null) {
            baseBinding = DataBindingUtil.inflate(inflater, R.layout.im_base_layout, null, false);
            titleBinding = DataBindingUtil.inflate(inflater, R.layout.a_view_actionbar, null, false);
            baseBinding.llHead.addView(titleBinding.getRoot(), wrap);
        }
        // A bindLayout of 0 means no content layout, and mBinding stays null, so subclasses must
        // check it before use.
        if (bindLayout() != 0) {
            // bindLayout is called twice, so an override must return the same id each time.
            mBinding = DataBindingUtil.inflate(inflater, bindLayout(), null, false);
            baseBinding.llContent.addView(mBinding.getRoot(), match);
        }

        // The inflated title bar takes the place of the system action bar.
        getSupportActionBar().hide();
        setContentView(baseBinding.getRoot());
        // Runs after setContentView, so subclasses can use mBinding and call setTitle here.
        // initTitleBar runs afterwards and attaches the click handlers.
        initOnCreate(savedInstanceState);
        initTitleBar();

        initData();
        initEvent();
    }

    public void initEvent() {
    }

    private void initData() {
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 通过Class跳转界面
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 通过Class跳转界面
     */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 通过Class跳转界面
     */
    public void startFragment(final Class<?> cls, Bundle bundle) {
        // The fragment is hosted by CommonActivity, which receives its class under
        // "fragment_class". The bundle's extras are added after it, so a bundle key of that name
        // would replace it.
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("fragment_class", cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 通过Class跳转界面
     */
    public void startFragment(final Class<?> cls, Bundle bundle, int requestCode) {
        // Same hosting through CommonActivity, with the result returned under requestCode.
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("fragment_class", cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    protected int initColor(int textColor) {
        return this.getResources().getColor(textColor);
    }

    /**
     * Routes clicks to this activity's onClick, which subclasses override to tell the views apart.
     */
    protected void onListener(View onClickView) {
        onClickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void setTitle(String title) {
        titleBinding.tvTitleCenter.setText(title);
    }

    @Override
    public void initTitleBar() {
        // The text and the icon on each side share one handler, so both react in the same way.
        titleBinding.tvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        titleBinding.ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        titleBinding.ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        titleBinding.tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    /**
     * By default the left title button closes the screen.
     */
    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleClick() {

    }
}
