package com.telvilio.remind;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
