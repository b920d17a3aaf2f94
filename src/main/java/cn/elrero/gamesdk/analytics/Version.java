/*
 * Holds one compile-time constant, which Java inlines into the code that reads it.
 */
package cn.elrero.gamesdk.analytics;

/**
 * 统计模块版本号
 */
public class Version {

    public static final String VERSION = "2.0.0";
}
