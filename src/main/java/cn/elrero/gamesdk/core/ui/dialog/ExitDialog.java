/*
 * Exit confirmation dialog whose look is chosen by an integer skin: 8, 9 and 10 each map to their
 * own layout and their own exit and cancel button ids, all resolved by name at runtime. The
 * constructor configures the window, then builds the views. Callers fetch the two buttons through
 * the getters and attach their own handlers, since none are set here.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.yyxx.support.ResUtils;

public class ExitDialog extends Dialog {

    private Button exitButton;
    private Button cancelButton;

    public ExitDialog(Context context, int skin) {
        super(context);
        // Outside touches do not dismiss it, and the transparent window background lets the
        // inflated layout's own background show instead of the default frame.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before setContentView in initViews, because window features cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(context, skin);
    }

    private void initViews(Context context, int skin) {
        // The skin value picks the layout here, and the same value must drive the two button
        // lookups below, since each skin's buttons have their own ids in their own layout.
        int layoutId = -1;
        switch (skin) {
            case 8:
                layoutId = ResUtils.getResId(context, "qs_core_exit_dialog", "layout");
                break;
            case 9:
                layoutId = ResUtils.getResId(context, "qs_y07_exit_dialog", "layout");
                break;
            case 10:
                layoutId = ResUtils.getResId(context, "qs_qc_exit_dialog", "layout");
                break;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        // Only the gravity is changed; width and height keep the window defaults.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
        }
        switch (skin) {
            case 8:
                exitButton = view.findViewById(ResUtils.getResId(context, "qs_core_btn_exit", "id"));
                break;
            case 9:
                exitButton = view.findViewById(ResUtils.getResId(context, "qs_y07_btn_exit", "id"));
                break;
            case 10:
                exitButton = view.findViewById(ResUtils.getResId(context, "qs_qc_btn_exit", "id"));
                break;
        }
        switch (skin) {
            case 8:
                cancelButton = view.findViewById(ResUtils.getResId(context, "qs_core_btn_cancel", "id"));
                break;
            case 9:
                cancelButton = view.findViewById(ResUtils.getResId(context, "qs_y07_btn_cancel", "id"));
                break;
            case 10:
                cancelButton = view.findViewById(ResUtils.getResId(context, "qs_qc_btn_cancel", "id"));
                break;
        }
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getExitButton() {
        return exitButton;
    }
}
