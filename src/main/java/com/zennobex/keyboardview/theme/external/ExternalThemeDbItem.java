package com.zennobex.keyboardview.theme.external;

/** One row: an external theme's own id and the theme id it was given. */
public class ExternalThemeDbItem {
    public long id;
    public String externalId;
    public int themeId;
}
