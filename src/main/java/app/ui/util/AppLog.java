package app.ui.util;

import android.util.Log;

/**
 * Debug log under a trace tag ("imetrace", "xthkb", ...).
 */
public final class AppLog {
    private AppLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
