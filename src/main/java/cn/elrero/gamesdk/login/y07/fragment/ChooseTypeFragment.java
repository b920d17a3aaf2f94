/*
 * Offers phone, account and guest sign-in, and lets each one go ahead only after the user has
 * ticked the service agreement box. Every clickable view carries an integer tag, and the single
 * onClick switches on that tag. The phone and account entries ask the hosting Y07LoginActivity to
 * switch fragments by name, and the guest entry calls the activity's loginRequester directly. The
 * agreement text opens a ServiceDialog on the configured agreement URL, and the tick state lives
 * in the checked field.
 */
package cn.elrero.gamesdk.login.y07.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;

/**
 * 登录方式选择界面
 */

public class ChooseTypeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout mobileLayout;
    private LinearLayout accountLayout;
    private LinearLayout guestLayout;
    private ImageView checkImage;
    private TextView agreementText;
    private Y07LoginActivity activity;
    private int checkedResId;
    private int uncheckedResId;
    /**
     * Holds the agreement dialog now showing, so a second tap can close it first and onDestroy can
     * close it when the fragment goes away.
     */
    private ServiceDialog privacyDialog = null;
    //用户服务协议是否选择
    private boolean checked = false;

    /**
     * 设置用户协议同意与否
     */
    private void toggleCheck() {
        // Flips the flag and the box image together, so the picture always matches what onClick
        // tests.
        if (checked) {
            checked = false;
            checkImage.setBackgroundResource(uncheckedResId);
        } else {
            checked = true;
            checkImage.setBackgroundResource(checkedResId);
        }
    }

    /**
     * 初始化组件
     */
    private void initViews(View view) {
        checkedResId = ResUtils.getResId(getActivity(), "qs_y07_check_img", "drawable");
        uncheckedResId = ResUtils.getResId(getActivity(), "qs_y07_uncheck_img", "drawable");
        mobileLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_mobile", "id"));
        // These integers are what onClick switches on, so a view acts only if it carries one of
        // them.
        mobileLayout.setTag(1004);
        mobileLayout.setOnClickListener(this);
        accountLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_account", "id"));
        accountLayout.setTag(1002);
        accountLayout.setOnClickListener(this);
        guestLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_guest", "id"));
        guestLayout.setTag(1003);
        guestLayout.setOnClickListener(this);
        checkImage = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_check", "id"));
        checkImage.setTag(1013);
        // The box starts with the unticked image to match checked being false.
        checkImage.setBackgroundResource(uncheckedResId);
        checkImage.setOnClickListener(this);
        agreementText = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_tv_agreement", "id"));
        agreementText.setTag(1008);
        agreementText.setOnClickListener(this);
    }

    /**
     * 游客登录
     */
    private void guestLogin() {

        activity.loginRequester.guestLogin(getActivity(), new LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The fragment may be detached by the time the response arrives, in which case
                // getActivity returns null and nothing is done.
                if (getActivity() == null) {
                    return;
                }
                // The activity is finished whatever code the guest login returns, and no message
                // is shown here.
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // getTag returns an Object, so the cast unboxes the Integer set in initViews.
        switch ((int) view.getTag()) {
            case 1004://快速登录界面
                // All three sign-in entries use the same gate: until the box is ticked, a tip
                // dialog is shown instead.
                if (!checked) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                } else {
                    activity.switchFragment("Y07MobileLoginFragment");
                }
                break;
            case 1002://账号登录界面
                if (!checked) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                } else {
                    activity.switchFragment("Y07AccountLoginFragment");
                }
                break;
            case 1003://游客登录
                if (!checked) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                } else {
                    guestLogin();
                }
                break;
            case 1013:
                toggleCheck();
                break;
            case 1008:
                // Dropping any earlier dialog first keeps at most one agreement dialog open when
                // the text is tapped repeatedly.
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    privacyDialog = null;
                }
                privacyDialog = new ServiceDialog(getActivity(), Y07LoginActivity.loginConfig.agreementUrl);
                privacyDialog.show();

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
        // The inflated view is kept, so views and listeners are set up once per fragment instance
        // even if onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_choose_type", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not stay open after the fragment is destroyed.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }
}
