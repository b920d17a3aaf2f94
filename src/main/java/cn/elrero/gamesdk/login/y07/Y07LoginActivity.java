/*
 * Runs the Y07 login screen: on creation it reads the locally cached last session and, if there is
 * one, shows an auto-login dialog with a short countdown, otherwise it opens the login-type
 * chooser at once. Countdown ticks reach a main-looper Handler as message 101, and reaching zero
 * posts 102, which starts token auto-login unless the user pressed the dialog's switch button. The
 * static start method must run first, because onCreate builds the LoginRequester from the callback
 * it stores. Screens are fragments swapped by tag, and the base class's tag stack drives back
 * navigation.
 */
package cn.elrero.gamesdk.login.y07;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.BaseLoginActivity;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.LoginRequester;
import cn.elrero.gamesdk.login.y07.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.y07.fragment.ChooseTypeFragment;
import cn.elrero.gamesdk.login.y07.fragment.MobileRegisterFragment;
import cn.elrero.gamesdk.login.y07.fragment.RegisterFragment;
import cn.elrero.gamesdk.login.qc.widget.AutoLoginDialog;
import cn.yyxx.support.AndroidBug5497Workaround;
import cn.yyxx.support.ResUtils;

/**
 * Y07登录
 */
public class Y07LoginActivity extends BaseLoginActivity {
    /**
     * Built in onCreate from the static callback. The fragments call its accountLogin and register
     * through the host activity, so it can only be used after onCreate.
     */
    public LoginRequester loginRequester = null;

    /**
     * Static so the fragments can read it (AccountLoginFragment takes forgetPwdUrl from it). It is
     * set by start and read in initViews, so it must be set before the activity is created.
     */
    public static ComponentLoginConfig loginConfig;
    private static IImplCallback implCallback;

    /**
     * Last cached session from SessionUtils. When it is null no auto-login is offered and the
     * chooser is shown straight away.
     */
    private Session lastSession;

    private FrameLayout container;

    private AutoLoginDialog countdownDialog = null;

    private ChooseTypeFragment chooseLoginTypeFragment;
    private AccountLoginFragment accountLoginFragment;
    private MobileRegisterFragment mobileRegisterFragment;
    private RegisterFragment registerFragment;

    /**
     * Set when the switch button is pressed and checked by message 102, so a tick that was already
     * queued cannot still start auto-login.
     */
    private boolean loginCancelled = false;

    /**
     * Bound to the main looper, so the countdown callbacks update the dialog and start auto-login
     * on the UI thread.
     */
    private final Handler handler  = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 101:
                    // 倒计时消息
                    int second = (int) msg.obj;
                    // The message obj holds the boxed remaining seconds; for example, 2 is shown
                    // as "(2s)".
                    countdownDialog.getNumberView().setText("("+second+"s)");
                    if(second == 0){
                        handler.sendEmptyMessage(102);//超时，发起自动登录
                    }
                    break;
                case 102:
                    // 倒计时结束
                    Logger.d("发起自动登录");
                    // Auto-login runs only if it was not cancelled, a session exists and the
                    // activity is still alive, since this message can arrive after the user
                    // switched away or the screen closed.
                    if (!loginCancelled&&lastSession != null&&!isFinishing()){
                        autoLogin();
                    }
                    break;
            }

        }
    };

    /**
     * Starts a countdown from 2, and each tick posts message 101 with the remaining seconds to the
     * handler.
     */
    private void startCountdown() {
        if (!TimeDownUtils.isRunning) {
            TimeDownUtils.start(2, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int second) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = second;
                    handler.sendMessage(message);
                }
            });
        } else {
            // When TimeDownUtils reports it is already running, only the callback is replaced, so
            // the ticks come to this activity's handler without a second countdown being started.
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int second) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = second;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Stops the countdown and dismisses the dialog before the request. Only code 0 with a
     * non-empty msg counts as success and finishes the activity; anything else shows msg and
     * returns to the chooser.
     */
    private void autoLogin() {
        if(countdownDialog != null){
            TimeDownUtils.cancel();
            countdownDialog.dismiss();
            countdownDialog = null;
        }
        // Logs in again with the cached session's login token and login type.
        loginRequester.autoLogin(this, lastSession.loginToken, lastSession.loginType, new LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0&& !TextUtils.isEmpty(msg)) {
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    DialogUtils.showTipsDialog(Y07LoginActivity.this,msg);
                    switchFragment("Y07ChooseLoginTypeFragment");//跳转到初始界面
                }
            }
        });
    }

    /**
     * In landscape the soft keyboard pans the window; in portrait AndroidBug5497Workaround is
     * applied after the content view is set. lastSession is loaded last, and showAutoLoginOrChoose
     * reads it right after.
     */
    private void initViews(){
        if (loginConfig.isLand){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        setContentView(ResUtils.getResId(this, "qs_y07_login", "layout"));

        if (!loginConfig.isLand) {
            AndroidBug5497Workaround.assistActivity(this);
        }

        container = findViewById(ResUtils.getResId(this, "qs_y07_login_container", "id"));

        // 拿到本地缓存
        lastSession = SessionUtils.getInstance().getLocalLastSession();
    }

    /**
     *  如果有上次登录记录，就显示自动登录倒计时，否则直接跳转到选择登录方式界面，
     */
    private void showAutoLoginOrChoose(){
        // Drops any earlier dialog so that only one countdown dialog exists at a time.
        if(countdownDialog != null){
            countdownDialog.dismiss();
            countdownDialog = null;
        }

        if(lastSession != null){
            countdownDialog = new AutoLoginDialog(Y07LoginActivity.this);
            startCountdown();

            // The switch button cancels auto-login: it closes the dialog, sets loginCancelled,
            // stops the countdown and opens the chooser.
            countdownDialog.getSwitchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countdownDialog.dismiss();
                    loginCancelled = true;
                    TimeDownUtils.cancel();
                    switchFragment("Y07ChooseLoginTypeFragment");//跳转到初始界面
                }
            });

            countdownDialog.show();
        }else{
            switchFragment("Y07ChooseLoginTypeFragment");//跳转到初始界面
        }

    }

    /**
     * Must be called before the activity is created, because onCreate reads implCallback and
     * initViews reads loginConfig from these static fields.
     */
    public static void start(Activity activity, ComponentLoginConfig loginConfig, IImplCallback callback) {
        Y07LoginActivity.loginConfig = loginConfig;
        Y07LoginActivity.implCallback = callback;
        Intent intent = new Intent(activity, Y07LoginActivity.class);
        activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onBackPressed() {
        // With more than one tag on the stack, it tidies the top screen (collapses the account
        // list or clears the mobile inputs), pops it and shows the new top. For example, stack
        // [Choose, Account] goes back to Choose. With one tag or none, the default back handling
        // runs.
        if(!fragmentStack.isEmpty() && fragmentStack.size() >1){
            String name = fragmentStack.getLast();
            switch (name) {
                case "Y07AccountLoginFragment":
                    accountLoginFragment.dismissAccountList();
                    break;
                case "Y07MobileLoginFragment":
                    mobileRegisterFragment.clearInputs();
                    break;
            }
            fragmentStack.removeLast();
            switchFragment(fragmentStack.getLast());
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginRequester = new LoginRequester(implCallback);
        containerId = ResUtils.getResId(this, "qs_y07_login_container", "id");
        initViews();
        showAutoLoginOrChoose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer posts ticks to the handler of a destroyed activity.
        TimeDownUtils.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Paints the login container black whenever the activity comes back from being stopped.
        if (container != null) {
            container.setBackgroundColor(Color.BLACK);
        }
    }


    @Override
    public void switchFragment(String fragmentTag) {
        // Each fragment is created on first use and reused afterwards, so its cached view and
        // typed input survive switches. An unknown tag does nothing.
        switch (fragmentTag) {
            case "Y07ChooseLoginTypeFragment":
                if (chooseLoginTypeFragment == null) {
                    chooseLoginTypeFragment = new ChooseTypeFragment();
                }
                switchFragment(chooseLoginTypeFragment, fragmentTag);
                break;
            case "Y07AccountLoginFragment":
                if (accountLoginFragment == null) {
                    accountLoginFragment = new AccountLoginFragment();
                }
                switchFragment(accountLoginFragment, fragmentTag);
                break;
            case "Y07MobileLoginFragment":
                if (mobileRegisterFragment == null) {
                    mobileRegisterFragment = new MobileRegisterFragment();
                }
                switchFragment(mobileRegisterFragment, fragmentTag);
                break;
            case "Y07RegisterFragment":
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                switchFragment(registerFragment, fragmentTag);
                break;
        }
    }
}
