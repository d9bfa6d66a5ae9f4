package com.calrato.logistics.driver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrato.logistics.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productEnv";
  public static final int VERSION_CODE = 2100;
  public static final String VERSION_NAME = "2.1.0";
  public static final boolean isDebug = false;
  public static final String OPENSDKAPPID = "YOUR_WECHAT_APP_ID";
}
