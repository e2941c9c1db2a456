package net.fennora.carman.common;

/**
 * Common module's BuildConfig.
 */
public final class BuildConfig {
    /**
     * Library package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "net.fennora.carman.common";
    /**
     * Whether DEBUG is enabled.
     */
    public static final boolean DEBUG = false;
    /**
     * Current build type: release.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Git commit SHA.
     */
    public static final String GITSHA = "eee8ab8d1";

}
