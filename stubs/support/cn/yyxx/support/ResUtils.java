/*
 * Stands in for the outside utility library cn.yyxx.support: looks resources up by name.
 */
package cn.yyxx.support;

import android.content.Context;

public class ResUtils {

    /** The id of the resource of that name and type ("layout", "id", "drawable", ...) in the app's package. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
