package app.ime.input.hardware;

import android.app.ActivityManager;
import android.inputmethodservice.InputMethodService;

/** Whether the device draws the input method's views with hardware acceleration. */
public final class HardwareSupport {
    private HardwareSupport() {
    }

    public static boolean isSupported(InputMethodService service) {
        return ActivityManager.isHighEndGfx();
    }
}
