package com.velmerix.weatherauwcom;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
