package net.fennora.motofun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.fennora.easyride.wws";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_motoEasyride";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "2.4";
  public static final boolean ENABLE_SPEECH = false;
  public static final String EXPIRE_DATE = "20161031";
  public static final boolean GOOGLE_PAY = true;
  public static final String PLATFORM = "all";
  public static final int RELEASE_VERSION = 2;
  public static final String TINKER_ID = "eee8ab8d1";
  public static final boolean isGONGCE = false;
  public static final boolean HAS_CHANNEL = false;
  public static final boolean IS_CHANGE_PKGNAME = true;
}
