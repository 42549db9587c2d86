package com.raltevio.cfbook;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.raltevio.cfbook";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sv388";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.09";
  // Fields from product flavor: sv388
  public static final String API_SERVER = "https://www.api-server.example";
}
