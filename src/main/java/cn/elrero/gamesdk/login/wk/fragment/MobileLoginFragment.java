/*
 * Phone number and SMS code login page. requestCaptcha checks the number and asks SdkRequest for a
 * code. On success it starts the shared TimeDownUtils countdown or reattaches to it, and its ticks
 * go through a main-thread Handler that relabels and disables the code button. login checks the
 * number and code the same way, then calls the host's LoginRequester. Success shows the toast and
 * closes the activity; failure shows the tips in a dialog and keeps the page. The countdown state
 * lives in TimeDownUtils rather than in this fragment, so a running countdown is resumed rather
 * than restarted.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.VerifyCodeEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;

import java.util.regex.Pattern;

/**
 * 手机登录页
 */
public class MobileLoginFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View rootView;

    private EventEditText phoneEditText;
    private VerifyCodeEditText verifyCodeEditText;

    private WKLoginActivity loginActivity;

    // 接收验证码计时更新消息
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only code 101 is handled; the callbacks in startCountdown post it with the remaining
            // seconds as an Integer in obj.
            if (msg.what == 101) {
                updateCountdownButton((int)msg.obj);
            }
        }
    };

    /**
     * 验证码倒计时
     */
    private void startCountdown(){
        // 正在计时则只替换回调，不重新开始计时
        if (!TimeDownUtils.isRunning) {
            // Starts a 59-second countdown; each tick is forwarded through countdownHandler
            // instead of touching the button here, so the UI changes on the main thread.
            TimeDownUtils.start(59, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    // 通过主线程Handler更新UI
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = time;
                    countdownHandler.sendMessage(message);
                }
            });
        }else {
            // A countdown that is already running keeps its time; only the callback is swapped, so
            // its ticks reach this fragment's handler.
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = time;
                    countdownHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 更新倒计时UI
     */
    private void updateCountdownButton(int time){
        // Zero or less resets the button to its idle text and enables it; a positive value shows,
        // for example, "42s" and disables it so no new code can be requested.
        if (time <= 0){
            verifyCodeEditText.getButton().setText("获取验证码");
            verifyCodeEditText.getButton().setEnabled(true);
        }else {
            verifyCodeEditText.getButton().setText(time + "s");
            verifyCodeEditText.getButton().setEnabled(false);
        }
    }

    private void initView(View rootView) {
        ImageView backImageView = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_iv_back", "id"));
        backImageView.setTag(1000);
        backImageView.setOnClickListener(this);
        TextView tvTitle = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_tv_title", "id"));
        tvTitle.setText(AppUtils.getAppName(this.getActivity()));

        phoneEditText = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_phone", "id"));
        // The phone field gets a left icon and a numeric keypad.
        phoneEditText.getLeftImageView().setBackgroundResource(ResUtils.getResId(getActivity(), "qs_wk_mobile_img", "drawable"));
        phoneEditText.getLeftImageView().setVisibility(View.VISIBLE);
        phoneEditText.getEditText().setHint("请输入手机号码");
        phoneEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        verifyCodeEditText = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_vc_sms", "id"));
        verifyCodeEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Tag 1012 routes the code button to requestCaptcha.
        verifyCodeEditText.getButton().setTag(1012);
        verifyCodeEditText.getButton().setOnClickListener(this);

        Button loginButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
    }

    /**
     * 判断手机号码是否不符合要求
     * @param mobile 手机号码
     * @return true：手机号码不合法；false：手机号码合法
     */
    private boolean isInvalidPhone(String mobile) {
        // Matches exactly 11 digits starting with 1: "13800000000" passes, while "23800000000" and
        // "1380000000" fail.
        String regex = "^[1]\\d{10}$";
        return !Pattern.compile(regex).matcher(mobile).matches();
    }

    /**
     * 手机验证码登录
     */
    private void login() {
        String mobile = phoneEditText.getEditText().getText().toString();
        String code = verifyCodeEditText.getEditText().getText().toString();
        // An empty or wrong-length number gets the same message as a failed pattern match.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if(isInvalidPhone(mobile)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        // The code is only checked for being non-empty; its length is left to the server.
        if (TextUtils.isEmpty(code)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入验证码");
            return;
        }
        // The same literal "1" is passed here and to getCaptchaCode.
        loginActivity.loginRequester.mobileLogin(getActivity(), mobile, code, "1", new LoginCallback() {
            @Override
            public void onResult(int code, String tips) {
                if (getActivity() == null) {
                    return;
                }
                // Unlike account and guest login, a failure keeps the page open and shows the tips
                // in a dialog.
                if (code == 0){
                    loginActivity.showLoginTips(tips);
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }else {
                    DialogUtils.showTipsDialog(getActivity(), tips);
                }
            }
        });
    }

    /**
     * 请求发送验证码
     */
    private void requestCaptcha() {
        String mobile = phoneEditText.getEditText().getText().toString();
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isInvalidPhone(mobile)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        SdkRequest.getInstance().getCaptchaCode(getActivity(), mobile, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (getActivity() == null) {
                    return;
                }
                // The countdown starts only after the server accepts; on a non-zero code, a
                // running countdown is cancelled and the button is reset at once.
                if (resultInfo.code == 0){
                    startCountdown();
                }else {// 结束正在运行计时器
                    if (TimeDownUtils.isRunning){
                        TimeDownUtils.cancel();
                        updateCountdownButton(0);
                    }
                }
                // Any server message is shown, on success or failure, unless the activity is
                // finishing.
                if (!getActivity().isFinishing() && !TextUtils.isEmpty(resultInfo.msg)) {
                    DialogUtils.showTipsDialog(getActivity(), resultInfo.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            //noinspection WrongConstant
            switch ((int)v.getTag()){
                case 1000: // 返回
                    getActivity().onBackPressed();
                    break;
                case 10010: // 登录
                    login();
                    break;
                case 1012: // 短信验证码
                    requestCaptcha();
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof WKLoginActivity){
            loginActivity = (WKLoginActivity) getActivity();
        }
        // Only the first call inflates and wires the view; later calls return it unchanged.
        if (rootView == null){
            rootView = inflater.inflate(ResUtils.getResId(this.getActivity(), "qs_wk_login_mobile", "layout"), container, false);
            initView(rootView);
        }
        return rootView;
    }
}
