/*
 * Each line goes to the Android log under the tag TurboAgent; page calls name the activity's local
 * class name.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TurboAgent tracking SDK: nothing is sent; each call is logged with its
 * arguments.
 */
public class TurboAgent {
    private static void log(String call) {
        Log.i("TurboAgent", call);
    }

    public static void init(TurboConfig config) { log("init " + config.settings); }

    public static void onAppActive() { log("onAppActive"); }

    public static void onPagePause(Activity activity) { log("onPagePause " + activity.getLocalClassName()); }

    public static void onPageResume(Activity activity) { log("onPageResume " + activity.getLocalClassName()); }

    public static void onRegister() { log("onRegister"); }

    public static void onGameUpgradeRole(int level) { log("onGameUpgradeRole " + level); }

    public static void onPay(double money) { log("onPay " + money); }

    public static void onGameWatchRewardVideo() { log("onGameWatchRewardVideo"); }
}
