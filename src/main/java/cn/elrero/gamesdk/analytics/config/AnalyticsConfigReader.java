/*
 * Reads the asset qs_game/qs_analytics.json through the app's AssetManager and returns its whole
 * text as one string.
 */
package cn.elrero.gamesdk.analytics.config;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AnalyticsConfigReader {
    public static String readConfig(Context context) {
        StringBuilder result = new StringBuilder();
        AssetManager am = context.getAssets();//获得该应用的AssetManager
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("qs_game/qs_analytics.json")))) {

            String line;
            // Lines are appended with no separators, so the result has no line breaks; JSON still
            // parses because newlines there are only whitespace.
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            // A missing or unreadable asset is only logged, and the text read so far is returned:
            // an empty string if opening failed.
            e.printStackTrace();
        }
        return result.toString();
    }
}
