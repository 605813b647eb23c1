package com.syroza.binsky.ver;

/**
 * 版本管理（SplashActivity 只声明了这个类型的字段）
 */
public class VerManager {
}
