/*
 * Stands in for the outside utility library cn.yyxx.support: reads a value from a properties file in the assets.
 */
package cn.yyxx.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    /** The value of key in the asset dir/file, or null when the file has no such key. */
    public static String getValue4Properties(Context context, String file, String dir, String key) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(dir + "/" + file)) {
            properties.load(in);
        }
        return properties.getProperty(key);
    }
}
