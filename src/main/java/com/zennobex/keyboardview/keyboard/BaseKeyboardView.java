/*
 * Draws an attached Keyboard by resolving themed key backgrounds and their Lottie state infos from
 * styled attributes once at construction, then handing each key's background, top visuals, the
 * keyboard background and a final overlay to the KeyDrawer that DrawerFactory supplies. Under
 * software rendering the view paints into an offscreen bitmap and repaints only keys queued by
 * invalidateKey, while a hardware-accelerated canvas gets the background and every key redrawn on
 * each frame. setKeyboard must be called before the keyboard is drawn or sized from its content;
 * it resets the press-state cache and the draw params and schedules a full redraw. Each key's
 * press state is tracked across frames so drawers can tell a fresh press from a release.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.keyboard.res.R;
import app.ui.util.AppLog;

import com.airbnb.lottie.LottieDrawable;

import com.zennobex.keyboardview.keyboard.draw.DrawerFactory;
import com.zennobex.keyboardview.keyboard.draw.KeyDrawer;
import com.zennobex.keyboardview.keyboard.emoji.EmojiPageKeyboardView;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;
import com.zennobex.keyboardview.keyboard.internal.KeyboardThemeDrawableCache;
import com.zennobex.keyboardview.theme.external.ExternalTheme.ThemeScale;

import java.util.HashMap;
import java.util.HashSet;

public class BaseKeyboardView extends View implements KeyboardThemeDrawableCache.KeyboardThemeDrawableCacheListener {
    // Miscellaneous constants
    private static final float KEY_TEXT_SHADOW_RADIUS_DISABLED = -1.0f;

    // XML attributes
    private final float mVerticalCorrection;
    private final KeyVisualAttributes mKeyVisualAttributes;

    private final Drawable mKeyBackground;
    /**
     * State theme infos taken from the resolver right after the matching background lookup; when a
     * functional or spacebar background falls back to mKeyBackground, that background shares this
     * same array.
     */
    private final ThemeScale[] mKeyLottieDrawableInfo;
    private final Drawable mFunctionalKeyBackground;
    private final ThemeScale[] mFunctionalKeyLottieDrawableInfo;
    private final Drawable mSpacebarBackground;
    private final ThemeScale[] mSpacebarLottieDrawableInfo;
    private final LottieDrawable mKeyboardClickedEffectLottieDrawable;
    private final ThemeScale mKeyboardClickedEffectLottieDrawableInfo;
    private final float mSpacebarIconWidthRatio;
    private final float mKeyHintLetterPadding;
    private final String mKeyPopupHintLetter;
    private final float mKeyPopupHintLetterPadding;
    private final float mKeyShiftedLetterHintPadding;
    private final float mKeyTextShadowRadius;
    private final int mDefaultKeyLabelFlags;

    /**
     * Filled from mKeyBackground's padding once in the constructor, and left empty when there is
     * no key background; the same Rect object is handed to mKeyboardDrawParams.backgroundPadding.
     */
    private final Rect mKeyBackgroundPadding = new Rect();

    // The keyboard to be drawn on this keyboard view.
    private Keyboard mKeyboard;

    /**
     * Loaded in setKeyboard for each new keyboard, with this view registered as the listener.
     */
    protected final KeyboardThemeDrawableCache mKeyboardThemeDrawableCache = new KeyboardThemeDrawableCache();

    /**
     * View-wide parameters passed to every KeyDrawer call; setKeyboardDrawParams refills them from
     * the constructor's attributes and the current keyboard.
     */
    protected final KeyDrawer.DrawParams mKeyboardDrawParams = new KeyDrawer.DrawParams();
    /**
     * Base text params built from the view's and the keyboard's visual attributes; onDrawKey
     * derives the per-key params from it using each key's own attributes.
     */
    private final KeyDrawParams mKeyDrawParams = new KeyDrawParams();

    /**
     * Keys queued by invalidateKey for a partial software redraw; onDrawKeyboard and
     * invalidateAllKeys empty it.
     */
    private final HashSet<Key> mInvalidatedKeys = new HashSet<>();
    private final Rect mClipRect = new Rect();
    /**
     * Set by setLottieBackground; when non-null, the keyboard background is drawn through
     * drawThemedBackground with this scale.
     */
    private ThemeScale mLottieDrawableInfo;

    // Drawing
    /** Whether all keys need to be redrawn on the next draw. */
    private boolean mInvalidateAllKeys;
    /**
     * The offscreen buffer the keyboard is drawn into when rendering in software.
     */
    private Bitmap mOffscreenBuffer;
    /**
     * The canvas for the above mutable keyboard bitmap.
     */
    private final Canvas mOffscreenCanvas = new Canvas();
    protected final Paint mPaint = new Paint();

    // Last drawn press state of each key, keyed by the key's hash code.
    private final HashMap<Integer, Integer> mKeyStatusCache = new HashMap<>();

    public BaseKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public BaseKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Attributes come from the given style attribute, with the KeyboardView style as the
        // fallback default.
        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);

        final KeyboardThemeResolver keyboardThemeResolver = new KeyboardThemeResolver();
        // A MoreKeysKeyboardView reads its key background from slot 5 and every other view from
        // slot 0; its padding becomes the shared key background padding.
        mKeyBackground = keyboardThemeResolver.getDrawableFromArray(this instanceof MoreKeysKeyboardView ? 5 : 0, keyboardViewAttr);
        if (mKeyBackground != null) {
            mKeyBackground.getPadding(mKeyBackgroundPadding);
        }
        // Each takeStateThemes call must follow the getDrawableFromArray it belongs to. When a background
        // falls back to the key background, that key's infos are reused and nothing is taken.
        mKeyLottieDrawableInfo = keyboardThemeResolver.takeStateThemes();

        final Drawable functionalKeyBackground = keyboardThemeResolver
                .getDrawableFromArray(1, keyboardViewAttr);
        mFunctionalKeyBackground = functionalKeyBackground == null ? mKeyBackground
                : functionalKeyBackground;
        // The identity check tells whether the fallback was used, so that no state themes are
        // taken for a background that was not found.
        if (mFunctionalKeyBackground == mKeyBackground) {
            mFunctionalKeyLottieDrawableInfo = mKeyLottieDrawableInfo;
        } else {
            mFunctionalKeyLottieDrawableInfo = keyboardThemeResolver.takeStateThemes();
        }

        final Drawable spacebarBackground = keyboardThemeResolver.getDrawableFromArray(2, keyboardViewAttr);
        mSpacebarBackground = spacebarBackground == null ? mKeyBackground : spacebarBackground;
        if (mSpacebarBackground == mKeyBackground) {
            mSpacebarLottieDrawableInfo = mKeyLottieDrawableInfo;
        } else {
            mSpacebarLottieDrawableInfo = keyboardThemeResolver.takeStateThemes();
        }


        // A fresh LottieDrawable acts as a sentinel: getting the same object back means the theme
        // has no clicked effect, and the field becomes null.
        final LottieDrawable noClickedEffect = new LottieDrawable();
        final Drawable themeClickedEffect = keyboardThemeResolver.getDrawableOrFallback(12, noClickedEffect);
        // The pending theme is taken whether or not a clicked effect exists, so the resolver's
        // pending state is consumed either way.
        mKeyboardClickedEffectLottieDrawableInfo = keyboardThemeResolver.takePendingTheme();
        if (themeClickedEffect == noClickedEffect) {
            mKeyboardClickedEffectLottieDrawable = null;
        } else {
            mKeyboardClickedEffectLottieDrawable = (LottieDrawable) themeClickedEffect;
        }

        mSpacebarIconWidthRatio = keyboardViewAttr.getFloat(R.styleable.KeyboardView_spacebarIconWidthRatio, 1.0f);
        mKeyHintLetterPadding = keyboardViewAttr.getDimension(R.styleable.KeyboardView_keyHintLetterPadding, 0f);
        mKeyPopupHintLetter = keyboardViewAttr.getString(R.styleable.KeyboardView_keyPopupHintLetter);
        mKeyPopupHintLetterPadding = keyboardViewAttr.getDimension(R.styleable.KeyboardView_keyPopupHintLetterPadding, 0);
        mKeyShiftedLetterHintPadding = keyboardViewAttr.getDimension(R.styleable.KeyboardView_keyShiftedLetterHintPadding, 0f);
        mKeyTextShadowRadius = keyboardViewAttr.getFloat(R.styleable.KeyboardView_keyTextShadowRadius, KEY_TEXT_SHADOW_RADIUS_DISABLED);
        mVerticalCorrection = keyboardViewAttr.getDimension(R.styleable.KeyboardView_verticalCorrection, 0.0f);
        // Recycled only after every KeyboardView attribute has been read, because a TypedArray
        // cannot be used after recycle.
        keyboardViewAttr.recycle();

        // A second array over the same style reads the Key attributes: the default label flags and
        // the view-level key visual attributes.
        final TypedArray keyAttr = context.obtainStyledAttributes(
                attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        mDefaultKeyLabelFlags = keyAttr.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);
        mKeyVisualAttributes = KeyVisualAttributes.fromTypedArray(keyAttr);
        keyAttr.recycle();

        mPaint.setAntiAlias(true);

        // Fills the draw params already at construction; iconSet stays untouched because no
        // keyboard is attached yet.
        setKeyboardDrawParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        freeOffscreenBuffer();
    }

    /**
     * Returns true only when a new bitmap was created, which tells onDraw to bind it and redraw
     * everything; it returns false for a zero-size view or when the existing bitmap already
     * matches the view size.
     */
    private boolean maybeAllocateOffscreenBuffer() {
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) {
            // Abort allocating offscreen buffer.
            return false;
        }
        if (mOffscreenBuffer != null && mOffscreenBuffer.getWidth() == width
                && mOffscreenBuffer.getHeight() == height) {
            // Offscreen buffer is already allocated. Sizes are matched.
            return false;
        }
        freeOffscreenBuffer();
        mOffscreenBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return true;
    }

    /**
     * Unbinds the canvas before recycling the bitmap so the canvas never keeps a recycled bitmap;
     * with no buffer it only resets the canvas.
     */
    private void freeOffscreenBuffer() {
        mOffscreenCanvas.setBitmap(null);
        mOffscreenCanvas.setMatrix(null);
        if (mOffscreenBuffer != null) {
            mOffscreenBuffer.recycle();
            mOffscreenBuffer = null;
        }
    }


    /**
     * The background is applied through setBackground, so later draws read it back with
     * getBackground.
     */
    public void setLottieBackground(Drawable background, ThemeScale lottieDrawableInfo) {
        // When this is non-null, onDrawKeyboardBackground draws through drawThemedBackground instead
        // of setting bounds.
        this.mLottieDrawableInfo = lottieDrawableInfo;
        setBackground(background);
    }

    /**
     * Draws either the whole keyboard or just the queued keys, then resets the invalidation state
     * for the next frame.
     */
    private void onDrawKeyboard(final Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        final Drawable background = getBackground();

        // An empty queue also means a full redraw; for example the first draw after construction
        // has no queued keys and draws everything.
        final boolean drawAllKeys = mInvalidateAllKeys || mInvalidatedKeys.isEmpty();
        final boolean isHardwareAccelerated = canvas.isHardwareAccelerated();
        if (drawAllKeys || isHardwareAccelerated) {
            onDrawKeyboardBackground(keyboard, canvas);
        }
        if (drawAllKeys || isHardwareAccelerated) {
            // Draw all keys.
            for (final Key key : keyboard.getSortedKeys()) {
                onDrawKey(key, canvas);
            }
        } else {
            for (final Key key : mInvalidatedKeys) {
                // Keys queued while an earlier keyboard was attached are skipped.
                if (!keyboard.hasKey(key)) {
                    // This key does not belong to the keyboard.
                    continue;
                }

                // The key's rectangle, offset by the view padding, is cleared to transparent and
                // the view background is repainted inside that clip only, so the key's previous
                // visuals do not show through its new ones. The background keeps the bounds set by
                // the last full background draw.
                if (background != null) {
                    int keyX = key.getX() + getPaddingLeft();
                    int keyY = key.getY() + getPaddingTop();
                    mClipRect.set(keyX, keyY, keyX + key.getWidth(), keyY + key.getHeight());
                    canvas.save();
                    canvas.clipRect(mClipRect);
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    background.draw(canvas);
                    canvas.restore();
                }
                onDrawKey(key, canvas);
            }
        }
        mInvalidatedKeys.clear();
        mInvalidateAllKeys = false;

        final KeyDrawer keyDrawer = DrawerFactory.getInstance().getKeyDrawer();
        // An animating drawer gets a full redraw scheduled after every frame. This call comes after
        // the flags are reset so that it is not wiped out.
        if (keyDrawer.needsInvalidate()) {
            invalidateAllKeys();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Hardware canvases are drawn directly every frame; the offscreen buffer is used only in
        // software mode.
        if (canvas.isHardwareAccelerated()) {
            onDrawKeyboard(canvas);
            afterDrawKeyboard(canvas);
            return;
        }

        // When nothing is queued and a buffer exists, the cached bitmap is reused without drawing
        // any keys.
        final boolean bufferNeedsUpdate = mInvalidateAllKeys || !mInvalidatedKeys.isEmpty();
        if (bufferNeedsUpdate || mOffscreenBuffer == null) {
            // A newly created bitmap is empty, so a full redraw is forced and the offscreen canvas
            // is rebound to it.
            if (maybeAllocateOffscreenBuffer()) {
                mInvalidateAllKeys = true;
                mOffscreenCanvas.setBitmap(mOffscreenBuffer);
            }
            onDrawKeyboard(mOffscreenCanvas);
        }

        canvas.drawBitmap(mOffscreenBuffer, 0, 0, null);
        // The overlay is drawn on the view canvas after the bitmap is copied, so it is not cached
        // in the buffer.
        afterDrawKeyboard(canvas);
    }

    private void onDrawKey(final Key key, final Canvas canvas) {
        final KeyVisualAttributes attr = key.getVisualAttributes();
        final int textSizeBase = getKeyboard().mTextSizeBase;
        final KeyDrawParams params = mKeyDrawParams.derive(textSizeBase, attr);
        params.alpha = 255;
        // Spacers get no background; other keys pick one of the three themed backgrounds.
        final Drawable background = key.isSpacer() ? null
                : key.selectBackgroundDrawable(
                        mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground);

        final KeyDrawer.DrawParams drawParams = mKeyboardDrawParams;
        // This translation must be undone at the end, or every later key would be shifted.
        final int keyDrawX = key.getDrawX() + drawParams.paddingLeft;
        // Keys are drawn in key-local coordinates: the horizontal offset uses getDrawX while the
        // vertical one uses getY, both shifted by the stored padding.
        final int keyDrawY = key.getY() + drawParams.paddingTop;
        canvas.translate(keyDrawX, keyDrawY);

        // 0/1: released/pressed; 2/3: pressed/released after a previous pressed state
        int status;
        // Worked sequence over frames: no entry and pressed gives 1; still pressed gives 2;
        // released gives 3; on the next frame 3 falls to the last branch and gives 0, or 1 if
        // pressed again. This lets drawers play a release effect once after a press.
        Integer previousStatus = mKeyStatusCache.get(key.mHashCode);
        if (previousStatus == null || previousStatus == 0) {
            status = key.isPressed() ? 1 : 0;
        } else if (previousStatus == 1 || previousStatus == 2) {
            status = key.isPressed() ? 2 : 3;
        } else {
            status = key.isPressed() ? 1 : 0;
        }
        mKeyStatusCache.put(key.mHashCode, status);

        if (background != null) {
            // Type codes are 1 for main, 2 for more-keys and 3 for emoji-page views, or 0
            // otherwise; the first matching instanceof check wins.
            int type = 0;
            if (this instanceof MainKeyboardView) {
                type = 1;
            } else if (this instanceof MoreKeysKeyboardView) {
                type = 2;
            } else if (this instanceof EmojiPageKeyboardView) {
                type = 3;
            }

            final KeyDrawer keyDrawer = DrawerFactory.getInstance().getKeyDrawer();
            keyDrawer.drawKeyBackground(type, key, status, params, drawParams, background, canvas, mPaint);
        }
        // Top visuals are drawn even when the key has no background, as for spacers.
        onDrawKeyTopVisuals(key, status, params, drawParams, canvas, mPaint);
        canvas.translate(-keyDrawX, -keyDrawY);
    }

    /**
     * Overridable hook that passes the same view type code to the drawer's drawKey together with
     * the key's press status.
     */
    protected void onDrawKeyTopVisuals(final Key key, final int status, final KeyDrawParams params, final KeyDrawer.DrawParams drawParams, final Canvas canvas, final Paint paint) {
        int type = 0;
        if (this instanceof MainKeyboardView) {
            type = 1;
        } else if (this instanceof MoreKeysKeyboardView) {
            type = 2;
        } else if (this instanceof EmojiPageKeyboardView) {
            type = 3;
        }

        final KeyDrawer keyDrawer = DrawerFactory.getInstance().getKeyDrawer();
        keyDrawer.drawKey(type, key, status, params, drawParams, canvas, mPaint);
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Without a Lottie scale, the background is stretched to the full view size before drawing;
     * with one, the drawer gets it unchanged together with the scale.
     */
    protected void onDrawKeyboardBackground(final Keyboard keyboard, final Canvas canvas) {
        Drawable background = getBackground();

        if (mLottieDrawableInfo == null) {
            if (background != null) {
                background.setBounds(0, 0, getWidth(), getHeight());
            }
            final KeyDrawer keyDrawer = DrawerFactory.getInstance().getKeyDrawer();
            keyDrawer.drawKeyboardBackground(canvas, background);
        } else {
            final KeyDrawer keyDrawer = DrawerFactory.getInstance().getKeyDrawer();
            keyDrawer.drawThemedBackground(canvas, background, mLottieDrawableInfo);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The keyboard's occupied size plus padding decides the view size, and the measure specs
        // are ignored; for example an occupied width of 1080 with left and right padding of 8 each
        // measures 1096 wide.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = keyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight();
        final int height = keyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Attaches a keyboard to this view. The keyboard can be switched at any time and the
     * view will re-layout itself to accommodate the keyboard.
     * @see Keyboard
     * @see #getKeyboard()
     * @param keyboard the keyboard to display in this view
     */
    public void setKeyboard(final Keyboard keyboard) {
        // The keyboard is dereferenced right away, so passing null throws here.
        AppLog.log("xthkb", "KeyboardView.setKeyboard(), themeType = " + keyboard.mThemeType + ", themeId = " + keyboard.mThemeId);

        mKeyboard = keyboard;

        mKeyboardThemeDrawableCache.loadDrawables(getContext(), mKeyboard, this);

        // Press statuses from the previous keyboard are dropped so its keys cannot affect the
        // first frame of the new one.
        mKeyStatusCache.clear();

        // The view-level attributes are applied first and the keyboard's own attributes second,
        // both at the keyboard's base text size.
        mKeyDrawParams.updateParams(keyboard.mTextSizeBase, mKeyVisualAttributes);
        mKeyDrawParams.updateParams(keyboard.mTextSizeBase, keyboard.mKeyVisualAttributes);
        // This runs after mKeyboard is assigned, so iconSet picks up the new keyboard's icon
        // set.
        setKeyboardDrawParams();

        // A full redraw is queued and layout is requested because the new keyboard may have a
        // different occupied size.
        invalidateAllKeys();
        requestLayout();
    }

    protected KeyDrawParams getKeyDrawParams() {
        return mKeyDrawParams;
    }

    public KeyVisualAttributes getKeyVisualAttribute() {
        return mKeyVisualAttributes;
    }

    protected KeyDrawer.DrawParams getKeyboardDrawParams() {
        return mKeyboardDrawParams;
    }

    /** The keys' background opacity (0-255): the keyboard's background shows through below 255. */
    protected void setKeyBackgroundAlpha(final int alpha) {
        // When backgrounds fell back to mKeyBackground, the same object shows up more than once
        // here and simply gets the same alpha again; mutate keeps the change from reaching other
        // users of the drawable's shared state.
        for (final Drawable background : new Drawable[] {mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground}) {
            if (background != null) background.mutate().setAlpha(alpha);
        }
    }

    public float getVerticalCorrection() {
        return mVerticalCorrection;
    }

    /**
     * Padding is copied at call time, so padding changed later is not seen until this runs again,
     * for example from setKeyboard.
     */
    protected void setKeyboardDrawParams() {
        mKeyboardDrawParams.paddingLeft = getPaddingLeft();
        mKeyboardDrawParams.paddingTop = getPaddingTop();
        mKeyboardDrawParams.keyLabelFlags = mDefaultKeyLabelFlags;
        mKeyboardDrawParams.backgroundPadding = mKeyBackgroundPadding;

        final Keyboard keyboard = getKeyboard();
        // Before any keyboard is attached, iconSet keeps its previous value.
        if (keyboard != null) {
            mKeyboardDrawParams.iconSet = keyboard.mIconsSet;
        }

        mKeyboardDrawParams.labelShadowRadius = mKeyTextShadowRadius;
        mKeyboardDrawParams.shiftedLetterHintPadding = mKeyShiftedLetterHintPadding;
        mKeyboardDrawParams.hintLetterPadding = mKeyHintLetterPadding;
        mKeyboardDrawParams.spaceIconWidthRatio = mSpacebarIconWidthRatio;
        mKeyboardDrawParams.popupHintLetter = mKeyPopupHintLetter;
        mKeyboardDrawParams.popupHintBottomPadding = mKeyPopupHintLetterPadding;
        mKeyboardDrawParams.normalKeyLottieInfo = mKeyLottieDrawableInfo;
        mKeyboardDrawParams.functionalKeyLottieInfo = mFunctionalKeyLottieDrawableInfo;
        mKeyboardDrawParams.spacebarLottieInfo = mSpacebarLottieDrawableInfo;

        mKeyboardDrawParams.rippleDrawable = mKeyboardClickedEffectLottieDrawable;
        mKeyboardDrawParams.rippleScale = mKeyboardClickedEffectLottieDrawableInfo;
    }

    /**
     * Re-applies only the view-level attributes at the given base text size, not the keyboard's
     * attributes.
     */
    protected void updateKeyDrawParams(int textSizeBase) {
        mKeyDrawParams.updateParams(textSizeBase, mKeyVisualAttributes);
    }

    /**
     * Returns a new {@link Paint} object that is set up for drawing a key label with this
     * view's parameters.
     * @param key the key to draw a label for, or null to use this view's default label parameters
     * @return a {@link Paint} object that is set up for drawing a key label
     */
    public Paint newLabelPaint(Key key) {
        // A new Paint is built on every call; with a null key it uses the base typeface and label
        // size, otherwise the key's selected color, typeface and size.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final int labelSize;
        if (key == null) {
            paint.setTypeface(mKeyDrawParams.typeface);
            labelSize = mKeyDrawParams.labelSize;
        } else {
            paint.setColor(key.selectTextColor(mKeyDrawParams));
            paint.setTypeface(key.selectTypeface(mKeyDrawParams));
            labelSize = key.selectTextSize(mKeyDrawParams);
        }
        paint.setTextSize(labelSize);
        return paint;
    }

    /**
     * Invalidates all the keys.
     * @see #invalidateKey(Key)
     */
    public void invalidateAllKeys() {
        // Queued keys are dropped because the full redraw will cover them.
        mInvalidatedKeys.clear();
        mInvalidateAllKeys = true;
        invalidate();
    }

    /**
     * Invalidates a key so that it will be redrawn on the next repaint. Use this method if only
     * one key is changing it's content. Any changes that affect the position or size of the key
     * may not be honored.
     * @param key key in the attached {@link Keyboard}.
     * @see #invalidateAllKeys
     */
    public void invalidateKey(Key key) {
        // Nothing is queued while a full redraw is pending, since it already covers every key.
        if (mInvalidateAllKeys || key == null) {
            return;
        }
        mInvalidatedKeys.add(key);
        final int keyX = key.getX() + getPaddingLeft();
        final int keyY = key.getY() + getPaddingTop();
        // Only the key's rectangle in view coordinates is marked dirty.
        invalidate(keyX, keyY, keyX + key.getWidth(), keyY + key.getHeight());
    }

    public void deallocateMemory() {
        freeOffscreenBuffer();
    }

    /**
     * Passing false does nothing; it never turns hardware layering off.
     */
    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        if (!enabled) {
            return;
        }
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Runs after the keys are drawn on both paths, with the same view type code, so the drawer can
     * paint on top of the whole keyboard.
     */
    protected void afterDrawKeyboard(Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        int type = 0;
        if (this instanceof MainKeyboardView) {
            type = 1;
        } else if (this instanceof MoreKeysKeyboardView) {
            type = 2;
        } else if (this instanceof EmojiPageKeyboardView) {
            type = 3;
        }

        final KeyDrawer keyDrawer = DrawerFactory.getInstance().getKeyDrawer();
        keyDrawer.drawOverKeyboard(type, keyboard, mKeyDrawParams, mKeyboardDrawParams, canvas);
    }
}
