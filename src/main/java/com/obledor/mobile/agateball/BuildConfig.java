package com.obledor.mobile.agateball;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obledor.mobile.agateball";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.16.02";  
  public static final int VERSION_CODE = 19;
}
