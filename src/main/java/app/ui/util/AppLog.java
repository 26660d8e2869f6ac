package app.ui.util;

import android.util.Log;

/** Debug log under the caller's tag. */
public class AppLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
