/*
 * Hosts the QC login flow. start() stores the config and callback in static fields and launches
 * the activity, and onCreate builds a LoginRequester from that callback. The screen then either
 * offers auto login for the last saved session or opens the login-type chooser. Auto login runs
 * after a short countdown from TimeDownUtils; its ticks are posted to a main-thread handler that
 * updates the dialog and finally calls autoLogin. The four fragments are created lazily and
 * swapped through the base class by string key, and the back key pops that key stack.
 */
package cn.elrero.gamesdk.login.qc;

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
import cn.elrero.gamesdk.login.qc.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.qc.fragment.ChooseTypeFragment;
import cn.elrero.gamesdk.login.qc.fragment.MobileLoginFragment;
import cn.elrero.gamesdk.login.qc.fragment.RegisterFragment;
import cn.elrero.gamesdk.login.qc.widget.AutoLoginDialog;
import cn.yyxx.support.AndroidBug5497Workaround;
import cn.yyxx.support.ResUtils;

/**
 * Describe: QC 登录的 Activity
 */
public class QCLoginActivity extends BaseLoginActivity {
    /**
     * Container view found in initView; onRestart repaints its background.
     */
    private FrameLayout container;
    /**
     * Built in onCreate from the static callback. The fragments reach their login and register
     * requests through this public field.
     */
    public LoginRequester loginRequester = null;

    /**
     * Last locally saved session, or null. Null means no auto-login dialog and a direct jump to
     * the chooser.
     */
    private Session session;
    /**
     * Static so the fragments can read it, for example the forget-password URL. start() sets it,
     * and it must be set before onCreate runs, since initView reads isLand from it.
     */
    public static ComponentLoginConfig loginConfig;
    /**
     * showAutoLoginDialog and autoLogin dismiss and clear any earlier dialog before going on, so
     * only one is ever in use.
     */
    private AutoLoginDialog autoLoginDialog = null;
    /**
     * Set once the user leaves the auto-login dialog. It is checked on message 102, so a tick that
     * was already queued cannot still start auto login.
     */
    private boolean loginCancelled = false;   // 登录状态改变

    private static IImplCallback implCallback;
    /**
     * Receives countdown ticks on the main thread. Message 101 carries the remaining count and
     * updates the dialog label, so 2 shows "(2s)". When the count is 0 it queues 102, which starts
     * auto login only if login was not cancelled, a session exists and the activity is not
     * finishing.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 101:
                    int count = (int) msg.obj;
                    autoLoginDialog.getNumberView().setText("(" + count + "s)");
                    if (count == 0) {
                        timerHandler.sendEmptyMessage(102);
                    }
                    break;
                case 102:
                    Logger.d("发起自动登录");
                    if (!loginCancelled && session != null && !isFinishing()) {
                        autoLogin();
                    }
                    break;
            }
        }
    };

    // 启动登录 Activity 使用的函数
    public static void start(Activity ctx, ComponentLoginConfig loginConfig, IImplCallback implCallback) {
        // Both values are kept in static fields because the system creates the activity instance,
        // and onCreate reads them from there. Each later start() call overwrites them.
        QCLoginActivity.loginConfig = loginConfig;
        QCLoginActivity.implCallback = implCallback;
        Intent intent = new Intent(ctx, QCLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With one page or none on the stack, the default back behaviour runs. Otherwise the top
        // page is tidied, popped, and the new top is shown. Example: a stack of chooser then
        // account login hides the account list, drops the account key and switches back to the
        // chooser.
        if (fragmentStack.isEmpty() || fragmentStack.size() <= 1)
            super.onBackPressed();
        else {    // 栈中有两个以上的元素， 做一个 fragment 切换
            String key = fragmentStack.getLast();
            switch (key) {
                case "QCMobileLoginFragment":    // 关闭手机登录界面
                    mobileFragment.clearPhone();
                    break;
                case "QCAccountLoginFragment":   // 关闭账号登录界面
                    accountFragment.hideAccountList();
                    break;
            }
            fragmentStack.removeLast();     // 删除栈顶的 key
            switchFragment(fragmentStack.getLast());    // 从底层取出一个作为 key 进行 fragment 切换
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Created before the views so it exists before any fragment can use it.
        this.loginRequester = new LoginRequester(implCallback);

        // containerId is set before showAutoLoginDialog, which switches fragments straight away
        // when there is no saved session.
        this.containerId = ResUtils.getResId(this, "qs_qc_login_container", "id");
        initView();
        showAutoLoginDialog();
    }

    private void initView() {
        // Landscape pans the window for the keyboard. Portrait instead installs
        // AndroidBug5497Workaround after the content view is set.
        if (loginConfig.isLand) this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(ResUtils.getResId(this, "qs_qc_login", "layout"));
        if (!loginConfig.isLand) AndroidBug5497Workaround.assistActivity(this);
        this.container = findViewById(ResUtils.getResId(this, "qs_qc_login_container", "id"));
        // Read once per creation; showAutoLoginDialog and autoLogin both depend on it.
        this.session = SessionUtils.getInstance().getLocalLastSession();
    }

    private void showAutoLoginDialog() {
        // Drops any earlier dialog so two countdown dialogs never stack up.
        if (this.autoLoginDialog != null) {
            autoLoginDialog.dismiss();
            autoLoginDialog = null;
        }
        if (this.session != null) {
            autoLoginDialog = new AutoLoginDialog(this);
            // The countdown starts before the dialog is shown. Tapping the switch button stops it,
            // marks login as cancelled and opens the chooser.
            startCountDown();
            autoLoginDialog.getSwitchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoLoginDialog.dismiss();
                    loginCancelled = true;
                    TimeDownUtils.cancel();
                    switchFragment("QCChooseLoginTypeFragment");
                }
            });
            autoLoginDialog.show();
        } else switchFragment("QCChooseLoginTypeFragment");  // 没有历史 session 就进入登录方式选择页面
    }

    private void autoLogin() {
        // Stops the countdown and closes the dialog before the request is sent.
        if (this.autoLoginDialog != null) {
            TimeDownUtils.cancel();
            autoLoginDialog.dismiss();
            autoLoginDialog = null;
        }
        // Signs in again with the saved token and login type. A non-zero status or an empty
        // message counts as failure: the message is shown and the chooser opens. Success closes
        // the activity unless it is already finishing.
        this.loginRequester.autoLogin(this, session.loginToken, session.loginType, new LoginCallback() {
            @Override
            public void onResult(int status, String message) {
                if (status != 0 || TextUtils.isEmpty(message)) {
                    DialogUtils.showTipsDialog(QCLoginActivity.this, message);
                    switchFragment("QCChooseLoginTypeFragment");
                } else {
                    if (!isFinishing()) QCLoginActivity.this.finish();
                }
            }
        });
    }

    private void startCountDown() {
        // A countdown that is still running is not restarted. It is only given a new callback that
        // posts to this activity's handler.
        if (!TimeDownUtils.isRunning) {
            // Each tick value is wrapped in a message 101 and posted to timerHandler, so the UI
            // work happens on the main looper.
            TimeDownUtils.start(2, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int i) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = i;
                    timerHandler.sendMessage(message);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int i) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = i;
                    timerHandler.sendMessage(message);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it posts no more ticks once the activity is gone.
        TimeDownUtils.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repaints the container black whenever the activity comes back from being stopped.
        if (this.container != null) this.container.setBackgroundColor(Color.parseColor("#FF000000"));
    }

    /**
     * Each fragment is created on first use and then reused, so its view and state survive
     * switching away and back.
     */
    private ChooseTypeFragment chooseTypeFragment;
    private AccountLoginFragment accountFragment;
    private MobileLoginFragment mobileFragment;
    private RegisterFragment registerFragment;

    @Override
    public void switchFragment(String key) {
        // Unknown keys are ignored and leave the current page in place.
        switch (key) {
            case "QCChooseLoginTypeFragment":
                if (this.chooseTypeFragment == null) this.chooseTypeFragment = new ChooseTypeFragment();
                super.switchFragment(this.chooseTypeFragment, key);
                break;
            case "QCAccountLoginFragment":
                if (this.accountFragment == null) this.accountFragment = new AccountLoginFragment();
                super.switchFragment(this.accountFragment, key);
                break;
            case "QCMobileLoginFragment":
                if (this.mobileFragment == null) this.mobileFragment = new MobileLoginFragment();
                super.switchFragment(this.mobileFragment, key);
                break;
            case "QCRegisterFragment":
                if (this.registerFragment == null) this.registerFragment = new RegisterFragment();
                super.switchFragment(this.registerFragment, key);
                break;
        }
    }
}
