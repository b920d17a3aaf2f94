/*
 * Runs phone-number login with an SMS code. The send button validates the number and asks
 * SdkRequest for a code. On success, a TimeDownUtils countdown starts, and its ticks reach a
 * main-looper Handler that relabels and disables the send button. The login button validates the
 * number and the code, then passes them to the host activity's loginRequester.mobileLogin. A
 * success finishes the activity, and a failure shows the returned message. TimeDownUtils.isRunning
 * is static, so a countdown spans fragment instances, and a new instance re-attaches its callback
 * instead of restarting.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.elrero.gamesdk.login.qc.widget.VerifyCodeEditText;
import cn.yyxx.support.ResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileLoginFragment extends Fragment implements View.OnClickListener {
    private QCLoginActivity loginActivity;
    private View rootView = null;
    private ImageView returnView;
    private EventEditText phoneEditText;
    private VerifyCodeEditText codeEditText;
    private Button loginButton;

    /**
     * Carries the countdown ticks onto the main thread as message 101, with the remaining seconds
     * as an Integer in obj. This matters because updateCountdown changes views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 101) {
                updateCountdown((int) msg.obj);
            }
        }
    };

    /**
     * If a countdown is already running, this only swaps in a callback that feeds this handler, so
     * the time left is kept rather than reset.
     */
    private void startCountdown() {
        if (!TimeDownUtils.isRunning) {
            // The countdown starts at 59.
            TimeDownUtils.start(59, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int timeDown) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = timeDown;
                    handler.sendMessage(msg);
                }
            });
        }else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int timeDown) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = timeDown;
                    handler.sendMessage(msg);
                }
            });
        }

    }

    /**
     * Returns true unless the text is exactly eleven digits starting with 1. For example,
     * "13800000000" passes, while "23800000000" and "1380000000a" fail.
     */
    private boolean isInvalidPhone(String phone) {
        Pattern pattern = Pattern.compile("^[1]\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return !matcher.matches();
    }

    private void initViews(View rootView) {
        ResUtils.getResId(getActivity(), "qs_qc_show_img", "drawable");
        ResUtils.getResId(getActivity(), "qs_qc_hide_img", "drawable");

        returnView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_return", "id"));
        returnView.setTag(1000);
        returnView.setOnClickListener(this);

        phoneEditText = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_phone", "id"));
        phoneEditText.getEditText().setHint("请输入您的手机号码");

        codeEditText = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_vc_sms", "id"));
        codeEditText.getSendButton().setTag(1012);
        codeEditText.getSendButton().setOnClickListener(this);

        loginButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
    }

    /**
     * A value of 0 or less restores the "获取验证码" label and enables the button. A value such as 42
     * shows "42s" and disables the button, so no code can be re-sent during the countdown.
     */
    private void updateCountdown(int timeDown) {
        if (timeDown <= 0) {
            this.codeEditText.getSendButton().setText("获取验证码");
            this.codeEditText.getSendButton().setEnabled(true);
        } else {
            this.codeEditText.getSendButton().setText(timeDown + "s");
            this.codeEditText.getSendButton().setEnabled(false);
        }
    }

    /**
     * Checks run in order: length 11, then the pattern, then a non-empty code. The first failure
     * shows a tip and returns without sending. The literal "1" is the same value the code request
     * passes.
     */
    private void submitLogin() {
        String phone = phoneEditText.getEditText().getText().toString();
        String code = codeEditText.getEditText().getText().toString();
        if (phone.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isInvalidPhone(phone)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            DialogUtils.showTipsDialog(getActivity(), "验证码不能为空");
            return;
        }
        loginActivity.loginRequester.mobileLogin(getActivity(), phone, code, "1", new LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Guards against a response that arrives after the fragment has detached.
                if (getActivity() == null) {
                    return;
                }
                // A result of code 0 finishes the host activity. Any other code shows the message
                // and leaves the screen open for a retry.
                if (code == 0) {
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    DialogUtils.showTipsDialog(getActivity(), msg);
                }
            }
        });
    }

    //发送验证码
    private void requestCaptcha() {
        // Validates the phone number the same way submitLogin does, but no code is needed to send.
        String phone = phoneEditText.getEditText().getText().toString();
        if (phone.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isInvalidPhone(phone)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        SdkRequest.getInstance().getCaptchaCode(getActivity(), phone, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (getActivity() == null) {
                    return;
                }
                // Success starts the countdown or re-attaches to it. Failure cancels a running
                // countdown and resets the button through updateCountdown(0).
                if (result.code == 0) {
                    startCountdown();
                } else {
                    if (TimeDownUtils.isRunning) {
                        TimeDownUtils.cancel();
                        MobileLoginFragment.this.updateCountdown(0);
                    }
                }
                // In both outcomes, a non-empty server message is shown unless the activity is
                // finishing.
                if (!getActivity().isFinishing()) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        DialogUtils.showTipsDialog(getActivity(), result.msg);
                    }
                }
            }
        });
    }

    /**
     * Empties only the phone field and leaves the code field untouched.
     */
    public void clearPhone() {
        phoneEditText.getEditText().setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = (int) v.getTag();
        switch (id) {
            case 1000://返回
                // The back arrow hands off to the activity's own back handling.
                this.loginActivity.onBackPressed();
                break;
            case 1012://获取短信验证码
                requestCaptcha();
                break;
            case 10010://提交登录
                submitLogin();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof QCLoginActivity) {
            loginActivity = (QCLoginActivity) getActivity();
        }

        // Inflates the view once and returns the cached view on later calls, without rerunning
        // initViews.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_mobile", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
