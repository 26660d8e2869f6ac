package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;

import com.zennobex.keyboardview.keyboard.internal.KeyboardMetrics;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardStyle;

/** Keys that are not typed. */
public final class SpecialKeys {
    private SpecialKeys() {
    }

    /** Empty room in a row: it takes width and is neither drawn as a key nor hit. */
    public static class SpacerKey extends Key {
        public SpacerKey(Context context, TypedArray keyAttrs, KeyboardStyle style, KeyboardParams params,
                         KeyboardMetrics metrics) {
            super(context, null, keyAttrs, style, params, metrics);
        }

        @Override
        public boolean isSpacer() {
            return true;
        }
    }
}
