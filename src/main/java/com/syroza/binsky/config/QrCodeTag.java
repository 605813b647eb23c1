package com.syroza.binsky.config;

public class QrCodeTag {

	/**
	 * This value lies outside the 1013 to 1017 range the other tags use.
	 */
	public static int SCAN_ERROR = 9999;
    public static int SCAN_ROOM = 1013;
    public static int SCAN_USER = 1015;
    public static int SCAN_TB_NB = 1014;
    public static int SCAN_MALL_MARKET = 1016;
	public static int SCAN_OUT = 1017;
}
