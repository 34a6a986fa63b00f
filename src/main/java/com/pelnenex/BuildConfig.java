package com.pelnenex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.pelnenex.dev";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.1.03";
  public static final String BASE_API_URL = "api.sample-host.example/api/v1";
  public static final String PUSHER_KEY = "YOUR_PUSHER_KEY";
}
