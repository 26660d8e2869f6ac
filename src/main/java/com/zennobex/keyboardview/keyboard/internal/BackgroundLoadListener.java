package com.zennobex.keyboardview.keyboard.internal;

import android.graphics.drawable.Drawable;

import com.zennobex.keyboardview.keyboard.DrawableLoadTask;
import com.zennobex.keyboardview.theme.external.ExternalTheme;

/** Hands a loaded theme background to the keyboard background layout. */
class BackgroundLoadListener implements DrawableLoadTask.DrawableLoadListener {
    private final KeyboardBackgroundLayout layout;

    BackgroundLoadListener(KeyboardBackgroundLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable) {
        // A theme without a background image keeps the layout's own background.
        if (drawable != null) layout.setThemedBackground(drawable, null);
        layout.invalidate();
    }

    @Override
    public void onThemedDrawableLoaded(Drawable drawable, ExternalTheme.ThemeScale scale) {
        layout.setThemedBackground(drawable, scale);
        layout.invalidate();
    }
}
