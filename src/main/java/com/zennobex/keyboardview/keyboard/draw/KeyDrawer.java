package com.zennobex.keyboardview.keyboard.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import c.a.a.n;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.theme.external.ExternalTheme.ThemeScale;

/**
 * Base for key renderers chosen per theme. Subclasses must implement the abstract draw calls.
 * isSticky and drawKeyPreview have do-nothing defaults, so they only need overriding when used.
 */
public abstract class KeyDrawer {

    /**
     * Mutable holder of per-key drawing inputs. Fields start at Java defaults (null, 0, false), so
     * a drawer should only read fields its caller fills.
     */
    public static class DrawParams {
        public Rect bounds;
        public int paddingX;
        public ThemeScale[] backgroundStyles;
        public ThemeScale[] iconStyles;
        public ThemeScale[] textStyles;
        public n background;
        public Drawable icon;
        public boolean pressed;
        public float alpha;
        public ThemeScale style;
        public String label;
        public String hint;

        public int keyWidth;
        public int keyHeight;

        public float textSize;
        public float hintSize;
        public int colorIndex;
        public int hintColor;

        public IconSet labelStyle;
        public int keyCode;

        public float shadowRadius;
        public float shadowOffset;
        public float labelOffset;
        public float moreKeyScale;

        public boolean sticky;
        public int badgeColor;
        public int iconWidth;
        public int iconHeight;
    }

    public abstract void drawKey(int opacity, Key key, int colorIndex, KeyDrawParams params, DrawParams param, Canvas canvas, Paint paint);

    public abstract void drawKeyIcon(int opacity, Key key, int colorIndex, KeyDrawParams params, DrawParams param, Drawable icon, Canvas canvas, Paint paint);

    public abstract void drawIcon(Canvas canvas, Drawable icon);

    public abstract void drawBitmap(Canvas canvas, Bitmap bitmap);

    public abstract void drawDrawable(Canvas canvas, Drawable drawable);

    public abstract void drawDrawableStyled(Canvas canvas, Drawable drawable, ThemeScale styles);

    public abstract void drawPatch(Canvas canvas, n drawable, ThemeScale style);

    /**
     * The default reports not sticky; drawers override this to return true.
     */
    public boolean isSticky() {
        return false;
    }

    /**
     * Empty by default, so a drawer that does not override this draws no key preview.
     */
    public void drawKeyPreview(int alpha, Keyboard keyboard, KeyDrawParams params, DrawParams param, Canvas canvas) {
    }
}
