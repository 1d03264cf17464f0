package crc.oneapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "crc.oneapp.co";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "co";
    public static final int VERSION_CODE = 86;
    public static final String VERSION_NAME = "5.7.6";
}
