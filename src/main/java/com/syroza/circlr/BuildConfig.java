package com.syroza.circlr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syroza.circlr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "1.2.5";
  // Fields from build type: release
  public static final String DOWNLOADAVATAR_URL = "http://api.service.example:8088/";
  public static final boolean isDebug = false;
  public static final String HOST = "http://api.service.example:8092/";
  public static final String UPLOAD_URL = "http://api.service.example:8086/";
  public static final String XMPP_URL = "xmpp.service.example";
}
