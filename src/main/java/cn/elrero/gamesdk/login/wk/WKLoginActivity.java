/*
 * Hosts the login pages as fragments swapped inside one container, and decides on launch whether
 * to try a silent login. start stores the config and callback in static fields before the activity
 * exists, so onCreate can build the LoginRequester from them. The fragments reach this activity's
 * loginRequester, showLoginTips and switchFragment through their host. onCreate reads the last local
 * session; with a session on a first login it posts a delayed message that runs autoLogin,
 * otherwise it shows the quick login page when a session exists and the login type chooser when
 * not.
 */
package cn.elrero.gamesdk.login.wk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.BaseLoginActivity;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.LoginRequester;
import cn.elrero.gamesdk.login.wk.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.wk.fragment.ChooseLoginTypeFragment;
import cn.elrero.gamesdk.login.wk.fragment.MobileLoginFragment;
import cn.elrero.gamesdk.login.wk.fragment.QuickLoginFragment;
import cn.elrero.gamesdk.login.wk.fragment.RegisterFragment;
import cn.yyxx.support.AndroidBug5497Workaround;
import cn.yyxx.support.ResUtils;

public class WKLoginActivity extends BaseLoginActivity {
    /**
     * Set by start and read in onCreate; being static, each start call replaces the callback used
     * by the next instance created.
     */
    private static IImplCallback callback;
    /**
     * Static so the fragments can read URLs from WKLoginActivity.loginConfig; start must set it
     * before onCreate, since initView reads isLand from it.
     */
    public static ComponentLoginConfig loginConfig;

    /**
     * Created in onCreate; the fragments call its login methods through their host activity.
     */
    public LoginRequester loginRequester = null;

    /**
     * Last locally saved session, or null when there is none; it decides both whether auto login
     * runs and which page is the default.
     */
    private Session session = null;

    private FrameLayout container;

    /**
     * Each page is created on first switch and reused afterwards, so a page keeps its view and
     * input across switches.
     */
    private Fragment  quickLoginFragment, chooseLoginTypeFragment, accountLoginFragment, registerFragment, mobileLoginFragment;

    /**
     * 接收延迟500毫秒的自动登录消息
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only code 200 is acted on; tryAutoLogin is what posts it.
            if (msg.what == 200) {
                autoLogin();
            }
        }
    };

    private void autoLogin(){
        // session is non-null here because message 200 is only posted when a session exists.
        loginRequester.autoLogin(this, session.loginToken, session.loginType, new LoginCallback() {
            @Override
            public void onResult(int code, String tips) {
                // Success means a zero code with non-empty tips, which is shown as the account
                // toast; any other result, including zero with empty tips, falls back to the
                // default page.
                if (code == 0 && !TextUtils.isEmpty(tips)){
                    showLoginTips(tips);
                    // 此时需要直接关闭页面，而不用再走后面的showDefaultFragment()
                    if (!isFinishing()){
                        finish();
                    }
                }else {
                    showDefaultFragment();
                }
            }
        });
    }

    /**
     * With a saved session the user lands on the quick login page, otherwise on the page that
     * lists login methods.
     */
    private void showDefaultFragment(){
        if (session != null){
            switchFragment("WKQuickLoginFragment");
        } else {
            switchFragment("WKChooseLoginTypeFragment");
        }
    }

    private void initView() {
        // In landscape the window pans for the keyboard; in portrait the AndroidBug5497Workaround
        // helper is attached instead, after the layout is set.
        if (loginConfig.isLand) {
            // 横屏时软键盘弹出采用平移模式
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(ResUtils.getResId(this, "qs_wk_login", "layout"));
        if (!loginConfig.isLand) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        // Kept so onRestart can repaint it.
        container = findViewById(ResUtils.getResId(this, "qs_wk_login_container", "id"));
        // 读取本地最近一次的会话信息
        session = SessionUtils.getInstance().getLocalLastSession();
    }

    // 尝试自动登录
    private void tryAutoLogin(){
        // Auto login runs only when a local session exists and the shared firstLogin flag is set;
        // otherwise the default page is shown at once.
        if (session != null && SdkBackLoginInfo.getInstance().firstLogin){
            Logger.d("延迟0.5秒发起登录请求");
            // Message 200 reaches handler after 500 ms on the main looper, which then calls
            // autoLogin.
            handler.sendEmptyMessageDelayed(200, 500);
        }else {
            showDefaultFragment();
        }
    }

    public static void start(final Activity activity, final ComponentLoginConfig config, IImplCallback callback) {
        WKLoginActivity.loginConfig = config;
        WKLoginActivity.callback = callback;
        activity.startActivity(new Intent(activity, WKLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onBackPressed() {
        // With two or more tags on the stack the current one is dropped and the new last one
        // shown, e.g. [chooser, account] becomes [chooser]; with one tag or none the activity
        // handles back normally. The fragments' back arrows also end up here.
        if (fragmentStack != null && !fragmentStack.isEmpty() && fragmentStack.size() > 1){
            fragmentStack.removeLast();
            switchFragment(fragmentStack.getLast());
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before tryAutoLogin, since autoLogin uses loginRequester; the callback is the one
        // stored by start.
        loginRequester = new LoginRequester(callback);
        // Set before tryAutoLogin, which may already switch fragments.
        containerId = ResUtils.getResId(this,"qs_wk_login_container", "id");
        initView();
        tryAutoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(200);
        TimeDownUtils.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (container != null){
            // Paints the container opaque black each time the activity comes back from being
            // stopped.
            container.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * 以Toast显示登录账号提示
     * @param account 登录账号
     */
    public void showLoginTips(String account) {
        // Accounts longer than 8 characters are cut to 8 plus "...", e.g. "abcdefghij" becomes
        // "abcdefgh..."; the visible text is the one set on the qs_wk_login_tips layout that
        // replaces the toast's view.
        if (account.length() > 8) {
            account = account.substring(0, 8) + "...";
        }
        final Toast toast = Toast.makeText(this, account, Toast.LENGTH_SHORT);
        View layout = View.inflate(this, ResUtils.getResId(this, "qs_wk_login_tips", "layout"), null);
        TextView tvTips = layout.findViewById(ResUtils.getResId(this, "qs_wk_tv_account", "id"));
        tvTips.setText(account);
        toast.setView(layout);
        // Shown at the top, 150 px down.
        toast.setGravity(Gravity.TOP, 0, 150);
        toast.show();
    }

    @Override
    public void switchFragment(String fragmentTag) {
        switch (fragmentTag){
            case "WKQuickLoginFragment":
                if (quickLoginFragment == null){
                    quickLoginFragment = new QuickLoginFragment();
                }
                switchFragment(quickLoginFragment, fragmentTag);
                break;
            case "WKChooseLoginTypeFragment":
                if (chooseLoginTypeFragment == null){
                    chooseLoginTypeFragment = new ChooseLoginTypeFragment();
                }
                switchFragment(chooseLoginTypeFragment, fragmentTag);
                break;
            case "WKAccountLoginFragment":
                if (accountLoginFragment == null){
                    accountLoginFragment = new AccountLoginFragment();
                }
                switchFragment(accountLoginFragment, fragmentTag);
                break;
            case "WKRegisterFragment":
                if (registerFragment == null){
                    registerFragment = new RegisterFragment();
                }
                switchFragment(registerFragment, fragmentTag);
                break;
            case "WKMobileLoginFragment":
                if (mobileLoginFragment == null){
                    mobileLoginFragment = new MobileLoginFragment();
                }
                switchFragment(mobileLoginFragment, fragmentTag);
                break;
        }
    }
}
