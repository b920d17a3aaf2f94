/*
 * Start page that lists the login methods (account, mobile and guest), with a customer service
 * link and the app name as title. Clicks are routed through view tags to onClick. It either asks
 * the host WKLoginActivity to switch to another page by tag, or runs guest login at once through
 * the host's LoginRequester. Guest login ends the same way whatever the result: the tips toast is
 * shown and the activity closes.
 */
package cn.elrero.gamesdk.login.wk.fragment;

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
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;

/**
 * 选择登录方式类型页
 */
public class ChooseLoginTypeFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated once and kept, so onCreateView returns the same view every time.
     */
    private View rootView;

    /**
     * Null unless the host is a WKLoginActivity; the guest login and page switches go through it.
     */
    private WKLoginActivity loginActivity;

    /**
     * Held so a second tap can close the old dialog before a new one opens.
     */
    private ServiceDialog serviceDialog = null;

    private void guestLogin(){
        // Needs no input from the user; the result code is not checked before the tips are shown.
        loginActivity.loginRequester.guestLogin(getActivity(), new LoginCallback() {
            @Override
            public void onResult(int code, String tips) {
                if (getActivity() == null) {
                    return;
                }
                loginActivity.showLoginTips(tips);
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initView(View rootView) {
        ImageView backImageView = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_iv_back", "id"));
        backImageView.setTag(1000);
        backImageView.setOnClickListener(this);
        TextView tvTitle = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_tv_title", "id"));
        // The title is the app's name, not a fixed string.
        tvTitle.setText(AppUtils.getAppName(this.getActivity()));
        LinearLayout layoutAccount = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_ll_account", "id"));
        // The tags map to onClick: 1002 is account, 1004 mobile, 1003 guest, 1009 customer service
        // and 1000 back.
        layoutAccount.setTag(1002);
        layoutAccount.setOnClickListener(this);
        LinearLayout layoutMobile = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_ll_mobile", "id"));
        layoutMobile.setTag(1004);
        layoutMobile.setOnClickListener(this);
        LinearLayout layoutGuest = rootView.findViewById(ResUtils.getResId(this.getActivity(), "qs_wk_ll_guest", "id"));
        layoutGuest.setTag(1003);
        layoutGuest.setOnClickListener(this);
        TextView tvCustomerService = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_cs", "id"));
        tvCustomerService.setTag(1009);
        tvCustomerService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            //noinspection WrongConstant
            switch ((int) v.getTag()) {
                case 1000: // 返回
                    getActivity().onBackPressed();
                    break;
                case 1002: // 账号登录
                    // These tag strings must match the cases in WKLoginActivity.switchFragment, or
                    // the switch does nothing.
                    loginActivity.switchFragment("WKAccountLoginFragment");
                    break;
                case 1003: // 游客登录
                    guestLogin();
                    break;
                case 1004: // 手机登录
                    loginActivity.switchFragment("WKMobileLoginFragment");
                    break;
                case 1009: // 客户服务
                    if (serviceDialog != null){
                        serviceDialog.dismiss();
                        serviceDialog = null;
                    }
                    // The URL comes from the static loginConfig, which start sets before the
                    // activity is created.
                    serviceDialog = new ServiceDialog(getActivity(), WKLoginActivity.loginConfig.serviceUrl);
                    serviceDialog.show();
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
        // Only the first call inflates and wires the view; later calls reuse it.
        if (rootView == null){
            rootView = inflater.inflate(ResUtils.getResId(this.getActivity(), "qs_wk_login_choose_type", "layout"), container, false);
            initView(rootView);
        }
        return rootView;
    }
}
