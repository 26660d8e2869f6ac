/*
 * Reads the keyboard's look and behaviour settings once, in the constructor, into final fields, so
 * a change in the preferences needs a new SettingsValues. Numbers arrive as text from list
 * preferences and go through readFloat, and colours go through readColor. Offsets saved in dp
 * become pixels via the display density. The word separators come from a string resource rather
 * than from the preferences.
 */
package com.zennobex.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.keyboard.res.R;

/** The settings the keyboard is built and drawn with, as the settings screen saved them. */
public class SettingsValues {
    public static final String PREF_KEY_PREVIEW = "pref_key_preview_popup";
    public static final String PREF_KEY_PREVIEW_OFFSET = "pref_key_preview_offset";
    public static final String PREF_KEY_BORDER = "pref_key_border";
    public static final String PREF_KEYBOARD_HEIGHT = "pref_keyboard_height_ratio";
    public static final String PREF_SHOW_SUGGESTIONS = "pref_show_suggestions";
    public static final String PREF_KEY_OPACITY = "pref_key_background_opacity";
    public static final String PREF_ACCENT_COLOR = "pref_key_accent_color";
    public static final String PREF_PRESSED_COLOR = "pref_key_pressed_color";
    public static final String PREF_HINT_COLOR = "pref_key_hint_color";
    public static final String PREF_SHADOW = "pref_key_shadow";
    public static final String PREF_LABEL_SIZE = "pref_key_label_size";
    public static final String PREF_ICON_SIZE = "pref_key_icon_size";

    public final boolean hasHardwareKeyboard;
    /**
     * Fixed at zero; no preference sets them.
     */
    public final int marginX = 0;
    public final int marginY = 0;
    public final float keyboardHeightRatio;
    public final boolean suggestionStripEnabled;
    public final boolean keyPreviewEnabled;
    /** In pixels (saved in dp). */
    public final int keyPreviewOffset;
    /** Opacity of the key backgrounds, in percent. */
    public final int backgroundOpacity;
    /** Colours that replace the theme's (0: the theme's own). */
    public final int accentColor;
    public final int pressedColor;
    public final int hintColor;
    /** In pixels (saved in dp). */
    public final float shadowOffset;
    /** Scales of the key labels and icons. */
    public final float labelSize;
    public final float iconSize;
    public final boolean keyBorderEnabled;
    private final String wordSeparators;

    public SettingsValues(SharedPreferences prefs, Resources res) {
        final float density = res.getDisplayMetrics().density;
        // True only when the device configuration reports a QWERTY hardware keyboard.
        hasHardwareKeyboard = res.getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
        keyboardHeightRatio = readFloat(prefs, PREF_KEYBOARD_HEIGHT, 1f);
        suggestionStripEnabled = prefs.getBoolean(PREF_SHOW_SUGGESTIONS, true);
        keyPreviewEnabled = prefs.getBoolean(PREF_KEY_PREVIEW, true);
        // Rounded to whole pixels: 10 dp at density 2.75 gives 27.5, stored as 28.
        keyPreviewOffset = Math.round(readFloat(prefs, PREF_KEY_PREVIEW_OFFSET, 0f) * density);
        // The cast drops any fraction, so a saved "87.9" gives 87.
        backgroundOpacity = (int) readFloat(prefs, PREF_KEY_OPACITY, 100f);
        accentColor = readColor(prefs, PREF_ACCENT_COLOR);
        pressedColor = readColor(prefs, PREF_PRESSED_COLOR);
        hintColor = readColor(prefs, PREF_HINT_COLOR);
        // Kept as an unrounded float, unlike keyPreviewOffset.
        shadowOffset = readFloat(prefs, PREF_SHADOW, 0f) * density;
        labelSize = readFloat(prefs, PREF_LABEL_SIZE, 1f);
        iconSize = readFloat(prefs, PREF_ICON_SIZE, 1f);
        keyBorderEnabled = prefs.getBoolean(PREF_KEY_BORDER, false);
        wordSeparators = res.getString(R.string.symbols_word_separators);
    }

    public String getWordSeparators() {
        return wordSeparators;
    }

    /** List preferences save their values as text. */
    private static float readFloat(SharedPreferences prefs, String key, float defValue) {
        // A missing key falls back to the default written as text; a saved value that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        return Float.parseFloat(prefs.getString(key, String.valueOf(defValue)));
    }

    /** Saved as ARGB hex; "0" is the theme's own colour. */
    private static int readColor(SharedPreferences prefs, String key) {
        // Parsed as a long because eight hex digits can exceed the int range; the cast keeps the
        // low 32 bits, so "FF2196F3" becomes the negative int 0xFF2196F3 with the same ARGB bits.
        return (int) Long.parseLong(prefs.getString(key, "0"), 16);
    }
}
