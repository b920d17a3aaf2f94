/*
 * Stands in for the outside utility library cn.yyxx.support: short toasts.
 */
package cn.yyxx.support.hawkeye;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
