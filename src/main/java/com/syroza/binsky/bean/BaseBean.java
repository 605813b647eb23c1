package com.syroza.binsky.bean;

/**
 * 实体基类。
 */
public class BaseBean {
}
