package fr.brarator.library.utils;

import android.util.Log;

/**
 * The library's log wrapper over android.util.Log.
 */
public class Logr {

    private Logr() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf lets a null message be logged as the text null.
        Log.d(tag, String.valueOf(msg));
    }
}
