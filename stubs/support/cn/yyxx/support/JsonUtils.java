/*
 * Stands in for the outside utility library cn.yyxx.support: JSON helpers.
 */
package cn.yyxx.support;

import org.json.JSONObject;

public class JsonUtils {

    /** True when json holds key with a value other than null. */
    public static boolean hasJsonKey(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key);
    }
}
