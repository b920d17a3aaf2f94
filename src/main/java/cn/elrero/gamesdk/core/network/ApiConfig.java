/*
 * Holds the server endpoint URLs as mutable static strings that start as bare paths and become
 * absolute URLs during startup. init reads the host mode from HostModelUtils. applyEnvironment
 * then picks the test or online base host from ParamsUtils and prepends it to each path field,
 * with apiVersion added for most of them. Request code elsewhere reads these fields directly, so
 * init must run before any request. It must also run only once, because a second run would prefix
 * the already complete URLs again.
 */
package cn.elrero.gamesdk.core.network;

import android.content.Context;

import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.yyxx.support.HostModelUtils;

/**
 * 请求api类
 */
public class ApiConfig {

    /** 请求地址前缀 */
    public static String baseHost = "";
    /**
     * Placed between the host and the path for every endpoint except getOidPath.
     */
    public static String apiVersion = "/v1";

    /** 请求host类型：1、2 为测试环境，3 为正式环境 */
    public static int hostModel = 3;

    /** 初始化 */
    public static String initPath = "/app/init";

    /** 短信-发送   */
    public static String smsSendPath = "/sms/send";

    /** 注册-账号注册 */
    public static String accountRegisterPath = "/user/account_register";

    /** 登录-账号登录 */
    public static String accountLoginPath = "/user/account_login";

    /** 登录-自动登录 */
    public static String autoLoginPath = "/user/auto_login";

    /** 登录-移动mgls登录 */
    public static String cmccLoginPath = "/user/cmcc_login";

    /** 注册-手机注册 */
    public static String phoneRegisterPath = "/user/phone_register";

    /** 登录-手机号登录 */
    public static String phoneLoginPath = "/user/phone_login";

    /** 登录-游客登录 */
    public static String guestLoginPath = "/user/guest";

    /**
     * 用户注销
     */
    public static String logoutPath = "/user/loginout";

    /**
     * 创建订单
     */
    public static String createOrderPath = "/od/create";


    /**
     * 获取订单
     */
    public static String getOidPath = "/pay_back/getOid";

    /**
     * 角色上报
     */
    public static String roleReportPath = "/role/report";

    /**
     * 角色心跳
     */
    public static String roleOnlinePath = "/role/online";

    /**
     * bug日志上传
     */
    public static String bugReportPath = "/report/bug";

    /**
     * 渠道事件细节明细汇报
     */
    public static String channelReportPath = "/report/channel";

    public static void init(Context context) {

        // The mode returned here replaces the default of 3 before the switch below reads it.
        hostModel = HostModelUtils.getHostModel(context);
        applyEnvironment(context);
    }

    private static void applyEnvironment(Context context){

        // Modes 1 and 2 share the test host. Any other value matches no case, so baseHost keeps
        // its current value, which is empty on a first run. In that case each path comes out as
        // just the version plus the path, for example "/v1/app/init".
        switch (hostModel) {
            case 1:
            case 2: {

                baseHost = ParamsUtils.getQsTestEnv(context);
                break;
            }
            case 3:{
                baseHost = ParamsUtils.getQsOnlineEnv(context);
                break;
            }
        }
        // Each path becomes host + version + path, so with a host H, initPath becomes H +
        // "/v1/app/init".
        initPath = baseHost + apiVersion + initPath;

        smsSendPath = baseHost + apiVersion + smsSendPath;

        accountRegisterPath = baseHost + apiVersion +accountRegisterPath;

        accountLoginPath = baseHost + apiVersion +accountLoginPath;

        autoLoginPath = baseHost + apiVersion +autoLoginPath;

        cmccLoginPath = baseHost + apiVersion +cmccLoginPath;

        phoneRegisterPath = baseHost + apiVersion +phoneRegisterPath;

        phoneLoginPath = baseHost + apiVersion +phoneLoginPath;

        guestLoginPath = baseHost + apiVersion +guestLoginPath;

        logoutPath = baseHost + apiVersion + logoutPath;

        createOrderPath = baseHost + apiVersion + createOrderPath;

        roleReportPath = baseHost + apiVersion +roleReportPath;

        roleOnlinePath = baseHost + apiVersion +roleOnlinePath;

        bugReportPath = baseHost + apiVersion +bugReportPath;

        channelReportPath = baseHost + apiVersion +channelReportPath;

        // getOidPath gets the host only and no version segment, giving H + "/pay_back/getOid".
        getOidPath = baseHost + getOidPath;
    }
}
