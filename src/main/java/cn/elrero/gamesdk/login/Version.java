/*
 * Holds the SDK's version string as a single public constant.
 */
package cn.elrero.gamesdk.login;

/**
 * 当前版本及子版本号
 */
public class Version {

    public static final String VERSION = "2.0.0-alpha3";

}
