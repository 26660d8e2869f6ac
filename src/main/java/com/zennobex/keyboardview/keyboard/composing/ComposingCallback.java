package com.zennobex.keyboardview.keyboard.composing;

/** Told which candidate of the pinyin strip was tapped (an index into all the candidates). */
public interface ComposingCallback {
    void selectCandidate(int index);
}
