package com.zeus.sdk.ad.base;

/**
 * Stand-in for the ad SDK's callback types.
 */
public enum AdCallbackType { SHOW_AD, CLICK_AD, ON_REWARD, ON_REWARD_FAILED }
