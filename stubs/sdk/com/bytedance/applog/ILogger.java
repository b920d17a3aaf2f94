package com.bytedance.applog;

/**
 * Stand-in for the outside analytics SDK interface com.bytedance.applog.ILogger.
 */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
