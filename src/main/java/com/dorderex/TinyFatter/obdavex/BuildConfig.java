package com.dorderex.TinyFatter.obdavex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
