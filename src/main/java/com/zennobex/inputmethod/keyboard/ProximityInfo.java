package com.zennobex.inputmethod.keyboard;

import com.zennobex.keyboardview.keyboard.Key;

/**
 * The native table of which keys lie near which, for correcting typed words. This app has no
 * native dictionary code, so there is no table and its handle is 0.
 */
public class ProximityInfo {
    public long getNativeProximityInfo() {
        return 0L;
    }

    /** Letter and symbol keys take part; function keys (negative codes) and space do not. */
    public static boolean needsProximityInfo(Key key) {
        return key.getCode() > 32;
    }
}
