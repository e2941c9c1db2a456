package net.fennora.carman.ec;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.carman.ec";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.6.0.0729-SNAPSHOT";
  public static final String GIT_HASH = "eee8ab8d1";
  public static final String VMOS_SDK_VERSION_CODE = "219.02";
  public static final boolean VMOS_ROM_DOWNLOAD_ONLINE = true;
}
