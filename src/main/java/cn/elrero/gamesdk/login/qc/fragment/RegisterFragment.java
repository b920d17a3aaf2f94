/*
 * Shows the registration page inside QCLoginActivity. It takes an account and a password, with an
 * eye icon to reveal the password, and submits them through the activity's loginRequester.register.
 * Status 0 closes the hosting activity; any other status leaves the form open and shows the
 * returned message. The back arrow defers to the activity's onBackPressed so its page stack stays
 * in step.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.yyxx.support.ResUtils;

/**
 * Describe: 注册 Fragment
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only when the fragment is attached to a QCLoginActivity. Both the back action and the
     * register request go through it.
     */
    private QCLoginActivity loginActivity;

    private View rootView;
    private ImageView returnButton;
    private EventEditText pwdInput;
    private EventEditText accountInput;
    private Button registerButton;
    private int showPwdIconRes;
    private int hidePwdIconRes;
    /**
     * Tracks whether the password is shown in plain text. It starts false to match the masked
     * input type set in initViews.
     */
    private boolean pwdVisible = false;

    private void initViews(View view) {
        this.showPwdIconRes = ResUtils.getResId(getActivity(), "qs_qc_show_img", "drawable");
        this.hidePwdIconRes = ResUtils.getResId(getActivity(), "qs_qc_hide_img", "drawable");

        // 控件初始化 start
        this.returnButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_return", "id"));
        // Tag values are the keys that onClick switches on.
        this.returnButton.setTag(1000);
        this.returnButton.setOnClickListener(this);

        // 账号输入渲染
        this.accountInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_account", "id"));
        this.accountInput.getEditText().setHint("请输入账号");

        // 密码输入渲染
        this.pwdInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_pwd", "id"));
        this.pwdInput.getEditText().setHint("请输入密码");
        this.pwdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.pwdInput.getRightImageView().setImageResource(showPwdIconRes);
        this.pwdInput.getRightImageView().setVisibility(View.VISIBLE);
        this.pwdInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips pwdVisible and swaps both the icon and the input type, so the
                // three never drift apart.
                if (!pwdVisible) {
                    pwdVisible = true;
                    pwdInput.getRightImageView().setImageResource(hidePwdIconRes);
                    pwdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdVisible = false;
                    pwdInput.getRightImageView().setImageResource(showPwdIconRes);
                    pwdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        this.registerButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_register", "id"));
        this.registerButton.setTag(1011);
        this.registerButton.setOnClickListener(this);
    }

    private void doRegister() {
        String account = this.accountInput.getEditText().getText().toString(), pwd = this.pwdInput.getEditText().getText().toString();
        // Fields are read as typed, without trimming. If either is empty, a tip is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            DialogUtils.showTipsDialog(this.getActivity(), "账号或密码不能为空");
            return;
        }
        // On status 0 the whole login activity closes, unless it is already finishing. Otherwise
        // the message from the request is shown as a tip.
        this.loginActivity.loginRequester.register(this.getActivity(), account, pwd, new LoginCallback() {
            @Override
            public void onResult(int status, String message) {
                if (getActivity() == null) return;
                if (status == 0) {
                    if (!RegisterFragment.this.getActivity().isFinishing())
                        RegisterFragment.this.getActivity().finish();
                } else DialogUtils.showTipsDialog(RegisterFragment.this.getActivity(), message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // Only the return arrow and the register button are given this listener, and both carry
        // tags.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1000:      // 返回初次点选登录方式界面
                this.loginActivity.onBackPressed();
                break;
            case 1011:      // 完成注册按钮
                doRegister();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof QCLoginActivity) this.loginActivity = (QCLoginActivity) getActivity();
        // The view is inflated and wired once, then reused when the fragment is shown again, so
        // typed text survives switching pages.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_register", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
