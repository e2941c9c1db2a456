package net.fennora.custom.home;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.custom.home";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.1.34";
  public static final String GIT_HASH = "df7d5c0";
}
