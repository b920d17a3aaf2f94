package cn.elrero.gamesdk.base.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the annotation is dropped at compile time; only the string constants
 * remain usable at runtime. Each constant's value is the exact name it is matched by, so renaming
 * a value breaks any lookup that uses the old string.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Function {
    /**
     * 初始化插件
     */
    String INITIALIZE = "initialize";

    /**
     * 登录
     */
    String LOGIN = "login";

    /**
     * 注销
     */
    String LOGOUT = "logout";

    /**
     * 获取当前用户的Openid
     */
    String GET_CURRENT_OPEN_ID = "getCurrentOpenId";

    /**
     * 充值
     */
    String CHARGE = "charge";

    /**
     * 上传玩家角色信息之————玩家创建角色信息
     */
    String ROLE_CREATE = "roleCreate";

    /**
     * 上传玩家角色信息之————启动游戏后登录（或切换角色后登录）
     */
    String ROLE_LAUNCHER = "roleLauncher";

    /**
     * 上传玩家角色信息之————角色升级后
     */
    String ROLE_UPGRADE = "roleUpgrade";

    /**
     * Activity 的 onStart 方法
     */
    String ON_START = "onStart";

    /**
     * Activity 的 onRestart 方法
     */
    String ON_RESTART = "onRestart";

    /**
     * Activity 的 onResume 方法
     */
    String ON_RESUME = "onResume";

    /**
     * Activity 的 onPause 方法
     */
    String ON_PAUSE = "onPause";

    /**
     * Activity 的 onStop 方法
     */
    String ON_STOP = "onStop";

    /**
     * Activity 的 onDestroy 方法
     */
    String ON_DESTROY = "onDestroy";

    /**
     * Activity 的 onConfigurationChanged 方法
     */
    String ON_CONFIGURATION_CHANGED = "onConfigurationChanged";

    /**
     * Activity 的 onActivityResult 方法
     */
    String ON_ACTIVITY_RESULT = "onActivityResult";

    /**
     * Activity 的 onNewIntent 方法
     */
    String ON_NEW_INTENT = "onNewIntent";

    /**
     * Application 的 attachBaseContext 方法
     */
    String ATTACH_BASE_CONTEXT = "attachBaseContext";

    /**
     * 初始化 Application
     */
    String INIT_APPLICATION = "initApplication";

    /**
     * 请求动态权限
     */
    String REQUEST_PERMISSION = "requestPermission";

    /**
     * Activity 的 onRequestPermissionsResult 方法
     */
    String ON_REQUEST_PERMISSIONS_RESULT = "onRequestPermissionsResult";

    /**
     * 是否有中心内的退出页面
     */
    String HAS_EXIT_VIEW = "hasExitView";

    /**
     * 打开游戏退出页面
     */
    String OPEN_EXIT_VIEW = "openExitView";

    /**
     * 悬浮中心注销账号
     */
    String ON_FLOAT_CENTER_LOGOUT = "onFloatCenterLogout";
}
