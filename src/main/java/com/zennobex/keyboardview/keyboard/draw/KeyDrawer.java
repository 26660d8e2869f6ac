package com.zennobex.keyboardview.keyboard.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.theme.external.ExternalTheme.ThemeScale;

/**
 * Base for key renderers chosen per theme. Subclasses must implement the abstract draw calls.
 * needsInvalidate and drawOverKeyboard have do-nothing defaults, so they only need overriding when used.
 */
public abstract class KeyDrawer {

    /**
     * Mutable holder of the view-wide drawing inputs. Fields start at Java defaults (null, 0,
     * false), so a drawer should only read fields its caller fills.
     */
    public static class DrawParams {
        public int paddingLeft;
        public int paddingTop;
        public int keyLabelFlags;
        public Rect backgroundPadding;
        public IconSet iconSet;
        public float labelShadowRadius;
        public float shiftedLetterHintPadding;
        public float hintLetterPadding;
        public float spaceIconWidthRatio;
        public String popupHintLetter;
        public float popupHintBottomPadding;
        public ThemeScale[] normalKeyLottieInfo;
        public ThemeScale[] functionalKeyLottieInfo;
        public ThemeScale[] spacebarLottieInfo;
        public LottieDrawable rippleDrawable;
        public ThemeScale rippleScale;
        public int rippleOffsetX;
        public int rippleOffsetY;
        public Drawable spacerIcon;
        public int altCodeKeyWhileTypingAlpha;
        public int spaceSubLabelType;
        public boolean showSpacePopupHint;
        public boolean hideSpaceSubLabel;
        public String spaceSubLabel;
        public float spaceSubLabelTextSize;
        public float spaceSubLabelShadowRadius;
        public int spaceSubLabelShadowColor;
        public int spaceSubLabelColor;
        public int spaceSubLabelAlpha;
    }

    public abstract void drawKey(int viewType, Key key, int keyStatus, KeyDrawParams params, DrawParams drawParams, Canvas canvas, Paint paint);

    public abstract void drawKeyBackground(int viewType, Key key, int keyStatus, KeyDrawParams params, DrawParams drawParams, Drawable background, Canvas canvas, Paint paint);

    public abstract void drawKeyboardBackground(Canvas canvas, Drawable background);

    public abstract void drawBitmap(Canvas canvas, Bitmap bitmap);

    public abstract void drawDrawable(Canvas canvas, Drawable drawable);

    public abstract void drawThemedBackground(Canvas canvas, Drawable background, ThemeScale scale);

    public abstract void drawThemedDrawable(Canvas canvas, LottieDrawable drawable, ThemeScale style);

    /**
     * The default reports no redraw; drawers override this to return true.
     */
    public boolean needsInvalidate() {
        return false;
    }

    /**
     * Empty by default, so a drawer that does not override this draws no keyboard overlay.
     */
    public void drawOverKeyboard(int viewType, Keyboard keyboard, KeyDrawParams params, DrawParams drawParams, Canvas canvas) {
    }
}
