package com.zennobex.keyboardview.keyboard;

import android.view.inputmethod.EditorInfo;

/**
 * What a keyboard is: its element (mode: 0 alphabet, 1 manual-shifted, 2 auto-shifted,
 * 3 shift-locked, 4 shift-lock-shifted, 5 symbols, 6 symbols-shifted, 27-29 further symbol pages,
 * 30 custom), the language it was built for (imeConfig) and the field it serves.
 */
public final class KeyboardIdentity {
    public final int mode;
    public final Object imeConfig;
    public final int editorMode;
    public final EditorInfo editorInfo;

    public KeyboardIdentity(int mode, Object imeConfig, int editorMode, EditorInfo editorInfo) {
        this.mode = mode;
        this.imeConfig = imeConfig;
        this.editorMode = editorMode;
        this.editorInfo = editorInfo;
    }

    public boolean isAlphabetKeyboard() {
        return mode <= 4 && editorMode < KeyboardSet.MODE_PHONE;
    }

    public boolean isAlphabetShifted() {
        return isAlphabetKeyboard() && mode >= 1;
    }

    public boolean isShiftLocked() {
        return isAlphabetKeyboard() && mode >= 3;
    }

    /** Composing text is only taken by an alphabet keyboard. */
    public boolean acceptsComposing() {
        return isAlphabetKeyboard();
    }

    /** Symbol keyboards are left for the alphabet when the input starts over. */
    public static boolean needsReset(int mode) {
        return mode >= 5;
    }
}
