package com.alnelix.ttigd2.ld;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alnelix.ttigd2.ld";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.7.8";
  public static final int VERSION_CODE = 1096;
}
