package com.pririfen.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pririfen.base";
  public static final String BUILD_TYPE = "release";
  public static final boolean INCLUDE_TDAnalytics = true;
  public static final boolean QIPAI_DATING = false;
}
