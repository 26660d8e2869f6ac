package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;

/**
 * Puts the current theme's key icons into a keyboard's icon set when a view shows it, so that an
 * external theme's icons replace the layout's.
 */
public final class KeyboardThemeDrawableCache {
    /** A view whose keyboard's icons this cache loads. */
    public interface KeyboardThemeDrawableCacheListener {
    }

    public void loadDrawables(Context context, Keyboard keyboard, KeyboardThemeDrawableCacheListener listener) {
        final KeyboardThemeResolver resolver = new KeyboardThemeResolver();
        for (Key key : keyboard.getSortedKeys()) {
            final int iconId = key.getIconId();
            if (iconId != IconSet.ICON_UNDEFINED) {
                keyboard.mIconsSet.setIcon(iconId, resolver.getKeyIconDrawable(keyboard.mIconsSet, iconId));
            }
        }
    }
}
