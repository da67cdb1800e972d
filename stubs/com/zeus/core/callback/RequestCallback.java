package com.zeus.core.callback;

/**
 * Stand-in for the platform SDK's request callback.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailed(int statusCode, String message);
}
