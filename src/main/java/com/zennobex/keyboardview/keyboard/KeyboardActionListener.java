package com.zennobex.keyboardview.keyboard;

/** Receives what the keys do. */
public interface KeyboardActionListener {
    /** A key is touched down (repeatCount above 0 while a repeating key is held). */
    void onPressKey(int code, int repeatCount, boolean isSinglePointer);

    /** A key is let go (withSliding: the finger slid off it). */
    void onReleaseKey(int code, boolean withSliding);

    /** A key sends its code; x and y are where it was touched, -1 when not by touch. */
    void onCodeInput(int code, int x, int y, boolean isKeyRepeat);

    /** A key sends its text. */
    void onTextInput(String text);

    /** A key without more keys is held down long; true when that opened something (the key then sends nothing). */
    default boolean onLongPressKey(int code) {
        return false;
    }
}
