/*
 * Base fragment that inflates its layout only once and returns the same root view on every later
 * onCreateView, so the subclass setup hook runs a single time per fragment instance. It also
 * routes clicks to itself and reads mConfig in onCreate. It offers helpers to start an activity,
 * or to host a fragment class inside CommonActivity.
 */
package com.syroza.circlr.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syroza.binsky.base.CommonActivity;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;

/**
 * 基础 Fragment：布局只加载一次，之后重建视图时复用
 */
public abstract class EasyFragment extends Fragment implements View.OnClickListener {

    protected AppConfig mConfig;
    /**
     * Null until the first onCreateView; findViewById and appendClick(int) dereference it, so they
     * must not run before that.
     */
    private View mRootView;

    protected abstract int inflateLayoutId();

    /**
     * 布局加载后调用一次（子类在这里注册广播和 EventBus）
     */
    protected abstract void onCreateView(Bundle savedInstanceState, boolean createView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = MyApplication.getInstance().getConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call. A reused root that is still attached to the previous
        // container is detached first, since a view with a parent cannot be added to another.
        if (mRootView == null) {
            mRootView = inflater.inflate(inflateLayoutId(), container, false);
            onCreateView(savedInstanceState, true);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void appendClick(View v) {
        v.setOnClickListener(this);
    }

    /**
     * Registers this fragment as the listener, so subclasses handle the clicks by overriding
     * onClick.
     */
    public void appendClick(int id) {
        findViewById(id).setOnClickListener(this);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 在 CommonActivity 中打开 Fragment
     */
    public void startFragment(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), CommonActivity.class);
        // The Class object travels as a Serializable extra, and the bundle's extras are merged
        // after it.
        intent.putExtra("fragment_class", cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * XMPP 离线时调用；连接由 CoreService 管理，这里不做处理，子类可覆盖
     */
    public void OnResumeXMPP() {
    }

    @Override
    public void onClick(View v) {
    }
}
