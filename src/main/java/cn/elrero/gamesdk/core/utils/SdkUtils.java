package cn.elrero.gamesdk.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the application and the persistent storage of cached orders; every key of storage is an
 * order id and its value the CacheOrderInfo JSON.
 */
public class SdkUtils {
    private static final SdkUtils instance = new SdkUtils();

    Application application;
    public Storage storage;

    private SdkUtils() {
    }

    public static SdkUtils getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        storage = new Storage(application.getSharedPreferences("elrero_game_orders", Context.MODE_PRIVATE));
    }

    public static class Storage {
        private final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void encode(String key, String value) {
            preferences.edit().putString(key, value).commit();
        }

        public String[] allKeys() {
            return preferences.getAll().keySet().toArray(new String[0]);
        }

        /**
         * Gives "" for a key that is not stored.
         */
        public String decodeString(String key) {
            return preferences.getString(key, "");
        }

        public void removeValueForKey(String key) {
            preferences.edit().remove(key).commit();
        }
    }
}
