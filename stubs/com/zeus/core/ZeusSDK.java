package com.zeus.core;

/**
 * Stand-in for the platform SDK's core: keeps the user's answer to the privacy policy.
 */
public class ZeusSDK {
    private static ZeusSDK instance;
    private boolean agreePrivacyPolicy = false;

    public static ZeusSDK getInstance() {
        if (instance == null) instance = new ZeusSDK();
        return instance;
    }

    public boolean isAgreePrivacyPolicy() { return agreePrivacyPolicy; }

    public void setAgreePrivacyPolicy(boolean agree) { agreePrivacyPolicy = agree; }
}
