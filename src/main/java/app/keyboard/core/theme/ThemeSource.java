package app.keyboard.core.theme;

import android.content.Context;

import keyboard.theme.ThemeEntry;

import java.util.ArrayList;

/** A source of themes that are not built in. */
public abstract class ThemeSource<T extends ThemeEntry> {
    public abstract ArrayList<T> getItems(Context context);
}
