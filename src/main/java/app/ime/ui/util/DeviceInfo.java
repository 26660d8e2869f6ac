/*
 * Holds the running device's SDK level, read once when the class is initialised.
 */
package app.ime.ui.util;

import android.os.Build;

public final class DeviceInfo {
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    private DeviceInfo() {
    }
}
