package com.elmedor.ys.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
