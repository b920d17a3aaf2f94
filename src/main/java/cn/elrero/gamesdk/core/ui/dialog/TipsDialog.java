/*
 * Simple message dialog: shows the given text in a centred window with a fixed width and closes
 * when the confirm text is tapped. All setup happens in the constructor, so the content is fixed
 * once the dialog is built.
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
import android.widget.TextView;

import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;

public class TipsDialog extends Dialog {

    public TipsDialog(Context context, String content) {
        super(context);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before setContentView below, since window features cannot be added after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_tips_dialog", "layout"), null);
        TextView contentView = view.findViewById(ResUtils.getResId(context, "qs_core_tv_content", "id"));
        contentView.setText(content);
        TextView confirmView = view.findViewById(ResUtils.getResId(context, "qs_core_tv_confirm", "id"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check makes a tap after the dialog has closed do nothing.
                if (isShowing()) dismiss();
            }
        });
        setContentView(view);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
            // The width is fixed at the pixel value DensityUtils.dip2px returns for 250 rather
            // than following the content; the height keeps the window default.
            layoutParams.width = DensityUtils.dip2px(context, 250);
        }
    }
}
