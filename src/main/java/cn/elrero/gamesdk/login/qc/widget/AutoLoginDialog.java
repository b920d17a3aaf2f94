/*
 * Shows a small, untitled, transparent, centred dialog with a number label and a switch button. It
 * exposes both through getters, so the caller fills in the text and wires the click. Touching
 * outside or pressing Back does not close it, so the caller must dismiss it.
 */
package cn.elrero.gamesdk.login.qc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.yyxx.support.ResUtils;

public class AutoLoginDialog extends Dialog implements DialogInterface.OnKeyListener {
    private Button switchButton;
    private TextView numberView;

    public AutoLoginDialog(Context context) {
        super(context);
        // A touch outside the window does not cancel the dialog.
        setCanceledOnTouchOutside(false);
//        设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
//       去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(ResUtils.getResId(context, "qs_qc_auto_login_dialog", "layout"), null);
        setContentView(rootView);

        // Sets the window's layout attributes to wrap the content and centre it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        numberView = rootView.findViewById(ResUtils.getResId(context, "qs_qc_tv_num", "id"));

        switchButton = rootView.findViewById(ResUtils.getResId(context, "qs_qc_btn_switch", "id"));
        setOnKeyListener(this);
    }

    public Button getSwitchButton(){
        return switchButton;
    }

    public TextView getNumberView() {
        return numberView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back when its repeat count is 0, as it is for both the down and up events of a
        // single press, so Back never cancels the dialog. Other keys return false and get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
