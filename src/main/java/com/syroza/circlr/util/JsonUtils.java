/*
 * Reads a key as a string from a fastjson object, giving an empty string instead of null for a
 * null object, an empty key, an absent key or any exception.
 */
package com.syroza.circlr.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * json数据获取工具类
 *
 */
public class JsonUtils {

	public static String fromAt(JSONObject jObject, String key) {
		String strRet = "";
		try {
			if (jObject != null && !TextUtils.isEmpty(key)) {
				strRet = jObject.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (strRet == null)
				strRet = "";
		}
		return strRet;
	}
}
