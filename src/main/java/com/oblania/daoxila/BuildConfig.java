package com.oblania.daoxila;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
