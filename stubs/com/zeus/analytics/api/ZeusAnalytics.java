package com.zeus.analytics.api;

import android.util.Log;

/**
 * Stand-in for the platform's analytics: events are logged, not sent.
 */
public class ZeusAnalytics {
    private static ZeusAnalytics instance;

    public static ZeusAnalytics getInstance() {
        if (instance == null) instance = new ZeusAnalytics();
        return instance;
    }

    public void customEvent(String eventId) {
        Log.i("ZeusAnalytics", "customEvent " + eventId);
    }
}
