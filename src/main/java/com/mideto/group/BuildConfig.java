package com.mideto.group;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.mideto.group";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "a63981e";
  public static final String VERSION_NAME = "2.0.2";
}
