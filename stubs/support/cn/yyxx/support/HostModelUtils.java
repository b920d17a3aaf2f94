/*
 * Stands in for the outside utility library cn.yyxx.support: keeps the API environment (1, 2 test; 3 online) in the
 * app's preferences.
 */
package cn.yyxx.support;

import android.content.Context;

public class HostModelUtils {

    private static final String PREFS = "yyxx_host_model";
    private static final String KEY = "host_model";

    public static int getHostModel(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 3);
    }

    public static void setHostModel(Context context, int hostModel) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, hostModel).commit();
    }
}
