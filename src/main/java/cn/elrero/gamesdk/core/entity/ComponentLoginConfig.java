package cn.elrero.gamesdk.core.entity;

/**
 * Settings handed from the init reply to the login module.
 */
public class ComponentLoginConfig {
    /** 8 wk, 9 y07, 10 qc */
    public int skin;
    public boolean isLand;
    public String serviceUrl;
    public String agreementUrl;
    public String forgetPwdUrl;
}
