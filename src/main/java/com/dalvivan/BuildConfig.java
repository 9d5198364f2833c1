package com.dalvivan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
