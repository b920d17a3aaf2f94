/*
 * Account registration screen hosted by Y07LoginActivity. Its view is inflated once and cached,
 * and its password field has an eye icon that switches between hidden and visible input. The
 * register button checks that both fields are filled, then calls the host's
 * LoginRequester.register. Success finishes the host activity, and failure shows the returned
 * message.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;

/**
 * 注册账号
 */

public class RegisterFragment extends Fragment implements View.OnClickListener{
  private ImageView returnButton;
  private EventEditText accountInput;
  private EventEditText passwordInput;
  private Button registerButton;

  private boolean passwordVisible = false;
  private int showPasswordResId,hidePasswordResId;

  /**
   * Set only when the host is a Y07LoginActivity; onClick and doRegister reach the requester
   * through it.
   */
  private Y07LoginActivity loginActivity;
  private View rootView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    if (getActivity() instanceof Y07LoginActivity) {
      loginActivity = (Y07LoginActivity) getActivity();
    }
    // The view is cached, so returning from another screen keeps the typed account and password.
    if (rootView == null) {
      View view = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_register", "layout"), container, false);
      initViews(view);
      rootView = view;
    }
    return rootView;
  }


  /**
   * 初始化控件
   * @param view
   */
  private void initViews(View view){

    showPasswordResId = ResUtils.getResId(getActivity(), "qs_y07_show_img", "drawable");
    hidePasswordResId = ResUtils.getResId(getActivity(), "qs_y07_hide_img", "drawable");

    returnButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_return", "id"));
    // Tags 1000 and 1011 pick the branch in onClick, which casts the tag to int.
    returnButton.setTag(1000);
    returnButton.setOnClickListener(this);

    accountInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_account", "id"));
    accountInput.getEditText().setHint("请输入账号");

    passwordInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_pwd", "id"));
    passwordInput.getEditText().setHint("请输入密码");
    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordInput.getRightImageView().setBackgroundResource(showPasswordResId);
    passwordInput.getRightImageView().setVisibility(View.VISIBLE);
    // Each tap flips passwordVisible and swaps both the icon and the input type to match.
    passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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
   * 执行注册
   */
  private void doRegister(){
    String account = accountInput.getEditText().getText().toString();
    String password = passwordInput.getEditText().getText().toString();
    // An empty account or password shows a tip and sends no request.
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
    DialogUtils.showTipsDialog(getActivity(), "账号或密码不能为空");
    return;
    }

    loginActivity.loginRequester.register(getActivity(), account, password, new LoginCallback() {
      @Override
      public void onResult(int code, String msg) {
        // The result can arrive after the fragment is detached; a null activity leaves nothing to
        // update.
        if (getActivity() == null) {
          return;
        }
        if (code == 0) {
          if (!getActivity().isFinishing()) {
            getActivity().finish();
          }
        } else {
          DialogUtils.showTipsDialog(RegisterFragment.this.getActivity(), msg);
        }
      }
    });
  }

  /**
   * =================================== 按钮点击事件 =========================================
   */

  @Override
  public void onClick(View v) {
    if (v != null) {
      int tag = (int) v.getTag();
      switch (tag) {
        case 1000: // 退出界面
          // Back goes through the host, which pops this screen's tag and shows the previous
          // screen.
          loginActivity.onBackPressed();
          break;
        case 1011: // 执行注册
          doRegister();
          break;
      }
    }


  }
}
