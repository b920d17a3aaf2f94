/*
 * Sends debug, info and error messages to Zap once initZap has run, and to LogUtils before that.
 * The one-argument overloads log under the fixed tag "elrero_game".
 */
package cn.elrero.gamesdk.base.utils;

import android.app.Application;

import cn.yyxx.support.hawkeye.LogUtils;

import com.meldalor.zap.Zap;
import com.meldalor.zap.entity.Config;
import com.meldalor.zap.entity.Level;

public class Logger {

  /**
   * Only initZap sets this, and nothing clears it, so every call after initialization goes to Zap.
   */
  private static boolean zapInitialized;

  public static void d(String tag, Object msg) {
    if (zapInitialized) {
      Zap.d(tag, msg);
      return;
    }
    LogUtils.d(tag, msg);
  }

  public static void d(Object msg) {
    d("elrero_game", msg);
  }

  public static void i(String tag, Object msg) {
    if (zapInitialized) {
      Zap.i(tag, msg);
      return;
    }
    LogUtils.i(tag, msg);
  }

  public static void i(Object msg) {
    i("elrero_game", msg);
  }

  public static void e(String tag, Object msg) {
    if (zapInitialized) {
      Zap.e(tag, msg);
      return;
    }
    LogUtils.e(tag, msg);
  }

  public static void e(Object msg) {
    e("elrero_game", msg);
  }

  public static void initZap(Application context) {
    // Logcat output follows LogUtils.DEBUG, but file recording keeps DEBUG and above in every
    // build, with compression on, overdue days 3 and file size limit 15.
    Level level = LogUtils.DEBUG ? Level.DEBUG
        : Level.INFO;
    Zap.initialize(context, new Config.Builder()
        .setLogcatLevel(level)
        .setRecordEnable(true)
        .setRecordLevel(Level.DEBUG)
        .setCompressEnable(true)
        .setOverdueDay(3L)
        .setFileSizeLimitDay(15)
        .create());
    // This flag is set only after Zap.initialize returns, so if initialization throws, logging
    // stays on LogUtils.
    zapInitialized = true;
  }

  public static void logHandler(String msg) {
    LogUtils.logHandler(msg);
  }
}
