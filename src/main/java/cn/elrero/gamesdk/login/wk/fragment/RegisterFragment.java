/*
 * Collects an account and a password and registers them through the host activity's
 * loginRequester, closing the activity when the request reports state 0 with a message.
 * onCreateView inflates the layout once. initViews wires the back, agreement and register views to
 * onClick through Integer tags, and sets a show/hide toggle on the password field's right icon.
 * The agreement view opens a ServiceDialog on the configured agreementUrl, keeping at most one
 * open at a time, and onDestroy dismisses any that remain.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.ResUtils;

public class RegisterFragment extends Fragment implements OnClickListener {
    private View rootView;
    private WKLoginActivity loginActivity;
    private EventEditText accountInput;
    private EventEditText passwordInput;
    /**
     * Starts false, matching the masked input type set in initViews. The right-icon listener flips
     * it.
     */
    private boolean passwordVisible;
    private int showPasswordIconRes;
    private int hidePasswordIconRes;
    private ServiceDialog privacyDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof WKLoginActivity) {
            loginActivity = (WKLoginActivity) getActivity();
        }
        // Inflated once per instance, so text typed into the fields survives the fragment being
        // re-attached.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_register", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Reads both fields when the button is clicked and passes them to register as typed.
     */
    private void register() {
        String account = accountInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        loginActivity.loginRequester.register(getActivity(), account, password, new LoginCallback() {
            @Override
            public void onResult(int state, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // Only a success with a non-empty message closes the activity. Any other result
                // leaves the form open with its input intact.
                if (state == 0 && !TextUtils.isEmpty(msg)) {
                    loginActivity.showLoginTips(msg);
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void initViews(View rootView) {
        showPasswordIconRes = ResUtils.getResId(getActivity(), "qs_wk_show_img", "drawable");
        hidePasswordIconRes = ResUtils.getResId(getActivity(), "qs_wk_hide_img", "drawable");

        ImageView btnBack = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_back", "id"));
        btnBack.setTag(1000);
        btnBack.setOnClickListener(this);

        accountInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_account", "id"));
        accountInput.getEditText().setHint("请输入账号");

        passwordInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_pwd", "id"));
        // While the text is masked the icon offers "show", and the toggle swaps it for "hide"
        // while the text is visible.
        passwordInput.getRightImageView().setBackgroundResource(showPasswordIconRes);
        passwordInput.getRightImageView().setVisibility(View.VISIBLE);
        passwordInput.getRightImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.getRightImageView().setBackgroundResource(showPasswordIconRes);
                    // TYPE_CLASS_TEXT must be combined with the variation, or the variation would
                    // not apply to a text field.
                    passwordInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordVisible = true;
                    passwordInput.getRightImageView().setBackgroundResource(hidePasswordIconRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Moves the cursor to the end after the input type changes, so typing continues
                // after the existing text.
                passwordInput.getEditText().setSelection(passwordInput.getEditText().length());
            }
        });
        passwordInput.getEditText().setHint("请输入密码6-22位");
        passwordInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        TextView tvProtocol = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_protocol", "id"));
        tvProtocol.setTag(1008);
        tvProtocol.setOnClickListener(this);

        Button btnRegister = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_register", "id"));
        btnRegister.setTag(1011);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Each view routed here must carry an Integer tag, because the cast unboxes it.
            int tag = (Integer) v.getTag();
            switch (tag) {
                case 1000:
                    getActivity().onBackPressed();
                    break;
                case 1008:
                    // Dismisses the previous dialog before creating a new one, so repeated taps
                    // never stack two dialogs.
                    if (privacyDialog != null) {
                        privacyDialog.dismiss();
                        privacyDialog = null;
                    }
                    privacyDialog = new ServiceDialog(getActivity(), WKLoginActivity.loginConfig.agreementUrl);
                    privacyDialog.show();
                    break;
                case 1011:
                    register();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the fragment is destroyed, so it does not
        // outlive the screen.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }
}
