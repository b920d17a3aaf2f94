/*
 * Stands in for the outside utility library cn.yyxx.support: Base64.
 */
package cn.yyxx.support.encryption;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
