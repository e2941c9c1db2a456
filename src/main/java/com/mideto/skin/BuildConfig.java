package com.mideto.skin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.mideto.skin";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "6d9f824";
  public static final String VERSION_NAME = "2.0.0";
}
