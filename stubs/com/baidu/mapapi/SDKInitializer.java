package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK initializer (com.baidu.mapapi.SDKInitializer).
 * The stand-in map needs no set-up.
 */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
