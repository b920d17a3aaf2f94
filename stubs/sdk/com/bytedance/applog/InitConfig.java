package com.bytedance.applog;

/**
 * Stand-in for the outside analytics SDK class com.bytedance.applog.InitConfig: keeps the app id
 * and channel; the chained settings are accepted and not used.
 */
public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setUriConfig(int uriConfig) {
        return this;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        return this;
    }

    public InitConfig setAutoStart(boolean autoStart) {
        return this;
    }

    public InitConfig setLogger(ILogger logger) {
        return this;
    }
}
