package com.zeus.user.api;

import com.zeus.user.api.entity.UserInfo;

/**
 * Stand-in for the platform SDK's sign-in listener.
 */
public interface OnLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int retCode, String retMsg);
}
