package net.fennora.carman.module_ble_protocol;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.fennora.carman.module_ble_protocol";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_HASH = "c1388f1";
  public static final String VERSION_NAME = "1.0.7";
}
