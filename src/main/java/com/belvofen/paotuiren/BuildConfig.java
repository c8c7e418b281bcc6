package com.belvofen.paotuiren;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
