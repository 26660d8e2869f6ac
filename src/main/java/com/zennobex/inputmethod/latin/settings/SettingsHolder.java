/*
 * Keeps one process-wide SettingsValues snapshot, built by loadSettings from the default shared
 * preferences and the context's resources, and handed out by getCurrent, which returns null until
 * loadSettings has run once. The split-layout and floating-keyboard flags are read straight from
 * the given preferences instead, and both default to false.
 */
package com.zennobex.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The current settings of the keyboard. */
public final class SettingsHolder {
    public static final String PREF_SPLIT_LAYOUT = "pref_split_layout";
    public static final String PREF_FLOATING = "pref_floating_keyboard";
    /** Read by the language manager: one subtype per layout set instead of per language. */
    public static final String PREF_MULTI_TYPING = "pref_multi_typing";
    private static final SettingsHolder instance = new SettingsHolder();
    /**
     * Replaced whole on each load, so a caller holding an earlier snapshot keeps its old values.
     */
    private SettingsValues current;

    public static SettingsHolder getInstance() {
        return instance;
    }

    public void loadSettings(Context context) {
        current = new SettingsValues(PreferenceManager.getDefaultSharedPreferences(context), context.getResources());
    }

    public SettingsValues getCurrent() {
        return current;
    }

    public static boolean readSplitLayout(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_SPLIT_LAYOUT, false);
    }

    public static boolean readFloatingEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_FLOATING, false);
    }
}
