/*
 * Shows the account-and-password login page inside QCLoginActivity. When its view is first
 * created, it wires the inputs and buttons and loads stored sessions of login type 1. It pre-fills
 * the first of these and, if there are two or more, builds a drop-down list where each row can
 * fill the form or remove that account from storage. The login button checks that both fields are
 * filled and sends them through the activity's loginRequester.accountLogin. Status 0 closes the
 * activity, any other status shows the returned message. Back and register taps are handed to the
 * activity, which owns the page stack.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.yyxx.support.ResUtils;

import java.util.ArrayList;

/**
 * Describe: 账号登录 Fragment
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only when the fragment is attached to a QCLoginActivity. The login, back and register
     * actions all go through it.
     */
    private QCLoginActivity loginActivity;
    /**
     * Drawable ids are looked up by name once in initViews and reused by the password toggle and
     * the account arrow.
     */
    private int showPwdIconRes;
    private int hidePwdIconRes;
    private int pickUpIconRes;
    private int pickDownIconRes;

    // 界面控件
    private View rootView;
    private ImageView returnButton;
    private EventEditText accountInput;
    private EventEditText pwdInput;
    private Button loginButton;
    private LinearLayout registerLayout;
    private TextView forgetText;

    private RelativeLayout accountListLayout;
    private ScrollView accountListScroll;
    private LinearLayout accountListContainer;

    /**
     * Kept from onCreateView so buildAccountList can inflate rows later, such as after a removal.
     */
    private LayoutInflater inflater;

    /**
     * Filtered saved sessions that back the drop-down. loadLocalSessions only appends to this
     * list, so it must be cleared before each reload.
     */
    private final ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Tracks whether the password is shown in plain text; the eye icon toggles it.
     */
    private boolean pwdVisible = false;
    private ForgetPwdDialog forgetPwdDialog = null;

    private void loadLocalSessions() {
        // Reads the stored sessions through getLocalSessionLimit3. When none are stored, only the
        // drop-down arrow is hidden.
        final ArrayList<Session> localSession = SessionUtils.getInstance().getLocalSessionLimit3();
        if (localSession == null || localSession.size() == 0)
            this.accountInput.getRightImageView().setVisibility(View.GONE);
        else {
            for (Session s : localSession) {
                // Only sessions with loginType 1 belong in this account list; all others are
                // skipped.
                if (s.loginType == 1) this.sessions.add(s);
            }
            // Example: three stored sessions, two of them type 1, fill the form with the first of
            // the two, build a two-row list and show the arrow. A single type-1 session fills the
            // form but hides both arrow and list, since there is nothing to choose between.
            if (this.sessions.size() > 0) {
                Session sess = this.sessions.get(0);        // 加载第一个用户
                if (sess != null) {
                    this.accountInput.getEditText().setText(sess.userName);  // 自动填充第一个用户的账号
                    this.pwdInput.getEditText().setText(sess.userPwd);       // 自动填充第一个用户的密码
                }
                if (this.sessions.size() > 1) {
                    buildAccountList();
                    this.accountInput.getRightImageView().setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached when no stored session is type 1, or when just one is.
            this.accountInput.getRightImageView().setVisibility(View.GONE);
            this.accountListLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        showPwdIconRes = ResUtils.getResId(this.getActivity(), "qs_qc_show_img", "drawable");
        hidePwdIconRes = ResUtils.getResId(this.getActivity(), "qs_qc_hide_img", "drawable");
        pickUpIconRes = ResUtils.getResId(this.getActivity(), "qs_qc_pick_up_img", "drawable");
        pickDownIconRes = ResUtils.getResId(this.getActivity(), "qs_qc_pick_down_img", "drawable");

        // 控件初始化 start
        this.returnButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_return", "id"));
        // Tags are the keys that onClick switches on, and each clickable view here gets a distinct
        // one.
        this.returnButton.setTag(1000);
        this.returnButton.setOnClickListener(this);

        this.accountInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_account", "id"));
        this.accountInput.getEditText().setHint("请输入账号");
        this.accountInput.getRightImageView().setImageResource(pickDownIconRes);
        // The arrow opens or closes the saved-account list.
        this.accountInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountList();
            }
        });

        this.pwdInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_pwd", "id"));
        this.pwdInput.getEditText().setHint("请输入密码");
        // The password starts masked; the eye icon changes the input type and the icon together.
        this.pwdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.pwdInput.getRightImageView().setImageResource(showPwdIconRes);
        this.pwdInput.getRightImageView().setVisibility(View.VISIBLE);
        this.pwdInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates between plain and masked text and swaps the icon to match, keeping
                // pwdVisible in step.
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

        this.registerLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_ll_register", "id"));
        this.registerLayout.setTag(1006);
        this.registerLayout.setOnClickListener(this);
        if (SdkBridgeImpl.initBean.isRegLoginOn != 1) this.registerLayout.setVisibility(View.GONE);    // 未开启注册登录时隐藏注册入口

        this.forgetText = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_tv_forget", "id"));
        this.forgetText.setTag(1007);
        this.forgetText.setOnClickListener(this);

        this.loginButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_login", "id"));
        this.loginButton.setTag(10010);
        this.loginButton.setOnClickListener(this);

        // 账号列表初始化 （负责加载用户历史登录过的账号，单击某个账号时，填充其账号和密码）
        this.accountListLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_rl_account_list", "id"));
        this.accountListScroll = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_sv_account_list", "id"));
        this.accountListContainer = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_ll_account_list", "id"));
        this.accountListLayout.setVisibility(View.GONE);    // 账号列表默认不显示

        // Runs last because it writes into the inputs and list views found above.
        loadLocalSessions();
    }

    private void toggleAccountList() {
        // GONE means the list is closed. Opening shows it with the up arrow, and closing hides it
        // with the down arrow.
        if (this.accountListLayout.getVisibility() == View.GONE) {
            this.accountInput.getRightImageView().setImageResource(pickUpIconRes);
            this.accountListLayout.setVisibility(View.VISIBLE);
        } else {
            this.accountInput.getRightImageView().setImageResource(pickDownIconRes);
            this.accountListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Row tap: copies that session's name and password into the form and closes the list.
     */
    private class SessionClickListener implements View.OnClickListener {
        private Session session = null;

        SessionClickListener(Session s) {
            this.session = s;
        }

        @Override
        public void onClick(View v) {
            accountInput.getRightImageView().setImageResource(pickUpIconRes);   // 选择了列表中的账号，图标改成箭头向上
            collapseAccountList();
            accountInput.getEditText().setText(this.session.userName);
            pwdInput.getEditText().setText(this.session.userPwd);
        }
    }

    /**
     * Delete icon on a row: removes that session from storage by openId, then clears the in-memory
     * list and reloads it. The list, arrow and pre-fill then follow what is still stored.
     */
    private class RemoveSessionListener implements View.OnClickListener {
        private Session session = null;

        RemoveSessionListener(Session s) {
            this.session = s;
        }

        @Override
        public void onClick(View v) {
            /* 1、remove Session 2、重新加载账号列表 */
            SessionUtils.getInstance().removeSession(this.session.openId);
            sessions.clear();
            loadLocalSessions();
        }
    }

    private void collapseAccountList() {
        // Does nothing when there are no sessions or the list is already hidden.
        if (sessions.size() > 0 && this.accountListLayout.getVisibility() == View.VISIBLE) {
            this.accountInput.getRightImageView().setImageResource(pickDownIconRes);
            this.accountListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that QCLoginActivity.onBackPressed calls when leaving this page.
     */
    public void hideAccountList() {
        this.collapseAccountList();
    }

    private void buildAccountList() {
        // Cleared first so a rebuild after a removal does not duplicate rows.
        this.accountListContainer.removeAllViews();
        // Each row takes the account input's fixed layout height, or 100 px without one.
        int itemHeight = this.accountInput.getLayoutParams().height <= 0 ? 100 : this.accountInput.getLayoutParams().height;
        int scrollHeight = 0;
        // The scroll area shows every row for one or two accounts, and one row fewer from three
        // accounts on. Example: with a row height of 120, two accounts give 240, and three
        // accounts also give 240, so the third must be scrolled into view.
        if (sessions.size() > 0) scrollHeight = sessions.size() < 3 ? sessions.size() * itemHeight : (sessions.size() - 1) * itemHeight; // 少于3个账号时按数量计算高度，否则少算一行

        for (int i = 0; i < sessions.size(); i++) {
            Session session = sessions.get(i);
            // A 2-pixel, full-width divider. It is added only when a row is already present, so it
            // falls between rows and never above the first.
            LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            View line = new View(getActivity());
            line.setLayoutParams(lineLayout);
            line.setBackgroundColor(Color.parseColor("#4D505050"));
            if (this.accountListContainer.getChildCount() > 0) this.accountListContainer.addView(line);
            // The row is inflated without a parent, so its height is set explicitly below. A tap
            // on the row fills the form, and the right icon removes the account.
            View item = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_account_list_item", "layout"), null);
            item.setOnClickListener(new SessionClickListener(session));

            TextView nameView = item.findViewById(ResUtils.getResId(getActivity(), "qs_qc_tv_name", "id"));
            nameView.setGravity(Gravity.CENTER_VERTICAL);
            nameView.setPadding(15, 0, 0, 0);
            nameView.setText(session.userName);

            ImageView removeIcon = item.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_right", "id"));
            removeIcon.setOnClickListener(new RemoveSessionListener(session));
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            // Rows are appended at the end, keeping the order of sessions.
            this.accountListContainer.addView(item, this.accountListContainer.getChildCount());
        }
        // The scroll view gets new RelativeLayout params with full width and the computed height,
        // replacing what the layout file set.
        this.accountListScroll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollHeight));
    }

    private void doLogin() {
        // Both fields are read as typed, without trimming. If either is empty, a tip is shown and
        // the method stops here.
        String account = this.accountInput.getEditText().getText().toString(), pwd = this.pwdInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            DialogUtils.showTipsDialog(this.getActivity(), "账号或密码不能为空");
            return;
        }
        // Success closes the hosting activity unless it is already finishing. Failure keeps the
        // form and shows the returned message.
        this.loginActivity.loginRequester.accountLogin(this.getActivity(), account, pwd, new LoginCallback() {
            @Override
            public void onResult(int status, String message) {
                if (getActivity() == null) return;
                if (status == 0) {
                    if (!AccountLoginFragment.this.getActivity().isFinishing())
                        AccountLoginFragment.this.getActivity().finish();
                } else DialogUtils.showTipsDialog(AccountLoginFragment.this.getActivity(), message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // The tag set in initViews selects the action.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1000:      // 返回初次点选登录方式界面
                // Goes through the activity so the page stack is popped and this page's list is
                // collapsed.
                this.loginActivity.onBackPressed();
                break;
            case 1006:      // 点击注册按钮
                this.loginActivity.switchFragment("QCRegisterFragment");
                break;
            case 1007:      // 点击忘记密码
                // Closes any previous dialog before opening a new one that points at
                // loginConfig.forgetPwdUrl.
                if (forgetPwdDialog != null) {
                    this.forgetPwdDialog.dismiss();
                    this.forgetPwdDialog = null;
                }
                this.forgetPwdDialog = new ForgetPwdDialog(this.getActivity(), QCLoginActivity.loginConfig.forgetPwdUrl);
                this.forgetPwdDialog.show();
                break;
            case 10010:     // 点击登录按钮
                doLogin();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // loginActivity stays null when another activity hosts this fragment.
        if (getActivity() instanceof QCLoginActivity) this.loginActivity = (QCLoginActivity) getActivity();
        // The view is built once and reused when the fragment is shown again, so saved sessions
        // are loaded only the first time.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_account", "layout"), container, false);
            initViews(rootView);
        }
        return this.rootView;
    }
}
