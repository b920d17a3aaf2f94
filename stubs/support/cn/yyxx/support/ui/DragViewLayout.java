/*
 * Stands in for the outside utility library cn.yyxx.support: a layout that floats over the given activity's window and
 * can be dragged about with a finger.
 */
package cn.yyxx.support.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragViewLayout extends FrameLayout {

    private final int touchSlop;
    private float lastX, lastY;

    /** Adds itself, shown, to the activity window's decor view. */
    public DragViewLayout(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** Takes the touch from the children once the finger has moved further than a tap does. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getRawX();
            lastY = ev.getRawY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getRawX() - lastX) > touchSlop || Math.abs(ev.getRawY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + ev.getRawX() - lastX);
            setY(getY() + ev.getRawY() - lastY);
            lastX = ev.getRawX();
            lastY = ev.getRawY();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Takes itself off the window. */
    public void release() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
