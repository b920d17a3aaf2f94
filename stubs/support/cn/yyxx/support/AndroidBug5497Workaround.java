/*
 * Stands in for the outside utility library cn.yyxx.support: in a full-screen activity the window does not resize for
 * the soft keyboard, so this resizes the content view to the part of the window the keyboard leaves visible.
 */
package cn.yyxx.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class AndroidBug5497Workaround {

    private final View child;
    private int usableHeightPrevious;

    /** Call after setContentView. */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChild);
    }

    private void resizeChild() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            // A quarter of the screen hidden is taken as the keyboard showing.
            child.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4
                    ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
