/*
 * Turns login and registration actions into SdkRequest calls and handles each response the same
 * way. A response succeeds only when code is 0 and data is non-empty; then data is loaded into the
 * shared SdkBackLoginInfo, a Session with the new openId, token and a login type is saved through
 * SessionUtils, and firstLogin is cleared. Next the caller's LoginCallback gets the user name and
 * implCallback gets the full login info as JSON. On failure the caller gets a fixed message while
 * implCallback gets the server message when present. Both register paths log in with the same
 * credentials once registration succeeds.
 */
package cn.elrero.gamesdk.login;

import android.app.Activity;
import android.text.TextUtils;

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.utils.SessionUtils;

public class LoginRequester {
    /**
     * Every response path, success or failure, calls this, so it must be non-null before any
     * request is made.
     */
    private IImplCallback implCallback = null;

    public LoginRequester(IImplCallback implCallback) {
        this.implCallback = implCallback;
    }

    /**
     * 游客登录
     */
    public void guestLogin(final Activity activity, final LoginCallback callback) {
        SdkRequest.getInstance().guestLogin(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Code 0 with empty data still takes the failure branch, as there would be no
                // login info to load.
                if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                    // Must run first: openId, loginToken and userName below are read back from the
                    // singleton this fills.
                    SdkBackLoginInfo.getInstance().initLoginInfo(resultInfo.data);
                    Session session = new Session();
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    // Type 2 marks a guest session, beside 1 for account login and 3 for phone
                    // login in the methods below.
                    session.loginType = 2;
                    // The session is saved before either listener is told of success.
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;
                    callback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    callback.onResult(-1, "登录失败");
                    // An empty or null msg falls back to the fixed text, so implCallback never
                    // receives an empty message.
                    if(TextUtils.isEmpty(resultInfo.msg)) {
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        implCallback.onResult(-1, resultInfo.msg);
                    }
                }
            }
        });
    }

    /**
     * 调用HTTP请求自动登录账号
     */
    public void autoLogin(final Activity activity, final String token, final int loginType, final LoginCallback callback) {
        // token is sent as given, and loginType is stored unchanged in the new session, so the
        // caller decides which type the refreshed session records.
        SdkRequest.getInstance().autoLogin(activity, token, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(resultInfo.data);
                    Session session = new Session();
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = loginType;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;
                    callback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());

                } else {
                    callback.onResult(-1, "登录失败");
                    if(TextUtils.isEmpty(resultInfo.msg)) {
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        implCallback.onResult(-1, resultInfo.msg);
                    }
                }
            }
        });
    }

    /**
     * 账号登录
     */
    public void accountLogin(final Activity activity,
                              final String account,
                              final String pwd,
                              final LoginCallback callback) {
        SdkRequest.getInstance().accountLogin(activity, account, pwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(resultInfo.data);
                    Session session = new Session();
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    // Only account login stores the user name and password in the session; the
                    // name saved is what the user typed, while the callback below gets the name
                    // returned by the server.
                    session.userName = account;
                    session.userPwd = pwd;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = 1;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;
                    callback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    callback.onResult(-1, "登录失败");
                    if(TextUtils.isEmpty(resultInfo.msg)) {
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        implCallback.onResult(-1, resultInfo.msg);
                    }
                }
            }
        });
    }

    /**
     * 手机登录
     */
    public void mobileLogin(final Activity activity,
                             final String phone,
                             final String verifyCode,
                             final String action,
                             final LoginCallback callback) {
        // action is handed to the request untouched; this class never reads it.
        SdkRequest.getInstance().mobileLogin(activity, phone, verifyCode, action, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                    SdkBackLoginInfo.getInstance().initLoginInfo(resultInfo.data);
                    Session session = new Session();
                    session.openId = SdkBackLoginInfo.getInstance().openId;
                    session.loginToken = SdkBackLoginInfo.getInstance().loginToken;
                    session.loginType = 3;
                    SessionUtils.getInstance().saveSession(session);
                    SdkBackLoginInfo.getInstance().firstLogin = false;
                    callback.onResult(0, SdkBackLoginInfo.getInstance().userName);
                    implCallback.onResult(0, SdkBackLoginInfo.getInstance().toJsonString());
                } else {
                    callback.onResult(-1, "登录失败");
                    if(TextUtils.isEmpty(resultInfo.msg)) {
                        implCallback.onResult(-1, "登录失败");
                    } else {
                        implCallback.onResult(-1, resultInfo.msg);
                    }
                }
            }
        });
    }

    /**
     * 手机号注册，手机号即账号名
     */
    public void mobileRegister(final Activity activity,
                               final String phone,
                               final String verifyCode,
                               final String pwd,
                               final LoginCallback callback) {
        // phone fills both of the first two arguments, making the phone number the account name,
        // and pwd and verifyCode follow in that order.
        SdkRequest.getInstance().mobileRegister(activity, phone, phone, pwd, verifyCode, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                    // Success reports nothing here: the chained accountLogin saves the session and
                    // tells both listeners, using phone and pwd as the account credentials.
                    accountLogin(activity, phone, pwd, callback);
                    // isReg is set to 1 once accountLogin has been started, not inside its
                    // response handler.
                    SdkBackLoginInfo.getInstance().isReg = 1;
                } else {
                    // A failed registration saves no session and starts no login.
                    callback.onResult(-1, "注册失败");
                    if(TextUtils.isEmpty(resultInfo.msg)) {
                        implCallback.onResult(-1, "注册失败");
                    } else {
                        implCallback.onResult(-1, resultInfo.msg);
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    public void register(final Activity activity,
                         final String username,
                         final String pwd,
                         final LoginCallback callback) {
        // Same flow as mobileRegister without a verify code: on success the chosen username and
        // pwd go straight to accountLogin.
        SdkRequest.getInstance().registerUser(activity, username, pwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (0 == resultInfo.code && !TextUtils.isEmpty(resultInfo.data)) {
                    accountLogin(activity, username, pwd, callback);
                    SdkBackLoginInfo.getInstance().isReg = 1;
                } else {
                    callback.onResult(-1, "注册失败");
                    if(TextUtils.isEmpty(resultInfo.msg)) {
                        implCallback.onResult(-1, "注册失败");
                    } else {
                        implCallback.onResult(-1, resultInfo.msg);
                    }
                }
            }
        });
    }
}
