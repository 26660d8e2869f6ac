package com.zennobex.keyboardview.keyboard;

import com.zennobex.inputmethod.latin.common.GestureBuffer;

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

    /** A gesture (a finger sliding across the letters of a word) starts. */
    void onStartBatchInput();

    /** The gesture's points so far, in keyboard coordinates. */
    void onUpdateBatchInput(GestureBuffer batchPointers);

    /** The gesture ended with these points: the word they spell is typed. */
    void onEndBatchInput(GestureBuffer batchPointers);
    /** A key without more keys is held down long; true when that opened something (the key then sends nothing). */
    default boolean onLongPressKey(int code) {
        return false;
    }
}
