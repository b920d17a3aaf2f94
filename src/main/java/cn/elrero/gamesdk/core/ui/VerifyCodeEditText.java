/*
 * Verification-code input: a RelativeLayout that inflates a runtime-resolved layout holding a text
 * field, a button and an indicator view. The field's focus listener shows the indicator only while
 * the field has focus. The button is exposed with no listener set here, so callers attach their
 * own click handling.
 */
package cn.elrero.gamesdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.yyxx.support.ResUtils;

public class VerifyCodeEditText extends RelativeLayout{
    private Button button;
    private EditText editText;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        LayoutInflater.from(mContext).inflate(ResUtils.getResId(mContext, "qs_core_verify_code_edit_text", "layout"), this);
        // Declared final so the anonymous focus listener below can capture it; it starts GONE
        // because the field has no focus when the view is built.
        final View focusView = findViewById(ResUtils.getResId(mContext, "qs_core_vc_focus_view", "id"));
        focusView.setVisibility(View.GONE);
        editText = findViewById(ResUtils.getResId(mContext, "qs_core_vc_input", "id"));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus sets GONE rather than INVISIBLE, so the indicator also gives up its
                // layout space.
                if (hasFocus) {
                    focusView.setVisibility(View.VISIBLE);
                } else {
                    focusView.setVisibility(View.GONE);
                }
            }
        });
        button = findViewById(ResUtils.getResId(mContext, "qs_core_vc_btn", "id"));
    }

    public Button getButton() {
        return button;
    }

    public EditText getEditText() {
        return editText;
    }
}
