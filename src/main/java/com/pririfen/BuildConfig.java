package com.pririfen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pririfen.yjby.gunanda";
  public static final String BUILD_TYPE = "release";
  public static final String GuanDanYjby = "true";
  public static final String channelName = "GuanDan";
  public static final String gameName = "yjby";

  public static final String binVersion = "6.4.2";// 二进制版本号
  public static final int VERSION_CODE = 24060601;// 资源版本号
  public static final String VERSION_NAME = "6.2.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.pririfen";
}
