package com.renrivo.utilities.logger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrivo.utilities.logger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "1.6.0";
  public static final String LOG_API_VERSION_NAME = "1.6.0";
  public static final String LOG_API_VERSION_CODE = "50";
  public static final String LOG_API_UID = "00000000-0000-0000-0000-000000000000";
}
