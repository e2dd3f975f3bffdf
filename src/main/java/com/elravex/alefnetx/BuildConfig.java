package com.elravex.alefnetx;

/**
 * Build flags that the Android Gradle build would generate; this Maven build keeps them here.
 */
public final class BuildConfig {
    public static final boolean MOBILE = false;
}
