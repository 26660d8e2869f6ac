/*
 * Reads the key text size ratios, colours, offsets and typeface from a TypedArray, looking up each
 * one through a KeyboardStyle. Unset values are marked as NaN for floats and null for colours, and
 * KeyDrawParams.updateParams leaves the matching fields as they are for these. The package-private
 * arrays follow the order of the RATIOS, COLORS and FLOATS attribute tables, which is how
 * KeyDrawParams reads them.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.keyboard.res.R;

/**
 * Text sizes (as ratios of the key height), colours and offsets that a view, a keyboard or a key
 * sets; unset values leave the ones beneath them.
 */
public final class KeyVisualAttributes {
    /**
     * The order of each table fixes the index KeyDrawParams reads; for example, ratios[0] is the
     * letter size.
     */
    private static final int[] RATIOS = {R.styleable.Keyboard_Key_keyLetterSize,
            R.styleable.Keyboard_Key_keyLabelSize, R.styleable.Keyboard_Key_keyHintLabelSize,
            R.styleable.Keyboard_Key_keyPreviewTextSize};
    private static final int[] COLORS = {R.styleable.Keyboard_Key_keyTextColor,
            R.styleable.Keyboard_Key_keyFunctionalTextColor, R.styleable.Keyboard_Key_keyHintLabelColor,
            R.styleable.Keyboard_Key_keyTextShadowColor, R.styleable.Keyboard_Key_keyPreviewTextColor,
            R.styleable.Keyboard_Key_keyBorderColor};
    private static final int[] FLOATS = {R.styleable.Keyboard_Key_keyLabelOffsetY,
            R.styleable.Keyboard_Key_keyHintOffsetY, R.styleable.Keyboard_Key_keyIconOffsetRatio};

    final float[] ratios = new float[RATIOS.length];
    /**
     * Integer rather than int, so null can mean unset, since every int is a valid colour.
     */
    final Integer[] colors = new Integer[COLORS.length];
    final float[] floats = new float[FLOATS.length];
    Typeface typeface;

    private KeyVisualAttributes() {
    }

    /** Returns null when the array sets none of these attributes. */
    public static KeyVisualAttributes fromTypedArray(TypedArray a) {
        // KeyboardStyle.EMPTY is passed as the style.
        return fromTypedArray(a, KeyboardStyle.EMPTY);
    }

    /** The attributes a key or its style sets; null when they set none. */
    public static KeyVisualAttributes fromTypedArray(TypedArray a, KeyboardStyle style) {
        final KeyVisualAttributes v = new KeyVisualAttributes();
        boolean any = false;
        for (int i = 0; i < RATIOS.length; i++) {
            final TypedValue value = style.getValue(a, RATIOS[i]);
            // getFraction(1, 1) takes the fraction as it stands, so 40% gives 0.4.
            v.ratios[i] = value == null ? Float.NaN : value.getFraction(1, 1);
            any |= value != null;
        }
        for (int i = 0; i < COLORS.length; i++) {
            final TypedValue value = style.getValue(a, COLORS[i]);
            // value.data holds the colour as a raw int.
            if (value != null) v.colors[i] = value.data;
            any |= value != null;
        }
        for (int i = 0; i < FLOATS.length; i++) {
            final TypedValue value = style.getValue(a, FLOATS[i]);
            v.floats[i] = value == null ? Float.NaN : value.getFloat();
            any |= value != null;
        }
        final TypedValue typeface = style.getValue(a, R.styleable.Keyboard_Key_keyTypeface);
        if (typeface != null) {
            // The attribute's integer is read as a Typeface style, such as bold or italic, and
            // gives the default typeface in that style.
            v.typeface = Typeface.defaultFromStyle(typeface.data);
            any = true;
        }
        // A null result tells callers that none of these attributes is set.
        return any ? v : null;
    }
}
