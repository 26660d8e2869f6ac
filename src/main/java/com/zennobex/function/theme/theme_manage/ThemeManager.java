/*
 * Turns the keyboard theme manager's available themes into ThemeItems. The item equal to the
 * current theme is marked as current. The list is handed to a callback before loadThemes returns.
 * One instance is created eagerly and is reached through getInstance or the Companion.
 */
package com.zennobex.function.theme.theme_manage;

import android.view.View;

import com.renrevo.adyla_f_p.TestApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import keyboard.theme.ThemeEntry;
import keyboard.theme.KeyboardThemeManager;

/**
 * Class to manage loading <tt>themes</tt>.
 */
public final class ThemeManager {

    /**
     * Interface definition for ThemeManager's callback.
     */
    public interface ThemesLoadedCallback {
        void onThemesLoaded(@NotNull ArrayList<ThemeItem> themes);
    }


    /**
     * The callback runs synchronously on the calling thread and receives a new list on every call.
     */
    public final void loadThemes(@NotNull ThemesLoadedCallback listener) {
        // The current theme is read once, and every comparison in the loop uses this value.
        ThemeEntry currentTheme = KeyboardThemeManager.getInstance().getCurrentTheme(TestApplication.getInstance());
        ArrayList<ThemeEntry> availableThemes = KeyboardThemeManager.getInstance().getAvailableThemes(TestApplication.getInstance());
        ArrayList<ThemeItem> themes = new ArrayList<>();
        Iterator<ThemeEntry> iterator = availableThemes.iterator();

        while(iterator.hasNext()) {
            ThemeEntry theme = iterator.next();
            // Objects.equals also accepts a null current theme; in that case no non-null entry is
            // marked current.
            boolean isCurrent = Objects.equals(currentTheme, theme);
            String themeName = theme.getName();

            // Every item gets the same preview image string and View.VISIBLE as the last argument;
            // only the name and resource id vary per theme.
            ThemeItem themeItem = new ThemeItem("https://www.hostinger.com/tutorials/wp-content/uploads/sites/2/2017/05/how-to-create-wordpres-child-theme.png", themeName, theme.getStyleResId(), View.VISIBLE);
            themeItem.setCurrent(isCurrent);
            themes.add(themeItem);
        }

        // Called even when no themes are available, with an empty list.
        listener.onThemesLoaded(themes);
    }

    @NotNull
    public final ThemeEntry getCurrentTheme() {
        // Queried again on every call, not cached.
        return KeyboardThemeManager.getInstance().getCurrentTheme(TestApplication.getInstance());
    }

    /**
     * Companion is created before instance. Companion.getInstance reads instance only when it is
     * called, after static initialisation has finished.
     */
    public static final ThemeManagerCompanion Companion = new ThemeManagerCompanion(null);
    private static final ThemeManager instance = new ThemeManager();

    public static final ThemeManager getInstance() {
        return instance;
    }

    /**
     * Companion object for [ThemeManager] class
     */
    public static final class ThemeManagerCompanion {
        @NotNull
        public final ThemeManager getInstance() {
            return ThemeManager.getInstance();
        }

        private ThemeManagerCompanion() {
        }

        public ThemeManagerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
