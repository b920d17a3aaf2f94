package com.gism.sdk;

import android.content.Context;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.GismConfig: holds what its builder
 * was given.
 */
public class GismConfig {
    String appID;
    String appName;
    String appChannel;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
