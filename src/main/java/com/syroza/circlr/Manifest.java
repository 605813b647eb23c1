/*
 * Holds the custom permission name strings declared by the app, grouped in a nested permission
 * class, for receiving push channel messages and for in-app broadcasts.
 */
package com.syroza.circlr;

public final class Manifest {
  public static final class permission {
    /**
     * 小米平台接收消息通道的权限,开发者的包名 + MIPUSH_RECEIVE
     */
    public static final String MIPUSH_RECEIVE = "com.syroza.circlr.permission.MIPUSH_RECEIVE";
    /**
     * 极光平台接收消息通道的权限,开发者的包名 + JPUSH_MESSAGE
     */
    public static final String JPUSH_MESSAGE = "com.syroza.circlr.permission.JPUSH_MESSAGE";
    /**
     * 百度平台消息通道权限
     */
    public static final String circlr = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.syroza.circlr";
    /**
     * 应用内广播的权限（签名级），开发者的包名 + BROADCAST
     */
    public static final String BROADCAST = "com.syroza.circlr.permission.BROADCAST";
  }
}
