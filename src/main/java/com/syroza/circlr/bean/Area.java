/*
 * Maps a 1-based province id to its name from a fixed table.
 */
package com.syroza.circlr.bean;

/**
 * 地区：省级行政区按 id（1..34）取名，未知 id 为空串。
 */
public class Area {

    private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林",
            "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东",
            "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆",
            "台湾", "香港", "澳门"};

    /**
     * 省份名称；城市没有名称表，只显示省份。
     */
    public static String getProvinceCityString(int provinceId, int cityId) {
        if (provinceId < 1 || provinceId > PROVINCES.length) {
            return "";
        }
        // Ids are 1-based: provinceId 1 reads index 0, and provinceId 34 reads index 33, the last
        // entry.
        return PROVINCES[provinceId - 1];
    }
}
