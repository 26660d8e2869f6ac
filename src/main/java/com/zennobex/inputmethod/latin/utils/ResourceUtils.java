package com.zennobex.inputmethod.latin.utils;

import android.content.Context;

import app.ui.util.PrefsStore;

import com.zennobex.inputmethod.latin.settings.SettingsHolder;

/** Sizes of the keyboard and number checks. */
public final class ResourceUtils {
    public static final String PREF_SAVED_KEYBOARD_HEIGHT = "pref_zengine_keyboard_height";

    private ResourceUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The width the suggestions may take. */
    public static int getUsableWidth(Context context) {
        return getScreenWidth(context);
    }

    /** The height of the last keyboard built, 0 before any. */
    public static int getSavedKeyboardHeight(Context context) {
        return PrefsStore.getInt(context, PREF_SAVED_KEYBOARD_HEIGHT, 0);
    }

    /** The user's keyboard height against the theme's (1: unchanged). */
    public static float getKeyboardHeightRatio() {
        return SettingsHolder.getInstance().getCurrent().keyboardHeightRatio;
    }

    public static boolean isNonNegative(float value) {
        return value >= 0;
    }

    public static boolean isPositive(int value) {
        return value > 0;
    }
}
