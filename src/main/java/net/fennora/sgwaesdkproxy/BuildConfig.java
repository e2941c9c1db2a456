package net.fennora.sgwaesdkproxy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.sgwaesdkproxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SGW06";
  public static final String BUILD_GIT_SHA = "33fd906";
  public static final String BUILD_TIME = "202601051537";
  public static final String VERSION = "1.0";
}
