/*
 * Holds the mutable sizes, colours, typefaces and offsets that keys are drawn with. updateParams
 * lays a KeyVisualAttributes over these values: it turns text size ratios into pixels against a
 * base size and copies only the colours, offsets and typeface that the attributes set. derive does
 * the same on a field-by-field copy, so a keyboard's params can be narrowed for one key without
 * changing the shared instance.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.graphics.Typeface;

/**
 * Sizes (in pixels) and colours a key is drawn with, made from visual attributes for a key height.
 */
public final class KeyDrawParams {
    public Typeface typeface = Typeface.DEFAULT;
    public int letterSize;
    public int labelSize;
    public int hintLabelSize;
    public float previewTextSize;
    public int textColor;
    public int functionalTextColor;
    public int pressedTextColor;
    public int hintLabelColor;
    public int shadowColor;
    public int previewTextColor;
    public int borderColor;
    public float borderWidth = 1f;
    public float borderRadius = 4f;
    public int iconTint;
    public Typeface subLabelTypeface = Typeface.DEFAULT;
    public int subLabelSize;
    public int subLabelColor;
    public float labelOffsetX;
    public float labelOffsetY;
    public float hintOffsetX;
    public float hintOffsetY;
    public float iconOffsetRatio;
    public float textScale = 1f;
    public float iconScale = 1f;
    public int alpha = 255;

    public KeyDrawParams() {
    }

    /**
     * Copies every field, and the typefaces are shared as references. A new field must be added
     * here too, or derived params get its default value.
     */
    private KeyDrawParams(KeyDrawParams p) {
        typeface = p.typeface; letterSize = p.letterSize; labelSize = p.labelSize;
        hintLabelSize = p.hintLabelSize; previewTextSize = p.previewTextSize; textColor = p.textColor;
        functionalTextColor = p.functionalTextColor; pressedTextColor = p.pressedTextColor;
        hintLabelColor = p.hintLabelColor; shadowColor = p.shadowColor; previewTextColor = p.previewTextColor;
        borderColor = p.borderColor; borderWidth = p.borderWidth; borderRadius = p.borderRadius;
        iconTint = p.iconTint; subLabelTypeface = p.subLabelTypeface; subLabelSize = p.subLabelSize;
        subLabelColor = p.subLabelColor; labelOffsetX = p.labelOffsetX; labelOffsetY = p.labelOffsetY;
        hintOffsetX = p.hintOffsetX; hintOffsetY = p.hintOffsetY; iconOffsetRatio = p.iconOffsetRatio;
        textScale = p.textScale; iconScale = p.iconScale; alpha = p.alpha;
    }

    /** A copy with the attributes applied; this object stays as it is. */
    public KeyDrawParams derive(int textSizeBase, KeyVisualAttributes attr) {
        final KeyDrawParams p = new KeyDrawParams(this);
        p.updateParams(textSizeBase, attr);
        return p;
    }

    public void updateParams(int textSizeBase, KeyVisualAttributes attr) {
        // A null attribute set changes nothing.
        if (attr == null) return;
        final float[] r = attr.ratios;
        // Each ratio is multiplied by the base and by textScale. For example, a ratio of 0.5 with
        // a base of 60 and a scale of 1 gives 30 px, and a NaN ratio keeps the current size.
        letterSize = size(r[0], textSizeBase, letterSize);
        labelSize = size(r[1], textSizeBase, labelSize);
        hintLabelSize = size(r[2], textSizeBase, hintLabelSize);
        previewTextSize = size(r[3], textSizeBase, (int) previewTextSize);
        // The sub-label size always follows the hint size, whether or not the hint ratio was set.
        subLabelSize = hintLabelSize;
        final Integer[] c = attr.colors;
        // A null colour means unset and keeps the current value.
        if (c[0] != null) textColor = c[0];
        // The functional colour sets both the functional text and the icon tint, and the hint
        // colour also sets the sub-label colour.
        if (c[1] != null) functionalTextColor = iconTint = c[1];
        if (c[2] != null) hintLabelColor = subLabelColor = c[2];
        if (c[3] != null) shadowColor = c[3];
        if (c[4] != null) previewTextColor = c[4];
        if (c[5] != null) borderColor = c[5];
        // NaN marks an unset offset, as KeyVisualAttributes fills it in.
        if (!Float.isNaN(attr.floats[0])) labelOffsetY = attr.floats[0];
        if (!Float.isNaN(attr.floats[1])) hintOffsetY = attr.floats[1];
        if (!Float.isNaN(attr.floats[2])) iconOffsetRatio = attr.floats[2];
        if (attr.typeface != null) typeface = attr.typeface;
    }

    private int size(float ratio, int base, int current) {
        // Math.round rounds halves up, so a ratio of 0.45 with a base of 50 and a scale of 1 gives
        // 22.5, which becomes 23.
        return Float.isNaN(ratio) ? current : Math.round(ratio * base * textScale);
    }
}
