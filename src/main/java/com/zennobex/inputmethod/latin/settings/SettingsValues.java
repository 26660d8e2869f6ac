package com.zennobex.inputmethod.latin.settings;

import android.content.res.Configuration;
import android.content.res.Resources;

import app.keyboard.res.R;

/** The settings the keyboard is built and drawn with, at their defaults. */
public class SettingsValues {
    public final boolean hasHardwareKeyboard;
    public final int marginX = 0;
    public final int marginY = 0;
    public final float keyboardHeightRatio = 1f;
    public final boolean suggestionStripEnabled = true;
    public final boolean keyPreviewEnabled = true;
    public final int keyPreviewOffset = 0;
    /** Opacity of the key backgrounds, in percent. */
    public final int backgroundOpacity = 100;
    /** Colours that replace the theme's (0: the theme's own). */
    public final int accentColor = 0;
    public final int pressedColor = 0;
    public final int hintColor = 0;
    public final float shadowOffset = 0f;
    /** Scales of the key labels and icons. */
    public final float labelSize = 1f;
    public final float iconSize = 1f;
    public final boolean keyBorderEnabled = false;
    private final String wordSeparators;

    public SettingsValues(Resources res) {
        hasHardwareKeyboard = res.getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
        wordSeparators = res.getString(R.string.symbols_word_separators);
    }

    public String getWordSeparators() {
        return wordSeparators;
    }
}
