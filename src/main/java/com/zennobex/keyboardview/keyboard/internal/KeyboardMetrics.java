package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;

import app.keyboard.res.R;

/**
 * The row being laid out: its top, its height and the x where the next key starts.
 */
public final class KeyboardMetrics {
    private final KeyboardParams params;
    private final int y;
    private final int rowHeight;
    private int x;

    public KeyboardMetrics(KeyboardParams params, int y, int rowHeight) {
        this.params = params;
        this.y = y;
        this.rowHeight = rowHeight;
        this.x = params.mLeftPadding;
    }

    /** Keys starting in the right half of a split keyboard sit past its middle gap. */
    public int getX() {
        return x + (x - params.mLeftPadding >= params.mBaseWidth / 2 ? params.mSplitGap : 0);
    }

    public int getY() { return y; }
    public int getRowHeight() { return rowHeight; }

    /** The key's keyWidth as a fraction of the keyboard's base width, else the default key width. */
    public int getKeyWidth(TypedArray keyAttrs, KeyboardStyle style) {
        return Math.round(style.getFraction(keyAttrs, R.styleable.Keyboard_Key_keyWidth,
                params.mBaseWidth, params.mDefaultKeyWidth));
    }

    public void advance(int width) {
        x += width;
    }
}
