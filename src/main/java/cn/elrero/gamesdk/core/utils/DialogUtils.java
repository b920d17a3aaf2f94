/*
 * Builds a TipsDialog holding the given text and shows it straight away.
 */
package cn.elrero.gamesdk.core.utils;

import android.content.Context;

import cn.elrero.gamesdk.core.ui.dialog.TipsDialog;

/**
 * 供外部访问的Dialog工具类；
 */

public class DialogUtils {
    public static void showTipsDialog(Context context, String text) {
        new TipsDialog(context, text).show();
    }
}
