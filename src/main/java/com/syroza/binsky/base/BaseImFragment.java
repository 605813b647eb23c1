/*
 * Base fragment that places a subclass layout under a shared title bar and wires the bar's
 * buttons. onCreateView inflates the outer layout, puts the title bar in llHead and, when
 * bindLayout returns nonzero, the content binding in llContent. onViewCreated then runs
 * initOnCreate, initTitleBar and initEvent in that order, so all three can use the bindings. The
 * start helpers open activities by class or, through CommonActivity, another fragment.
 */
package com.syroza.binsky.base;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.AViewActionbarBinding;
import com.syroza.circlr.databinding.ImBaseLayoutBinding;

/**
 * 基础的 Fragment，与 BaseImActivity 相同：自带标题栏，内容布局由 bindLayout 指定
 */
public abstract class BaseImFragment<T extends ViewDataBinding, D> extends Fragment implements BindListener, View.OnClickListener {
    //布局
    public T mBinding;

    //最外层
    public ImBaseLayoutBinding baseBinding;

    //标题
    public AViewActionbarBinding titleBinding;

    /**
     * Read from the application in onCreateView, so it is null until the view has been created.
     */
    public AppConfig mConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mConfig = MyApplication.getInstance().getConfig();
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams match = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // container is passed only for layout params; false leaves attaching the root to the
        // fragment manager.
        baseBinding = DataBindingUtil.inflate(inflater, R.layout.im_base_layout, container, false);
        titleBinding = DataBindingUtil.inflate(inflater, R.layout.a_view_actionbar, null, false);
        baseBinding.llHead.addView(titleBinding.getRoot(), wrap);
        // With the default 0 no content layout is added, and mBinding stays null.
        if (bindLayout() != 0) {
            mBinding = DataBindingUtil.inflate(inflater, bindLayout(), null, false);
            baseBinding.llContent.addView(mBinding.getRoot(), match);
        }
        return baseBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 顺序与 BaseImActivity 相同
        initOnCreate(savedInstanceState);
        initTitleBar();
        initEvent();
    }

    public void initEvent() {
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public int bindLayout() {
        return 0;
    }

    /**
     * 通过Class跳转界面
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 通过Class跳转界面，结果回到本 Fragment 的 onActivityResult
     */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 在 CommonActivity 中打开 Fragment
     */
    public void startFragment(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), CommonActivity.class);
        // The class goes in as a Serializable extra under "fragment_class", the key CommonActivity
        // reads; bundle extras are added afterwards into the same intent, so a bundle key
        // "fragment_class" would replace it.
        intent.putExtra("fragment_class", cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Every view registered here reports to onClick, which subclasses override and tell apart by
     * view.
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
        // Text and icon on each side share one listener, so tapping either calls the same
        // onLeftClick or onRightClick.
        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        };
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        };
        titleBinding.tvTitleLeft.setOnClickListener(left);
        titleBinding.ivTitleLeft.setOnClickListener(left);
        titleBinding.tvTitleRight.setOnClickListener(right);
        titleBinding.ivTitleRight.setOnClickListener(right);
    }

    @Override
    public void onLeftClick() {
        // Closes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * No view is wired to onTitleClick in this class.
     */
    @Override
    public void onTitleClick() {
    }
}
