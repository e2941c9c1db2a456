package com.mideto.http;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.mideto.http";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "0454ee9";
  public static final String VERSION_NAME = "2.0.1";
}
