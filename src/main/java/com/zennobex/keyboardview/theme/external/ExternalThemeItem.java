package com.zennobex.keyboardview.theme.external;

import app.keyboard.core.KeyboardRes;
import app.keyboard.core.theme.ThemeItem;

public class ExternalThemeItem extends ThemeItem {
    private final ExternalTheme theme;

    public ExternalThemeItem(int themeId, ExternalTheme theme) {
        // theme must be non-null, because its name is read before the field is set.
        super(3, themeId, theme.getThemeName(), KeyboardRes.KeyboardTheme_External, 21);
        this.theme = theme;
    }

    public ExternalTheme getTheme() {
        return theme;
    }
}
