package com.zennobex.inputmethod.latin.settings;

/** Tells key codes apart by the settings' word separators. */
public final class KeyCodeClassifier {
    private final String wordSeparators;

    public KeyCodeClassifier(String wordSeparators) {
        this.wordSeparators = wordSeparators;
    }

    public boolean isWordSeparator(int code) {
        return code > 0 && wordSeparators.indexOf(code) >= 0;
    }
}
