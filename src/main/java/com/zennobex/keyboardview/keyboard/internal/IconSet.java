/*
 * Maps icon ids, which are indexes into a fixed table of names, to drawables. loadIcons fills the
 * map from a keyboard's TypedArray, but only for the ids listed in ATTRS. setIcon can then add or
 * replace any id, and an id with no entry gives null from getIconDrawable.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import app.keyboard.res.R;

/**
 * The key icons of a keyboard, by icon id; the ids are indexes into the icon names that layouts
 * and themes use.
 */
public final class IconSet {
    public static final int ICON_UNDEFINED = 0;
    /**
     * The order is fixed: an id is its name's position here, so inserting a name shifts every
     * later id.
     */
    private static final String[] NAMES = {
            "undefined", "shift_key", "delete_key", "settings_key", "space_key", "enter_key",
            "go_key", "search_key", "send_key", "next_key", "done_key", "previous_key", "tab_key",
            "shortcut_key", "space_key_for_number_layout", "shift_key_shifted",
            "language_switch_key", "zwnj_key", "zwj_key", "emoji_action_key", "emoji_normal_key"};
    /** Icon id and the Keyboard attribute that holds its drawable. */
    private static final int[][] ATTRS = {
            {1, R.styleable.Keyboard_iconShiftKey}, {15, R.styleable.Keyboard_iconShiftKeyShifted},
            {2, R.styleable.Keyboard_iconDeleteKey}, {5, R.styleable.Keyboard_iconEnterKey},
            {4, R.styleable.Keyboard_iconSpaceKey}, {16, R.styleable.Keyboard_iconLanguageSwitchKey}};

    private final SparseArray<Drawable> icons = new SparseArray<>();

    public static String getIconName(int iconId) {
        // An id outside the table gives a name containing the number instead of throwing.
        return iconId >= 0 && iconId < NAMES.length ? NAMES[iconId] : "unknown<" + iconId + ">";
    }

    public static int getIconId(String name) {
        // The search starts at 1, so the name undefined, an unknown name and null all give
        // ICON_UNDEFINED.
        for (int i = 1; name != null && i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return i;
        }
        return ICON_UNDEFINED;
    }

    public void loadIcons(TypedArray keyboardAttrs) {
        for (int[] attr : ATTRS) {
            final Drawable icon = keyboardAttrs.getDrawable(attr[1]);
            // Attributes the array does not set are skipped, which keeps any icon already stored
            // for that id.
            if (icon != null) {
                // The bounds take the drawable's intrinsic size.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                icons.put(attr[0], icon);
            }
        }
    }

    public void setIcon(int iconId, Drawable icon) {
        icons.put(iconId, icon);
    }

    public Drawable getIconDrawable(int iconId) {
        return icons.get(iconId);
    }
}
