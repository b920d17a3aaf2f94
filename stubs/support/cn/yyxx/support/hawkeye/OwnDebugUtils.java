/*
 * Stands in for the outside utility library cn.yyxx.support: whether the build is marked own-debug in its settings.
 */
package cn.yyxx.support.hawkeye;

import android.content.Context;

import cn.yyxx.support.PropertiesUtils;

import java.io.IOException;

public class OwnDebugUtils {

    /** True when key in the asset dir/file says "true"; false when it says otherwise or cannot be read. */
    public static boolean isOwnDebug(Context context, String file, String dir, String key) {
        try {
            return Boolean.parseBoolean(PropertiesUtils.getValue4Properties(context, file, dir, key));
        } catch (IOException e) {
            return false;
        }
    }
}
