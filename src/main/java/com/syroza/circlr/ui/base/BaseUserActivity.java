package com.syroza.circlr.ui.base;

/**
 * 不需要登录用户的页面（启动页）
 */
public abstract class BaseUserActivity extends BaseActivity {
}
