package com.zennobex.function.theme.theme_manage;

import android.view.View;

/**
 * One row of the theme screen: the theme's name and style, with its footer (the preview button)
 * shown only on the current theme, which marks it.
 */
public final class ThemeItem {
    private final String previewImageUrl;
    private final String name;
    private final int themeResId;
    private final int rowVisibility;
    private boolean current;

    public ThemeItem(String previewImageUrl, String name, int themeResId, int rowVisibility) {
        this.previewImageUrl = previewImageUrl;
        this.name = name;
        this.themeResId = themeResId;
        this.rowVisibility = rowVisibility;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getName() {
        return name;
    }

    public int getRowVisibility() {
        return rowVisibility;
    }

    public int getFooterVisibility() {
        return current ? View.VISIBLE : View.GONE;
    }
}
