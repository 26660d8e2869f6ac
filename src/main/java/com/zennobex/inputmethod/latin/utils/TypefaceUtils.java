/*
 * Measures an "M" and an "8" in a given Paint as sizing references for key labels; heights come
 * from glyph bounds and widths from the text advance.
 */
package com.zennobex.inputmethod.latin.utils;

import android.graphics.Paint;
import android.graphics.Rect;

/** Measures of reference characters in a paint's typeface and size. */
public final class TypefaceUtils {
    private static final Rect bounds = new Rect();

    private TypefaceUtils() {
    }

    public static float getReferenceCharHeight(Paint paint) {
        // The one shared Rect is written by getTextBounds, so calls from different threads are
        // serialised on it.
        synchronized (bounds) {
            paint.getTextBounds("M", 0, 1, bounds);
            return bounds.height();
        }
    }

    public static float getReferenceCharWidth(Paint paint) {
        return paint.measureText("M");
    }

    public static float getReferenceDigitWidth(Paint paint) {
        return paint.measureText("8");
    }

    public static float getStringWidth(String text, Paint paint) {
        return paint.measureText(text);
    }
}
