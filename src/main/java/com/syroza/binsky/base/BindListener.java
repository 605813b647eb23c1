package com.syroza.binsky.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * IM小社区基础布局
 */

public interface BindListener {
    /**
     * 绑定布局
     */
    int bindLayout();

    /**
     * 初始化操作
     */
    void initOnCreate(@Nullable Bundle savedInstanceState) throws IOException;


    /**
     * 加载标题栏
     */
    void initTitleBar();

    //左点击事件
    void onLeftClick();

    //右点击事件
    void onRightClick();

    //中间点击事件
    void onTitleClick();
}
