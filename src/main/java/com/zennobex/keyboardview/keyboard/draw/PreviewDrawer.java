package com.zennobex.keyboardview.keyboard.draw;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Draws the background of a key's preview popup; a theme may supply its own. */
public abstract class PreviewDrawer {
    public abstract void drawBackground(Canvas canvas, Drawable background, int width, int height);
}
