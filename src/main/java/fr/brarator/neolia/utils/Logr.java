package fr.brarator.neolia.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Messages may be null (an exception without message), so
 * they go through String.valueOf.
 */
public class Logr {

    /**
     * Every level passes the tag through as given; only the message is converted, so a null
     * message shows as "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
