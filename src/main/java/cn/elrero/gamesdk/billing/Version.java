/*
 * Holds the payment module version as a compile-time string constant.
 */
package cn.elrero.gamesdk.billing;

/**
 * 支付模块版本号
 */
public class Version {

  public static final String VERSION = "2.0.0-alpha2";
}
