package com.zeus.core.api.base;

/**
 * Stand-in for the platform SDK's reward callback.
 */
public interface OnRewardCallback {
    void onReward(String channel);
}
