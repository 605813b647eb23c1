package com.syroza.binsky.config;

public class Constant {

	/**
	 * These are key strings, and none of the fields is final.
	 */
	public static String BASE_TAG = "baseTag";
	public static String BASE_ID = "baseId";
	public static String NICK_NAME = "nickName";

	/**
	 * The key's value is "address", which differs from the field name.
	 */
	public static String BIT_ADDRESS = "address";
}
