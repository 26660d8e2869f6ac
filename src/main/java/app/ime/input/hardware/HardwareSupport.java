package app.ime.input.hardware;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the device draws the input method's views with hardware acceleration. */
public final class HardwareSupport {
    private HardwareSupport() {
    }

    public static boolean isSupported(Context context) {
        return ActivityManager.isHighEndGfx();
    }
}
