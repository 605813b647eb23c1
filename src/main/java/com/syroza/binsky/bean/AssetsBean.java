package com.syroza.binsky.bean;

/**
 * 资产（暂无字段）。
 */
public class AssetsBean {
}
