/*
 * Compound input row: inflates a layout resolved by name at runtime into this LinearLayout, then
 * exposes its text field and two side icons to callers. Every constructor chains to the
 * three-argument one, so inflation runs exactly once whichever constructor the framework or code
 * uses. Both icons start hidden, and callers decide whether to show them.
 */
package cn.elrero.gamesdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.yyxx.support.ResUtils;

public class EventEditText extends LinearLayout {
    private EditText editText;
    private ImageView leftImageView;
    private ImageView rightImageView;

    public EventEditText(Context context) {
        this(context, null);
    }

    public EventEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search them; they must come after this line or they find
        // nothing.
        LayoutInflater.from(mContext).inflate(ResUtils.getResId(mContext, "qs_core_event_edit_text", "layout"), this);
        leftImageView = findViewById(ResUtils.getResId(mContext, "qs_core_eet_iv_left", "id"));
        // GONE rather than INVISIBLE, so an icon takes no space in the row until a caller makes it
        // visible through its getter.
        leftImageView.setVisibility(View.GONE);
        rightImageView = findViewById(ResUtils.getResId(mContext, "qs_core_eet_iv_right", "id"));
        rightImageView.setVisibility(View.GONE);
        editText = findViewById(ResUtils.getResId(mContext, "qs_core_eet_input", "id"));
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }
}
