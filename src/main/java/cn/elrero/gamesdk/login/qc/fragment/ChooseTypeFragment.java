/*
 * Shows the first login screen, with three login choices behind an agreement checkbox and a link
 * that opens the agreement in a ServiceDialog. onCreateView keeps the hosting QCLoginActivity and
 * inflates the layout once. initViews tags each clickable view with an integer that onClick
 * switches on. The agreed flag, flipped by the checkbox, gates all three login paths. Account and
 * mobile login switch fragments through the activity. Guest login goes through the activity's
 * loginRequester and finishes the activity when its callback fires. Login clicks rely on the host
 * being a QCLoginActivity, the only case in which loginActivity is set.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.yyxx.support.ResUtils;

public class ChooseTypeFragment extends Fragment implements View.OnClickListener {
    private QCLoginActivity loginActivity;
    private View rootView = null;
    /**
     * Drawable ids for the two checkbox states, looked up by name in initViews and reused by
     * checkAgree.
     */
    private int checkedImgRes, uncheckedImgRes;
    private ImageView accountView, mobileView, guestView;
    private TextView agreementView;
    /**
     * Holds the agreement dialog that is open now, so a repeat tap or onDestroy can dismiss it.
     */
    private ServiceDialog privacyDialog = null;

    // 用户同意协议标志
    private boolean agreed = false;
    /**
     * The checkbox whose image is kept in step with agreed.
     */
    private ImageView checkView;

    /**
     * Flips agreed and shows the matching image. Both start as false and unchecked, so the first
     * tap gives true and checked, and a second tap gives false and unchecked.
     */
    private void checkAgree() {
        if (agreed) {
            agreed = false;
            checkView.setImageResource(uncheckedImgRes);
            return;
        }
        agreed = true;
        checkView.setImageResource(checkedImgRes);
    }

    /**
     * Looks up ids by name through ResUtils instead of R constants. onClick unboxes each view's
     * tag as an int, so every view that gets this listener also gets an Integer tag here.
     */
    private void initViews(View rootView) {
        checkedImgRes = ResUtils.getResId(getActivity(), "qs_qc_check_img", "drawable");
        uncheckedImgRes = ResUtils.getResId(getActivity(), "qs_qc_uncheck_img", "drawable");

        mobileView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_mobile", "id"));
        mobileView.setTag(1004);
        mobileView.setOnClickListener(this);

        accountView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_account", "id"));
        accountView.setTag(1002);
        accountView.setOnClickListener(this);

        guestView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_guest", "id"));
        guestView.setTag(1003);
        guestView.setOnClickListener(this);

        checkView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_check", "id"));
        checkView.setTag(1013);
        // Starts unchecked to match the initial agreed value of false.
        checkView.setImageResource(uncheckedImgRes);
        checkView.setOnClickListener(this);

        agreementView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_tv_agreement", "id"));
        agreementView.setTag(1008);
        agreementView.setOnClickListener(this);
    }

    /**
     * Unlike mobile login, the callback finishes the host activity whatever result code comes
     * back.
     */
    private void guestLogin() {
        loginActivity.loginRequester.guestLogin(getActivity(), new LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The callback can arrive after the fragment has detached, when getActivity()
                // returns null.
                if (getActivity() == null) {
                    return;
                }
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = (int) v.getTag();
        switch (id) {
            case 1002://已有账号登录
                // Each of the three login cases shows the same tip and returns before doing
                // anything while agreed is false.
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                loginActivity.switchFragment("QCAccountLoginFragment");
                break;
            case 1003://游客登录
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                guestLogin();
                break;
            case 1004://手机号码登录
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                loginActivity.switchFragment("QCMobileLoginFragment");
                break;
            case 1008://查看协议内容
                // Dismisses any earlier dialog before making a new one, so repeated taps don't
                // stack windows.
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    privacyDialog = null;
                }
                // The agreement URL comes from the static loginConfig on QCLoginActivity.
                privacyDialog = new ServiceDialog(getActivity(), QCLoginActivity.loginConfig.agreementUrl);
                privacyDialog.show();
                break;
            case 1013:
                checkAgree();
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
        // The root view is inflated only the first time. When the view is created again, the same
        // view comes back and initViews is not rerun, so agreed and the checkbox image keep their
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_choose_type", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open agreement dialog so it does not outlive the fragment.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

}
