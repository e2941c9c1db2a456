package net.fennora.carman.bluetooth;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.carman.bluetooth";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "a785d88";
  public static final String VERSION_NAME = "6.9.10";
}
