package app.ui.util;

import android.util.Log;

/** Debug log of the app's traces. */
public class AppLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
