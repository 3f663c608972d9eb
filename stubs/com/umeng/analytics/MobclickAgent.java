package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent).
 * Only the calls the app makes (RegisterAction, OpenPlatformLoginTask); it records nothing.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onProfileSignIn(String puid) {
    }

    public static void onProfileSignIn(String provider, String puid) {
    }
}
