/*
 * Wraps an ExternalTheme as a ThemeEntry, handing the superclass the theme id, the theme's name,
 * the R.style.KeyboardTheme_External style and the Lollipop API level, and keeps the theme for
 * getTheme.
 */
package com.zennobex.keyboardview.theme.external;

import android.os.Build;

import app.keyboard.res.R;

import keyboard.theme.ThemeEntry;

public class ExternalThemeItem extends ThemeEntry {
    private final ExternalTheme theme;

    public ExternalThemeItem(int themeId, ExternalTheme theme) {
        super(3, themeId, theme.getThemeName(), R.style.KeyboardTheme_External, Build.VERSION_CODES.LOLLIPOP);
        this.theme = theme;
    }

    public ExternalTheme getTheme() {
        return theme;
    }
}
