package com.selnelor.yicar.ymap;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
