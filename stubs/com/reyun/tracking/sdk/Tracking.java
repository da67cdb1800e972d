/*
 * Each line goes to the Android log under the tag Tracking; amounts are floats, so 6 prints as
 * 6.0.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the tracking SDK: nothing is sent; each call is logged with its arguments.
 */
public class Tracking {
    private static void log(String call) {
        Log.i("Tracking", call);
    }

    public static void setDebugMode(boolean debug) { log("setDebugMode " + debug); }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        log("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setEvent(String eventName) { log("setEvent " + eventName); }

    public static void exitSdk() { log("exitSdk"); }

    public static void setLoginSuccessBusiness(String accountId) { log("setLoginSuccessBusiness " + accountId); }

    public static void setRegisterWithAccountID(String accountId) { log("setRegisterWithAccountID " + accountId); }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        log("setOrder " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        log("setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }
}
