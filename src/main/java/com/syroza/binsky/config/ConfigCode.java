package com.syroza.binsky.config;

public class ConfigCode {

	public static int REALCODE = 1010; // 实名认证请求码

	public static int RoomVerify = 1011; // 认证房间人员审核
	public static int PersonnelReview = 1012; // 人员审核

    /**
     * These scan codes share 1013 to 1015 with QrCodeTag, whose 1016 and 1017 carry other names.
     */
    public static int SCAN_ROOM = 1013;
    public static int SCAN_USER = 1015;
    public static int SCAN_TB_NB = 1014;
    public static final int SCAN_MESSAGE= 1016;

	public static int UserInfo = 1017;
	public static int ADD_FRIENDS = 1018;
}
