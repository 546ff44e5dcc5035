package fr.brarator.neolia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept between launches (remembered login, registration token, server address), in the
 * app's default shared preferences.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context ctx) {
        // The default preferences file, shared with any preference screens of the app.
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Returns "" rather than null when the key is missing, so callers can compare the result
     * directly.
     */
    public static String getString(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    /**
     * def is returned only when the key is absent. A key stored with another type throws
     * ClassCastException.
     */
    public static String getString(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void save(Context ctx, String key, String value) {
        // apply() writes to disk asynchronously, but a read right after already sees the new
        // value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void save(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }
}
