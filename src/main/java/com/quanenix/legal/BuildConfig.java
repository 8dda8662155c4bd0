package com.quanenix.legal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
