package com.aldenix.ccfaqadhdinchildren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
