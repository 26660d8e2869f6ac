package app.ime.keyboard.theme.custom;

import android.content.Context;

import app.keyboard.core.theme.ThemeSource;

import java.io.File;
import java.util.ArrayList;

/**
 * The custom themes stored on the device: each image in files/custom_themes named "ID.ext" is
 * the theme ID with that image as its background.
 */
public class CustomThemeProvider extends ThemeSource<CustomThemeItem> {
    private static final CustomThemeProvider instance = new CustomThemeProvider();

    public static CustomThemeProvider getInstance() {
        return instance;
    }

    @Override
    public ArrayList<CustomThemeItem> getItems(Context context) {
        final ArrayList<CustomThemeItem> items = new ArrayList<>();
        final File[] files = new File(context.getFilesDir(), "custom_themes").listFiles();
        if (files == null) return items;
        for (File file : files) {
            final String name = file.getName().replaceFirst("\\..*$", "");
            try {
                items.add(new CustomThemeItem(Integer.parseInt(name), name, file.getPath()));
            } catch (NumberFormatException e) {
                // not a theme image
            }
        }
        return items;
    }
}
