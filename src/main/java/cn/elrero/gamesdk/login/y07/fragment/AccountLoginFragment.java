/*
 * Account-and-password login screen hosted by Y07LoginActivity. On first view creation it binds
 * the widgets, then fills the inputs from locally saved sessions of login type 1. When more than
 * one such session exists, it builds a drop-down list in which tapping a row fills the inputs and
 * the row's icon deletes that saved session. Clicks on the return, register, forget-password and
 * login views are routed by integer tags through one onClick. Login goes through the host
 * activity's LoginRequester and, on success, finishes the host activity.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;

import java.util.ArrayList;

/**
 * 账号登录
 */

public class AccountLoginFragment extends Fragment implements View.OnClickListener{
  /**
   * 控件
   */
  private View rootView;
  /**
   * Kept from onCreateView so buildAccountList can inflate the account rows.
   */
  private LayoutInflater layoutInflater;
  private ImageView returnButton;
  private EventEditText accountInput;
  private EventEditText passwordInput;
  private Button loginButton;
  private LinearLayout registerLayout;
  private TextView forgetPwdText;
  /**
   * accountListLayout is the drop-down that is shown and hidden as a whole; accountListScroll sets
   * its visible height; accountListContainer holds the rows and dividers.
   */
  private RelativeLayout accountListLayout;
  private ScrollView accountListScroll;
  private LinearLayout accountListContainer;
  /**
   * 数据
   */
  private int showPwdIconRes,hidePwdIconRes,pickUpIconRes,pickDownIconRes;
  /**
   * Set in onCreateView only when the host is a Y07LoginActivity.
   */
  private Y07LoginActivity loginActivity;
  /**
   * Saved sessions of login type 1, in the order SessionUtils returns them; entry 0 fills the
   * inputs. loadSavedAccounts only appends, so the list must be cleared before each reload.
   */
  private final ArrayList<Session> savedSessions = new ArrayList<>();
  /**
   * True while the password is shown as plain text; it flips on each tap of the eye icon.
   */
  private boolean passwordVisible = false;
  private ForgetPwdDialog forgetPwdDialog = null;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    layoutInflater = inflater;
    if (getActivity() instanceof Y07LoginActivity) {
      loginActivity = (Y07LoginActivity) getActivity();
    }
    // The view is inflated once and cached, so returning to this fragment keeps the typed text and
    // the list instead of rebuilding them.
    if (rootView == null) {
      View view = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_account", "layout"), container, false);
      initViews(view);
      rootView = view;
    }
    return rootView;
  }

  /**
   * 加载本地缓存的账号
   */
  private void loadSavedAccounts(){
    ArrayList<Session> localSessionLimit3 = SessionUtils.getInstance().getLocalSessionLimit3();
    // A null or empty cache only hides the arrow icon. A non-empty cache with no type-1 entries
    // hides both the arrow and the list.
    if(localSessionLimit3!=null&&localSessionLimit3.size()!=0){
      for(Session session : localSessionLimit3){
        if(session.loginType == 1){
          savedSessions.add(session);
        }
      }

      // One type-1 session fills the inputs and falls through to hide the arrow and the list. Two
      // or more also build the list, show the arrow and return early.
      if(savedSessions.size() > 0){
        Session session = savedSessions.get(0);
        if(session != null){
          accountInput.getEditText().setText(session.userName);
          passwordInput.getEditText().setText(session.userPwd);
        }
        if(savedSessions.size() > 1){
          buildAccountList();
          accountInput.getRightImageView().setVisibility(View.VISIBLE);
          return;
        }
      }
      accountInput.getRightImageView().setVisibility(View.GONE);
      accountListLayout.setVisibility(View.GONE);
    }else {
      accountInput.getRightImageView().setVisibility(View.GONE);
    }
  }

  /**
   *  初始化控件
   * @param view
   */
  private void initViews(View view){

    // Icon ids are resolved once here and reused by the password and list toggles.
    showPwdIconRes = ResUtils.getResId(getActivity(), "qs_y07_show_img", "drawable");
    hidePwdIconRes = ResUtils.getResId(getActivity(), "qs_y07_hide_img", "drawable");
    pickUpIconRes = ResUtils.getResId(getActivity(), "qs_y07_pick_up_img", "drawable");
    pickDownIconRes = ResUtils.getResId(getActivity(), "qs_y07_pick_down_img", "drawable");


    returnButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_return", "id"));
    // These tags pick the branch in onClick, which casts each tag to int, so every view registered
    // with this listener is given one.
    returnButton.setTag(1000);
    returnButton.setOnClickListener(this);

    accountInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_account", "id"));
    accountInput.getEditText().setHint("请输入账号");
    accountInput.getRightImageView().setBackgroundResource(pickDownIconRes);
    accountInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleAccountList();
      }
    });

    passwordInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_pwd", "id"));
    passwordInput.getEditText().setHint("请输入密码");
    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordInput.getRightImageView().setBackgroundResource(showPwdIconRes);
    passwordInput.getRightImageView().setVisibility(View.VISIBLE);
    // Each tap flips passwordVisible and swaps both the icon and the input type between hidden and
    // visible password.
    passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!passwordVisible) {
          passwordVisible = true;
          passwordInput.getRightImageView().setBackgroundResource(hidePwdIconRes);
          passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
          passwordVisible = false;
          passwordInput.getRightImageView().setBackgroundResource(showPwdIconRes);
          passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
      }
    });

    registerLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_register", "id"));
    registerLayout.setTag(1006);
    registerLayout.setOnClickListener(this);
    // 注册开关未开启时隐藏注册入口
    if (SdkBridgeImpl.initBean.isRegLoginOn != 1) {
        registerLayout.setVisibility(View.GONE);
    }

    forgetPwdText = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_tv_forget", "id"));
    forgetPwdText.setTag(1007);
    forgetPwdText.setOnClickListener(this);


    loginButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_btn_login", "id"));
    loginButton.setTag(10010);
    loginButton.setOnClickListener(this);



    accountListLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_rl_account_list", "id"));
    accountListScroll = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_sv_account_list", "id"));
    accountListContainer = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_account_list", "id"));
    // The list starts hidden. loadSavedAccounts runs last because it writes into the inputs and
    // list views found above.
    accountListLayout.setVisibility(View.GONE);

    //加载本地保存的账号记录
    loadSavedAccounts();
  }

  /**
   * Opens the list with the up icon when it is hidden; otherwise closes it with the down icon.
   */
  private void toggleAccountList () {
    //如果隐藏
    if (accountListLayout.getVisibility() == View.GONE) {
      accountInput.getRightImageView().setBackgroundResource(pickUpIconRes);
      accountListLayout.setVisibility(View.VISIBLE);
    }
    else {
      accountInput.getRightImageView().setBackgroundResource(pickDownIconRes);
      accountListLayout.setVisibility(View.GONE);
    }
  }


  /**
   * 执行登录操作
   */
  private void doLogin() {
    String account = accountInput.getEditText().getText().toString();
    String password = passwordInput.getEditText().getText().toString();
    // An empty account or password stops with a tip before any request is sent.
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      DialogUtils.showTipsDialog(getActivity(), "账号或密码不能为空");
      return;
    }

    loginActivity.loginRequester.accountLogin(getActivity(), account, password, new LoginCallback() {
      @Override
      public void onResult(int code, String msg) {
        // The result can arrive after the fragment has left its activity, so a null activity ends
        // the callback.
        if (getActivity() == null) {
          return;
        }
        if (code == 0) {
          if (!getActivity().isFinishing()) {
            getActivity().finish();
          }
        } else {
          DialogUtils.showTipsDialog(AccountLoginFragment.this.getActivity(), msg);
        }
      }
    });
  }

  /**
   * 收起账号列表
   */
  private void collapseAccountList() {
    // Acts only when there are saved sessions and the list is open. It runs on back press and
    // after a row is chosen.
    if (savedSessions.size() > 0 && accountListLayout.getVisibility() == View.VISIBLE) {
      accountInput.getRightImageView().setBackgroundResource(pickDownIconRes);
      accountListLayout.setVisibility(View.GONE);
    }
  }

  /**
   * 构建账号记录列表
   */
  private void buildAccountList() {
    accountListContainer.removeAllViews();
    // Row height follows the account input's layout height. A height of 0 or below (MATCH_PARENT
    // and WRAP_CONTENT are negative) falls back to 100 pixels.
    int itemHeight = accountInput.getLayoutParams().height;
    int scrollMaxHeight = 0;
    if (accountInput.getLayoutParams().height <= 0) {
      itemHeight = 100;
    }
    if (savedSessions.size() > 0) {
      // One or two sessions show all rows; three or more show one row fewer. For example, height
      // 100 with three sessions gives 200, so the third row needs scrolling.
      scrollMaxHeight = savedSessions.size() < 3 ? savedSessions.size() * itemHeight : (savedSessions.size() - 1) * itemHeight;
    }
    for (int i = 0; i < savedSessions.size(); i++) {
      Session session = savedSessions.get(i);
      LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
      View line = new View(this.getActivity());
      line.setLayoutParams(lineLayoutParams);
      line.setBackgroundColor(Color.parseColor("#4D505050"));
      // A divider goes before every row except the first, so dividers only sit between rows.
      if (accountListContainer.getChildCount() > 0) {
        accountListContainer.addView(line);
      }
      View whiteBlockView = layoutInflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_account_list_item", "layout"), null);
      // Tapping a row selects its session, and its right icon deletes that session.
      whiteBlockView.setOnClickListener(new SelectSessionListener(session));
      TextView textView = whiteBlockView.findViewById(ResUtils.getResId(getActivity(), "qs_y07_tv_name", "id"));
      textView.setGravity(Gravity.CENTER_VERTICAL);
      textView.setPadding(15, 0, 0, 0);
      textView.setText(session.userName);
      ImageView iconView = whiteBlockView.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_right", "id"));
      iconView.setOnClickListener(new DeleteSessionListener(session));
      LinearLayout.LayoutParams blockLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
      whiteBlockView.setLayoutParams(blockLayoutParams);
      accountListContainer.addView(whiteBlockView, accountListContainer.getChildCount());
    }
    RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollMaxHeight);
    accountListScroll.setLayoutParams(scrollLayoutParams);
  }

  /**
   * 删除登录记录
   */
  private class DeleteSessionListener implements View.OnClickListener {

    private Session session = null;

    DeleteSessionListener(Session session) {
      this.session = session;
    }

    @Override
    public void onClick(View v) {
      // Removes the session by openId from storage, then clears the in-memory list because
      // loadSavedAccounts appends. The reload refills the inputs and rebuilds or hides the list.
      SessionUtils.getInstance().removeSession(session.openId);
      savedSessions.clear();
      loadSavedAccounts();
    }
  }

  /**
   * 选择登录记录
   */
  private class SelectSessionListener implements View.OnClickListener {

    private Session session = null;

    SelectSessionListener(Session session) {
      this.session = session;
    }

    @Override
    public void onClick(View v) {
      accountInput.getRightImageView().setBackgroundResource(pickUpIconRes);
      collapseAccountList();
      // Copies the chosen session's user name and password into the inputs.
      accountInput.getEditText().setText(session.userName);
      passwordInput.getEditText().setText(session.userPwd);
    }
  }

  /**
   * 收起账号列表
   */
  public void dismissAccountList() {collapseAccountList();}

  /**
   * =================================== 按钮点击事件 =========================================
   */

  @Override
  public void onClick(View v) {
    if (v != null) {
      int tag = (int) v.getTag();
      switch (tag) {
        case 1000: // 退出界面
          // Return goes through the host's back handling, which pops this screen off the tag
          // stack.
          loginActivity.onBackPressed();
          break;
        case 1006: // 切换到注册界面
          loginActivity.switchFragment("Y07RegisterFragment");
          break;
        case 1007: // 忘记密码
          // Any earlier forget-password dialog is dismissed first, so only one is shown. The URL
          // comes from the static config set by Y07LoginActivity.start.
          if (forgetPwdDialog != null) {
            forgetPwdDialog.dismiss();
            forgetPwdDialog = null;
          }
          forgetPwdDialog = new ForgetPwdDialog(this.getActivity(), Y07LoginActivity.loginConfig.forgetPwdUrl);
          forgetPwdDialog.show();
          break;
        case 10010: // 执行登录逻辑
          doLogin();
          break;
      }
    }
  }

}
