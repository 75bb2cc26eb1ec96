package com.wellalio.education;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xuebei.system";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "DD_Product";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BASE_URL = "https://edu.example/api/";
}
