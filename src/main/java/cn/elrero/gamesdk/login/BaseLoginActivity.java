/*
 * Base activity for the login screens that keeps the window in sticky immersive full screen on
 * each resume and hides the soft keyboard when a touch lands outside the focused text field. It
 * also swaps fragments in one container by tag: fragmentStack records the tags shown, currentTag
 * names the visible one, and switchFragment hides the current fragment and adds or shows the
 * target. Subclasses must set containerId to a real container before the first switch that adds a
 * fragment.
 */
package cn.elrero.gamesdk.login;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.yyxx.support.ResUtils;

import java.util.LinkedList;

/**
 * 主要是隐藏全屏
 */
public class BaseLoginActivity extends FragmentActivity {

    protected LinkedList<String> fragmentStack = new LinkedList<String>();
    protected String currentTag = "";
    protected int containerId = 0;

    public BaseLoginActivity() {
    }

    protected void setFullscreenFlags() {
        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Nothing changes once sticky immersive mode is already among the flags, so repeated
        // resumes leave the visibility as it is.
        if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != uiOptions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    protected boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Both the touch and the field position are window-relative; the strict comparisons
            // count a touch exactly on the field's edge as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        } else {
            // A null or non-text focus view counts as inside, which keeps the keyboard code below
            // from using a null view.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window and then onTouchEvent, the same path the base dispatch
        // takes, without the focus check.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
    /**
     * 隐藏底部导航栏，设置全屏
     */
    @Override
    protected void onResume() {
        super.onResume();
        setFullscreenFlags();
    }

    public void switchFragment(String tag) {

    }

    public void switchFragment(Fragment fragment, String tag) {
        if (fragmentStack == null) {
            return;
        }
        // Returning to a tag already recorded drops only the newest entry: [a, b, c] switched to a
        // becomes [a, b], while switching to the newest tag or with a single entry leaves the list
        // unchanged.
        if (fragmentStack.contains(tag)) {
            if (fragmentStack.size() > 1 && (!fragmentStack.getLast().equals(tag))) {
                fragmentStack.removeLast();
            }
        } else {
            fragmentStack.add(tag);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(ResUtils.getResId(this, "qs_core_fragment_push_anim", "anim"),
                ResUtils.getResId(this, "qs_core_fragment_popup_anim", "anim"));
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (currentFragment != null && !tag.equals(currentTag)) {
            // onPause and onResume are called directly because hide and show alone do not move a
            // fragment through its lifecycle.
            currentFragment.onPause();
            transaction.hide(currentFragment);
        }

        Fragment newFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // The passed fragment is used only when no fragment with this tag exists yet; otherwise
        // the existing instance is shown and the argument is ignored.
        if (null == newFragment) {
            transaction.add(containerId, fragment, tag);
        } else {
            newFragment.onResume();
            transaction.show(newFragment);
        }
        currentTag = tag;
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost of losing it if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

}
