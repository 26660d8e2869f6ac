/*
 * Positions views by absolute offsets held in the top and left margins of margin-aware layout
 * params. newLayoutParams picks the params class that matches the parent, and placeViewAt later
 * rewrites the size and margins.
 */
package com.zennobex.inputmethod.latin.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/** Places views inside frame and relative layouts by position and size. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static ViewGroup.LayoutParams newLayoutParams(ViewGroup parent, int width, int height) {
        return parent instanceof FrameLayout ? new FrameLayout.LayoutParams(width, height)
                : parent instanceof RelativeLayout ? new RelativeLayout.LayoutParams(width, height)
                : new ViewGroup.MarginLayoutParams(width, height);
    }

    public static void placeViewAt(View view, int x, int y, int width, int height) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // FrameLayout and RelativeLayout params both extend MarginLayoutParams; a view with other
        // params, or none, is left as it was.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.width = width;
            mlp.height = height;
            mlp.setMargins(x, y, 0, 0);
            view.setLayoutParams(mlp);
        }
    }
}
