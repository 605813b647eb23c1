package com.syroza.binsky.bean;

/**
 * Adds no fields or methods of its own; everything comes from BaseBean.
 */
public class ChargingRecord extends BaseBean {
}
