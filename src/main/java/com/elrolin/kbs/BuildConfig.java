package com.elrolin.kbs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
