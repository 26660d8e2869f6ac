/*
 * Sizes the background drawable, when there is one, to the whole popup and draws it.
 */
package com.zennobex.keyboardview.keyboard.draw;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Stretches the background over the popup. */
public class DefaultPreviewDrawer extends PreviewDrawer {
    @Override
    public void drawBackground(Canvas canvas, Drawable background, int width, int height) {
        if (background == null) return;
        // Bounds are set before each draw because the popup's size can differ between calls.
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
    }
}
