/*
 * Account-and-password login page shown inside WKLoginActivity. onCreateView captures the host
 * activity and inflates the view only once, keeping it for later calls. initView sets up the
 * password field with a show/hide toggle and wires the back, register, forget-password and login
 * controls to onClick through integer view tags. login reads both fields and passes them to the
 * host's LoginRequester; whatever the result, it shows the tips toast and closes the activity.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.ResUtils;

/**
 * 账户登录页
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated once and reused, so the fields keep their text when the page is shown again.
     */
    private View rootView;

    /**
     * Drawable ids: showPwdIcon is shown while the password is masked, hidePwdIcon while it is
     * visible.
     */
    private int showPwdIcon, hidePwdIcon;
    private EventEditText accountEditText, pwdEditText;
    /**
     * Starts false, matching the masked input type set in initView.
     */
    private boolean pwdVisible;

    /**
     * Null unless the host is a WKLoginActivity; login and the register switch both use it.
     */
    private WKLoginActivity loginActivity;

    /**
     * Kept so a repeated tap can close the earlier dialog before a new one opens.
     */
    private ForgetPwdDialog forgetPwdDialog = null;

    private void login(){
        // There is no local check on the inputs; an empty account or password is passed on as it
        // is.
        String account = accountEditText.getEditText().getText().toString();
        String pwd = pwdEditText.getEditText().getText().toString();
        loginActivity.loginRequester.accountLogin(this.getActivity(), account, pwd, new LoginCallback() {
            @Override
            public void onResult(int code, String tips) {// 账密登录不管有没有成功，都关闭当前的登录页
                if (getActivity() == null) {
                    return;
                }
                // The result code is ignored, so the tips are shown for a failed login as well.
                loginActivity.showLoginTips(tips);
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initView(View rootView){
        showPwdIcon = ResUtils.getResId(this.getActivity(), "qs_wk_show_img", "drawable");
        hidePwdIcon = ResUtils.getResId(this.getActivity(), "qs_wk_hide_img", "drawable");

        ImageView backImageView = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_iv_back", "id"));
        // Tags pick the branch in onClick; 1000 means back.
        backImageView.setTag(1000);
        backImageView.setOnClickListener(this);

        accountEditText = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_eet_account", "id"));
        accountEditText.getEditText().setHint("请输入账号");

        pwdEditText = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_eet_pwd", "id"));
        pwdEditText.getRightImageView().setBackgroundResource(showPwdIcon);
        pwdEditText.getRightImageView().setVisibility(View.VISIBLE);
        pwdEditText.getEditText().setHint("请输入密码6-22位");
        // Masked text input; the toggle below switches between this and a visible-password type.
        pwdEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEditText.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdVisible){
                    pwdVisible = false;
                    pwdEditText.getRightImageView().setBackgroundResource(showPwdIcon);
                    pwdEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    pwdVisible = true;
                    pwdEditText.getRightImageView().setBackgroundResource(hidePwdIcon);
                    pwdEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after each toggle.
                pwdEditText.getEditText().setSelection(pwdEditText.getEditText().length());
            }
        });

        TextView registerTextView = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_tv_register", "id"));
        // 1006 opens the register page and 1007 the forget-password dialog.
        registerTextView.setTag(1006);
        registerTextView.setOnClickListener(this);

        TextView forgetPwdTextView = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_tv_forget", "id"));
        forgetPwdTextView.setTag(1007);
        forgetPwdTextView.setOnClickListener(this);

        Button loginButton = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_btn_login", "id"));
        // Tag 10010 selects the login branch in onClick.
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v != null){
            //noinspection WrongConstant
            switch ((int)v.getTag()){
                case 1000: // 返回
                    // Goes through WKLoginActivity.onBackPressed, which shows the previous page or
                    // closes the activity.
                    getActivity().onBackPressed();
                    break;
                case 10010: // 登录
                    login();
                    break;
                case 1006: // 注册
                    loginActivity.switchFragment("WKRegisterFragment");
                    break;
                case 1007: // 忘记密码
                    // Any earlier dialog is dismissed first, so only one is open; the URL comes
                    // from the static loginConfig set by start.
                    if (forgetPwdDialog != null){
                        forgetPwdDialog.dismiss();
                        forgetPwdDialog = null;
                    }
                    forgetPwdDialog = new ForgetPwdDialog(getActivity(), WKLoginActivity.loginConfig.forgetPwdUrl);
                    forgetPwdDialog.show();
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Done on every call, so the reference follows the current host.
        if (getActivity() instanceof WKLoginActivity){
            loginActivity = (WKLoginActivity) getActivity();
        }
        // Only the first call inflates and wires the view; later calls return the same view.
        if (rootView == null){
            rootView = inflater.inflate(ResUtils.getResId(this.getActivity(), "qs_wk_login_account", "layout"), container, false);
            initView(rootView);
        }
        return rootView;
    }
}
