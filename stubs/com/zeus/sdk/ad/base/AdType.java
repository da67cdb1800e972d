package com.zeus.sdk.ad.base;

/**
 * Stand-in for the ad SDK's ad types.
 */
public enum AdType { NONE, SPLASH, BANNER, INTERSTITIAL, INTERSTITIAL_VIDEO, VIDEO, NATIVE }
