/*
 * A theme entry backed by an image file at filePath. Every instance uses the same base style,
 * KeyboardTheme_LXX_Light, and reports overlay mode 1.
 */
package app.ime.keyboard.theme.custom;

import android.os.Build;

import app.keyboard.res.R;

import keyboard.theme.ThemeEntry;

/** A theme whose keyboard background is an image file. */
public class CustomThemeItem extends ThemeEntry {
    private final String filePath;

    public CustomThemeItem(int id, String name, String filePath) {
        super(1, id, name, R.style.KeyboardTheme_LXX_Light, Build.VERSION_CODES.LOLLIPOP);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getOverlayMode() {
        return 1;
    }
}
