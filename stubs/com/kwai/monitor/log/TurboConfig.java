package com.kwai.monitor.log;

import android.content.Context;

/**
 * Stand-in for TurboAgent's settings: kept as text for the stand-in's log.
 */
public class TurboConfig {
    final String settings;

    private TurboConfig(String settings) {
        this.settings = settings;
    }

    public static class TurboConfigBuilder {
        private final StringBuilder settings = new StringBuilder();

        public static TurboConfigBuilder create(Context context) { return new TurboConfigBuilder(); }

        private TurboConfigBuilder set(String name, Object value) {
            settings.append(name).append('=').append(value).append(' ');
            return this;
        }

        public TurboConfigBuilder setAppId(String appId) { return set("appId", appId); }

        public TurboConfigBuilder setAppName(String appName) { return set("appName", appName); }

        public TurboConfigBuilder setAppChannel(String appChannel) { return set("appChannel", appChannel); }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) { return set("enableDebug", enableDebug); }

        public TurboConfig build() { return new TurboConfig(settings.toString().trim()); }
    }
}
