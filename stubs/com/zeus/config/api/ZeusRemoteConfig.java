package com.zeus.config.api;

import com.zeus.core.api.ZeusPlatform;

/**
 * Stand-in for the platform's remote config: values are config.KEY in the platform stand-in's
 * settings.
 */
public class ZeusRemoteConfig {
    private static ZeusRemoteConfig instance;

    public static ZeusRemoteConfig getInstance() {
        if (instance == null) instance = new ZeusRemoteConfig();
        return instance;
    }

    /** null when the key has no value. */
    public String getString(String key) { return ZeusPlatform.getInstance().settings.getProperty("config." + key); }

    private String value(String key) {
        String value = getString(key);
        return value == null ? "0" : value;
    }

    public int getInt(String key) { return Integer.parseInt(value(key)); }

    public long getLong(String key) { return Long.parseLong(value(key)); }

    public float getFloat(String key) { return Float.parseFloat(value(key)); }

    public double getDouble(String key) { return Double.parseDouble(value(key)); }

    public boolean getBoolean(String key) { return Boolean.parseBoolean(getString(key)); }
}
