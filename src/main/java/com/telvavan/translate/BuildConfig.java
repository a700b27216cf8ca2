package com.telvavan.translate;

/**
 * Build constants that an Android Gradle build would generate: this build is the free flavour's
 * debug build.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "free";
}
