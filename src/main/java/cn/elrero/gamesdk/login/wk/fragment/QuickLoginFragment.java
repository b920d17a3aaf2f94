/*
 * Shows a quick-login screen that fills the account field from sessions stored through
 * SessionUtils and logs in with the chosen session's token. onCreateView inflates the layout once.
 * initViews then resolves the icons and views and calls loadLocalSessions, which fills the
 * sessions list, selects the first entry and builds the drop-down through populateAccountList when
 * there is more than one entry. Picking a drop-down row sets selectedSession, which
 * loginWithSession later reads. Removing a row deletes that session from storage and reloads the
 * list. The login and other-login views reach onClick, which tells them apart by the Integer tag
 * set on each view.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.login.LoginCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;

import java.util.ArrayList;

public class QuickLoginFragment extends Fragment implements OnClickListener {
    private View rootView;
    private LayoutInflater inflater;
    private WKLoginActivity loginActivity;
    private RelativeLayout accountPopup;
    private ScrollView accountScrollView;
    private LinearLayout accountItemContainer;
    /**
     * Grows on every loadLocalSessions call, so it must be set to null before a reload or the
     * entries are appended twice.
     */
    private ArrayList<Session> sessions;
    private EventEditText accountInput;
    /**
     * Source of the token and login type sent by loginWithSession. It stays null until a session
     * is loaded or picked, and while it is null the login button does nothing.
     */
    private Session selectedSession;

    /**
     * Drawable ids resolved by name in initViews. The pack up/down pair shows whether the
     * drop-down is open, and the other three map loginType 1, 2 and 3 to an icon.
     */
    private int packUpIconRes;
    private int packDownIconRes;
    private int accountIconRes;
    private int mobileIconRes;
    private int guestIconRes;

    /**
     * Deletes one stored session by openId, then rebuilds the field and drop-down from whatever
     * SessionUtils still holds.
     */
    class SessionRemoveListener implements View.OnClickListener {
        public Session session;

        public SessionRemoveListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            SessionUtils.getInstance().removeSession(session.openId);
            // Without this reset, loadLocalSessions would append the remaining sessions to the old
            // list and duplicate them.
            sessions = null;
            loadLocalSessions();
        }
    }

    class SessionSelectListener implements View.OnClickListener {
        Session session;

        public SessionSelectListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            // hideAccountList replaces this icon with the pack-down icon when the popup is visible
            // and sessions exist, which is the usual case while a row is being tapped.
            accountInput.getRightImageView().setBackgroundResource(packUpIconRes);
            hideAccountList();

            accountInput.getEditText().setText(session.userName);
            selectedSession = session;
            // A loginType other than 1, 2 or 3 keeps whatever left icon was set before, and the
            // icon is still made visible below.
            switch (session.loginType) {
                case 1:
                    accountInput.getLeftImageView().setBackgroundResource(accountIconRes);
                    break;
                case 2:
                    accountInput.getLeftImageView().setBackgroundResource(guestIconRes);
                    break;
                case 3:
                    accountInput.getLeftImageView().setBackgroundResource(mobileIconRes);
                    break;
            }
            accountInput.getLeftImageView().setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // loginActivity stays null under any other host, and both loginWithSession and the 1005
        // click dereference it, so those paths need a WKLoginActivity host.
        if (getActivity() instanceof WKLoginActivity) {
            loginActivity = (WKLoginActivity) getActivity();
        }
        // Kept because populateAccountList inflates the row layouts later, outside onCreateView.
        this.inflater = inflater;
        // The inflated view is kept for the fragment's lifetime, so when it is re-attached,
        // initViews and the session load do not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_quick", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void loadLocalSessions() {
        ArrayList<Session> localSessions = SessionUtils.getInstance().getLocalSessionLimit3();
        // A null or empty result only hides the arrow. selectedSession and the field keep their
        // previous values.
        if (localSessions != null && localSessions.size() != 0) {
            for (Session session : localSessions) {
                if (sessions == null) {
                    sessions = new ArrayList<Session>();
                }
                sessions.add(session);
            }
            if (sessions != null && sessions.size() > 0) {
                // The first stored session fills the field by default, so the login button works
                // with no tap on the drop-down.
                Session session = sessions.get(0);
                if (session != null) {
                    accountInput.getEditText().setText(session.userName);
                    selectedSession = session;
                    switch (session.loginType) {
                        case 1:
                            accountInput.getLeftImageView().setBackgroundResource(accountIconRes);
                            break;
                        case 2:
                            accountInput.getLeftImageView().setBackgroundResource(guestIconRes);
                            break;
                        case 3:
                            accountInput.getLeftImageView().setBackgroundResource(mobileIconRes);
                            break;
                    }
                    accountInput.getLeftImageView().setVisibility(View.VISIBLE);
                }
                // One session leaves nothing to choose, so the arrow and popup are hidden. With
                // two or more sessions the rows are built and the arrow is shown.
                if (sessions.size() > 1) {
                    populateAccountList();
                    accountInput.getRightImageView().setVisibility(View.VISIBLE);
                } else {
                    accountInput.getRightImageView().setVisibility(View.GONE);
                    accountPopup.setVisibility(View.GONE);
                }
            } else {
                accountInput.getRightImageView().setVisibility(View.GONE);
            }
        } else {
            accountInput.getRightImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Views must be looked up before loadLocalSessions runs at the end, because it writes to
     * accountInput and accountPopup.
     */
    private void initViews(View rootView) {
        packUpIconRes = ResUtils.getResId(getActivity(), "qs_wk_pack_up_img", "drawable");
        packDownIconRes = ResUtils.getResId(getActivity(), "qs_wk_peck_down_img", "drawable");
        accountIconRes = ResUtils.getResId(getActivity(), "qs_wk_account_img", "drawable");
        mobileIconRes = ResUtils.getResId(getActivity(), "qs_wk_mobile_img", "drawable");
        guestIconRes = ResUtils.getResId(getActivity(), "qs_wk_guest_img", "drawable");

        TextView tvVer = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_ver", "id"));
        tvVer.setText("2.0.0-release1");

        TextView tvTitle = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_title", "id"));
        tvTitle.setText(AppUtils.getAppName(getActivity()));

        TextView tvOther = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_other", "id"));
        // onClick reads these Integer tags to route each click.
        tvOther.setTag(1005);
        tvOther.setOnClickListener(this);

        accountInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_account", "id"));
        accountInput.getRightImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountList();
            }
        });
        // Starts as pack-down to match the popup, which is set to GONE below.
        accountInput.getRightImageView().setBackgroundResource(packDownIconRes);

        Button btnLogin = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_login", "id"));
        btnLogin.setTag(10010);
        btnLogin.setOnClickListener(this);

        accountPopup = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_rl_account_list", "id"));
        accountScrollView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_sv_account_list", "id"));
        accountItemContainer = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_account_list", "id"));
        accountPopup.setVisibility(View.GONE);

        loadLocalSessions();
    }

    private void loginWithSession() {
        if (selectedSession != null) {
            // Whatever the result state, the callback shows msg and closes the host activity.
            loginActivity.loginRequester.autoLogin(getActivity(),
                    selectedSession.loginToken, selectedSession.loginType,
                    new LoginCallback() {
                        @Override
                        public void onResult(int state, String msg) {
                            // Returns early if the fragment was detached before the result
                            // arrived, since there is then no activity to close.
                            if (getActivity() == null) {
                                return;
                            }
                            loginActivity.showLoginTips(msg);
                            if (!getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    }
            );
        }
    }

    private void populateAccountList() {
        accountItemContainer.removeAllViews();
        // A fallback row height of 100 px. A fixed positive height on the account field replaces
        // it, so each row matches the field's height.
        int itemHeight = 100;
        if (accountInput != null) {
            if (accountInput.getLayoutParams() != null) {
                // keep the default height for match_parent, wrap_content or zero heights
                if (accountInput.getLayoutParams().height > 0) {
                    itemHeight = accountInput.getLayoutParams().height;
                }
            }
        }

        int popupHeight = 0;
        if (sessions != null && sessions.size() > 0) {
            // With itemHeight 100, three sessions give 300. Five sessions give 400, so from five
            // rows up the scroll view is one row shorter than its content and scrolls. The 2 px
            // dividers are not counted in this height.
            if (sessions.size() < 5) {
                popupHeight = sessions.size() * itemHeight;
            } else {
                popupHeight = (sessions.size() - 1) * itemHeight;
            }
        } else {
            popupHeight = 0;
        }

        // Rows are rebuilt from scratch each time, because the container was emptied above.
        for (int index = 0; index < sessions.size(); index++) {
            Session session = sessions.get(index);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2); //width height

            View viewLine = new View(getActivity());
            viewLine.setLayoutParams(layoutParams);
            viewLine.setBackgroundColor(Color.parseColor("#4D505050"));
            // A divider goes only before rows after the first, so n rows get n-1 dividers.
            if (accountItemContainer.getChildCount() > 0) {
                accountItemContainer.addView(viewLine);
            }
            final View item = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_account_list_item","layout"), null);

            ImageView ivLeft = item.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_left", "id"));
            switch (session.loginType) {
                case 1:
                    ivLeft.setBackgroundResource(accountIconRes);
                    break;
                case 2:
                    ivLeft.setBackgroundResource(guestIconRes);
                    break;
                case 3:
                    ivLeft.setBackgroundResource(mobileIconRes);
                    break;
            }

            TextView tvName = item.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_name", "id"));
            tvName.setGravity(Gravity.CENTER_VERTICAL);
            tvName.setPadding(15, 0, 0, 0);
            tvName.setText(session.userName);

            ImageView ivRight = item.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_right", "id"));
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountItemContainer.addView(item);
                }
            });

            // Tapping the row body selects the session, and tapping the right icon removes it.
            item.setOnClickListener(new SessionSelectListener(session));
            ivRight.setOnClickListener(new SessionRemoveListener(session));

            item.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight)); //width height

            accountItemContainer.addView(item, accountItemContainer.getChildCount());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                popupHeight); //width height
        // Sets the computed height on the scroll view so the popup size follows the session count.
        accountScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Flips the popup and the arrow icon together, so the icon always matches the popup state.
     */
    public void toggleAccountList() {
        if (accountPopup.getVisibility() == View.GONE) {
            accountInput.getRightImageView().setBackgroundResource(packUpIconRes);
            accountPopup.setVisibility(View.VISIBLE);
        } else {
            accountInput.getRightImageView().setBackgroundResource(packDownIconRes);
            accountPopup.setVisibility(View.GONE);
        }
    }

    public void hideAccountList() {
        // Acts only while the popup is open, so calling it again when the popup is already closed
        // changes nothing.
        if (sessions != null && sessions.size() > 0 && accountPopup.getVisibility() == View.VISIBLE) {
            accountInput.getRightImageView().setBackgroundResource(packDownIconRes);
            accountPopup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Every view routed here must carry an Integer tag, because the cast unboxes it.
            int tag = (Integer) v.getTag();
            switch (tag) {
                case 10010:
                    loginWithSession();
                    break;
                case 1005:
                    // Replaces this screen with the login-type chooser, named by a string the host
                    // activity understands.
                    loginActivity.switchFragment("WKChooseLoginTypeFragment");
                    break;
            }
        }
    }
}
