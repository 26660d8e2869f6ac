package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;
import android.util.SparseArray;
import android.util.TypedValue;

/**
 * A named set of key attributes (a KeyStyle element of a layout). A key's own attribute wins over
 * its style's; the empty style supplies nothing.
 */
public final class KeyboardStyle {
    public static final KeyboardStyle EMPTY = new KeyboardStyle(null);
    private final SparseArray<TypedValue> values = new SparseArray<>();

    public KeyboardStyle(TypedArray styleAttrs) {
        if (styleAttrs == null) return;
        for (int i = 0; i < styleAttrs.length(); i++) {
            final TypedValue value = new TypedValue();
            if (styleAttrs.getValue(i, value)) values.put(i, value);
        }
    }

    public String getString(TypedArray a, int index) {
        if (a.hasValue(index)) return a.getString(index);
        final TypedValue v = values.get(index);
        return v == null || v.string == null ? null : v.string.toString();
    }

    public int getInt(TypedArray a, int index, int defaultValue) {
        if (a.hasValue(index)) return a.getInt(index, defaultValue);
        final TypedValue v = values.get(index);
        return v == null ? defaultValue : v.data;
    }

    /** Flags of the style and of the key together. */
    public int getFlags(TypedArray a, int index) {
        final TypedValue v = values.get(index);
        return a.getInt(index, 0) | (v == null ? 0 : v.data);
    }

    /** The key's value of the attribute, else its style's; null when neither sets it. */
    public TypedValue getValue(TypedArray a, int index) {
        final TypedValue value = new TypedValue();
        return a.getValue(index, value) ? value : values.get(index);
    }

    public float getFraction(TypedArray a, int index, int base, float defaultValue) {
        if (a.hasValue(index)) return a.getFraction(index, base, base, defaultValue);
        final TypedValue v = values.get(index);
        return v == null ? defaultValue : v.getFraction(base, base);
    }
}
