/*
 * Collects a phone number, an SMS verification code and a password, and submits them as a phone
 * registration through the hosting Y07LoginActivity's loginRequester. The SMS button requests a
 * code through SdkRequest. On success, a shared countdown in TimeDownUtils starts, or is
 * re-attached if it is already running, and each tick is posted to a main-looper Handler that
 * updates the button. Both the SMS request and the registration first check that the number has 11
 * characters and starts with 1. Clicks go through one onClick by integer tag, except the password
 * eye icon, which has its own listener.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.elrero.gamesdk.core.ui.VerifyCodeEditText;
import cn.yyxx.support.ResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号注册界面
 *
 */
public class MobileRegisterFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView backIcon;
    private EventEditText phoneInput;//手机号
    private EventEditText passwordInput;//密码
    private VerifyCodeEditText smsCodeInput;//验证码
    private Button registerButton;//注册按钮
    private Y07LoginActivity activity;
    /**
     * Message what 101 carries the remaining seconds as obj, and routing ticks through a
     * main-looper Handler keeps button updates on the main thread whatever thread TimeDownUtils
     * reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 101) {
                int time = (int) msg.obj;
                updateCountdown(time);
            }
        }
    };
    private int showPasswordResId;
    private int hidePasswordResId;
    //密码输入框密码是否可见
    private boolean passwordVisible = false;

    /**
     * 倒计时
     */
    private void startCountdown() {
        // The countdown state is static in TimeDownUtils, so it may still be running from an
        // earlier request; then only the callback is replaced, which reconnects the button to the
        // ongoing count instead of restarting at 59.
        if (!TimeDownUtils.isRunning) {
            TimeDownUtils.start(59, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = time;
                    MobileRegisterFragment.this.handler.sendMessage(message);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = time;
                    MobileRegisterFragment.this.handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 倒计时显示
     */
    private void updateCountdown(int time) {
        // Zero or below restores the button: a tick of 37 shows "37s" with the button disabled,
        // and a tick of 0 shows the original label and enables it.
        if (time <= 0) {
            smsCodeInput.getButton().setText("获取验证码");
            smsCodeInput.getButton().setEnabled(true);
        } else {
            smsCodeInput.getButton().setText(time + "s");
            smsCodeInput.getButton().setEnabled(false);
        }
    }


    private void initViews(View view) {
        showPasswordResId = ResUtils.getResId(getActivity(), "qs_y07_show_img", "drawable");
        hidePasswordResId = ResUtils.getResId(getActivity(), "qs_y07_hide_img", "drawable");
        backIcon = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_return", "id"));
        backIcon.setTag(1000);
        backIcon.setOnClickListener(this);
        phoneInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_phone", "id"));
        phoneInput.getEditText().setHint("请输入您的手机号码");
        smsCodeInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_vc_sms", "id"));
        smsCodeInput.getButton().setTag(1012);
        smsCodeInput.getButton().setOnClickListener(this);
        passwordInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_pwd", "id"));
        passwordInput.getEditText().setHint("请输入密码");
        // The field starts masked; the listener below swaps between the password and
        // visible-password input types and swaps the icon between the two drawables on each tap.
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.getRightImageView().setBackgroundResource(showPasswordResId);
        passwordInput.getRightImageView().setVisibility(View.VISIBLE);
        passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordInput.getRightImageView().setBackgroundResource(hidePasswordResId);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    passwordInput.getRightImageView().setBackgroundResource(showPasswordResId);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        registerButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_btn_register", "id"));
        registerButton.setTag(1011);
        registerButton.setOnClickListener(this);
    }

    /**
     * 判断手机号格式
     */
    private boolean isPhoneInvalid(String phoneText) {
        // Matches exactly a 1 followed by ten digits, so "13800000000" passes while "23800000000"
        // and "1380000000a" fail; the method returns true when the text does not match.
        String regex = "^[1]\\d{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneText);
        return !matcher.matches();
    }

    /**
     * 提交注册信息
     */
    private void register() {
        String phoneNumber = phoneInput.getEditText().getText().toString();
        String smsCode = smsCodeInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        // Checks stop at the first failing field, in this order: phone, code, password, each with
        // its own tip.
        if (phoneNumber.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isPhoneInvalid(phoneNumber)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            DialogUtils.showTipsDialog(getActivity(), "验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtils.showTipsDialog(getActivity(), "密码不能为空");
            return;
        }

        // The phone number becomes the account name, registered with the chosen password.
        activity.loginRequester.mobileRegister(getActivity(), phoneNumber, smsCode, password, new LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                // A null activity means the fragment was detached before the response arrived, so
                // the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Code 0 ends the login activity; any other code leaves the form filled in and
                // shows the returned message.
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

    /**
     * 清空手机号和密码输入框
     */
    public void clearInputs() {
        // Leaves the SMS code field as it is.
        phoneInput.getEditText().setText("");
        passwordInput.getEditText().setText("");
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        String phoneNumber = phoneInput.getEditText().getText().toString();
        if (phoneNumber.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isPhoneInvalid(phoneNumber)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        // Type "1", as the other skins' phone pages send.
        SdkRequest.getInstance().getCaptchaCode(getActivity(), phoneNumber, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                if (getActivity() == null) {
                    return;
                }
                // On failure, any running countdown is cancelled and the button is reset through
                // updateCountdown(0), so the user can ask again at once.
                if (info.code == 0) {
                    startCountdown();
                } else {
                    if (TimeDownUtils.isRunning) {
                        TimeDownUtils.cancel();
                        updateCountdown(0);
                    }
                }
                // The returned message is shown on success and failure alike, as long as it is
                // non-empty and the activity is still open.
                if (!getActivity().isFinishing() && !TextUtils.isEmpty(info.msg)) {
                    DialogUtils.showTipsDialog(getActivity(), info.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The cast unboxes the Integer tag set in initViews.
        switch ((int) view.getTag()) {
            case 1000://返回上一级
                // Going back is left to the activity's own back handling.
                activity.onBackPressed();
                break;
            case 1012://获取验证码
                requestSmsCode();
                break;
            case 1011://提交注册
                register();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof Y07LoginActivity) {
            activity = (Y07LoginActivity) getActivity();
        }
        // The view is inflated and wired once per fragment instance and reused on later calls, so
        // field contents and the password visibility state carry over.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_mobile", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }


}
