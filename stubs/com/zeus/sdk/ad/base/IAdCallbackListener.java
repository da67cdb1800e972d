package com.zeus.sdk.ad.base;

/**
 * Stand-in for the ad SDK's listener.
 */
public interface IAdCallbackListener {
    void onAdCallback(AdType adType, AdCallbackType adCallbackType, String eventType);
}
