package net.fennora.carman.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.carman.config";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.120";
  public static final String GIT_HASH = "5934caf";
}
