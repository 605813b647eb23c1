package com.syroza.binsky.bean;

/**
 * 实名认证提交结果（暂无字段）。
 */
public class SubmitRealBean {
}
