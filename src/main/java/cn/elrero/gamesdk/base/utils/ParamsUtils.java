/*
 * Reads SDK settings from the "qs_game" section of qs_cfg.properties through PropertiesUtils, one
 * key per getter. Each string getter starts from an empty string and keeps it if the lookup
 * throws. In that case it prints the stack trace instead of passing the exception on; otherwise it
 * returns whatever the lookup gave. The analytics id getter parses its entry to an int and falls
 * back to 0.
 */
package cn.elrero.gamesdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.yyxx.support.PropertiesUtils;

public class ParamsUtils {

  /**
   * 获取app id
   */
  public static String getQSAppId(Context context) {
    String value = "";
    // Any exception from the lookup leaves value at its initial empty string, which is what the
    // caller then receives.
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_APP_ID");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * 获取app key
   */
  public static String getQSAppKey(Context context) {
    String value = "";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_APP_KEY");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }


  /**
   * 获取统计 id，未配置时为0
   */
  public static int getQSAnalyticsId(Context context) {
    // The initial "0" is never parsed directly, because the lookup overwrites it and the empty
    // check below restores it.
    String value = "0";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_ANALYTICS_ID");
      // A missing or empty entry becomes "0", so the parse below yields 0 instead of throwing.
      if (TextUtils.isEmpty(value)) {
        value = "0";
      }
      // "42" returns 42; a non-numeric entry such as "abc" throws NumberFormatException, which the
      // catch turns into a 0 result.
      return Integer.parseInt(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only when the lookup or the parse threw.
    return 0;
  }

  /**
   * 获取渠道包版本
   */
  public static String getQSPackageVersion(Context context) {
    String value = "";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_PACKAGE_VERSION");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * 获取提测版本变量
   */
  public static String getQsTestEnv(Context context) {
    String value = "";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_TEST_ENV");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * 获取正式版本变量
   */
  public static String getQsOnlineEnv(Context context) {
    String value = "";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_ONLINE_ENV");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * 获取gcp id
   */
  public static String getQsGcpId(Context context) {
    String value = "";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_GCP_ID");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * Same pattern as the other string getters, for the QS_CAMPAIGN_ID key.
   */
  public static String getQSCampaignId(Context context) {
    String value = "";
    try {
      value = PropertiesUtils
          .getValue4Properties(context, "qs_cfg.properties", "qs_game", "QS_CAMPAIGN_ID");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }
}
