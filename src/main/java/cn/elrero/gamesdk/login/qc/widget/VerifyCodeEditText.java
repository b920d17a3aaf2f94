/*
 * Builds a compound view from an input field and a send button, inflated from a layout and
 * reachable through getters; callers attach all the behaviour. Every constructor chains into the
 * three-argument one, so initView runs exactly once whichever constructor the inflater uses.
 */
package cn.elrero.gamesdk.login.qc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.yyxx.support.ResUtils;

public class VerifyCodeEditText extends RelativeLayout {
    private EditText editText;
    private Button sendButton;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the children directly, which lets the next
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_qc_verify_code_edit_text", "layout"), this);
        editText = findViewById(ResUtils.getResId(context, "qs_qc_vc_input", "id"));
        sendButton = findViewById(ResUtils.getResId(context, "qs_qc_vc_btn", "id"));
    }

    public Button getSendButton() {
        return sendButton;
    }

    public EditText getEditText() {
        return editText;
    }

}
