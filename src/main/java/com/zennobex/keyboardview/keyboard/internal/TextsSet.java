package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Key texts ("keylabel_to_alpha"...) in the keyboard's language, from the string resources. */
public final class TextsSet {
    private Resources resources;
    private String packageName;

    public void load(Locale locale, Context context) {
        final Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        resources = context.createConfigurationContext(config).getResources();
        packageName = context.getPackageName();
    }

    /** The text of that name; the name itself when there is none. */
    public String getText(String name) {
        final int id = resources == null ? 0 : resources.getIdentifier(name, "string", packageName);
        return id == 0 ? name : resources.getString(id);
    }
}
