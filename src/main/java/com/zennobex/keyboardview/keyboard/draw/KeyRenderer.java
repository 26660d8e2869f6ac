/*
 * Draws keyboard keys onto an Android Canvas: labels, hint labels, icons, popup hints and the
 * space sub-label, over backgrounds that are either plain drawables or Lottie animations.
 * drawKeyBackground records each key's background area in keyRects, drawKey starts a ripple for a
 * key drawn with keyStatus 1 in viewType 1, and drawOverKeyboard then plays the live ripples into
 * an offscreen buffer and copies it over the canvas. drawThemedBackground and
 * drawKeyboardBackground empty keyRects, so only keys whose backgrounds are drawn after them keep
 * their ripples. Each translate is undone by the opposite one, leaving the caller's canvas matrix
 * as it was, and needsInvalidate reports whether any Lottie content has been drawn.
 */
package com.zennobex.keyboardview.keyboard.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.inputmethod.latin.utils.TypefaceUtils;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.SpecialKeys;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.morekeys.MoreKeysKey;
import com.zennobex.keyboardview.theme.external.ExternalTheme.ThemeScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class KeyRenderer extends KeyDrawer {
    private final Paint borderPaint = new Paint();
    private final RectF keyBounds = new RectF();
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Offscreen ARGB_8888 bitmap the ripples are drawn into before it is copied over the keyboard;
     * ensureBuffer sizes it to the target canvas, releaseBuffer recycles it, and bufferCanvas
     * draws into it.
     */
    private Bitmap buffer;
    private final Canvas bufferCanvas = new Canvas();

    /**
     * Live ripples under random int ids; drawRipples removes one once its key has no rectangle or
     * its elapsed time passes the animation duration.
     */
    private HashMap<Integer, Ripple> ripples = new HashMap<>();
    /**
     * Background area of each drawn key, in the canvas coordinates the key is drawn in;
     * drawRipples drops any ripple whose key has no entry here.
     */
    private HashMap<Key, Rect> keyRects = new HashMap<>();

    private boolean drawn;

    // The drawable of the state the key last set on the list (Key.selectBackgroundDrawable).
    private Drawable getCurrentStateDrawable(StateListDrawable drawable) {
        return drawable.getCurrent();
    }

    /**
     * Index 1 holds the pressed scale and index 0 the normal one, so a pressed key needs an array
     * of at least two entries; a null entry leaves the Lottie scale unchanged in
     * drawKeyBackground.
     */
    private ThemeScale selectLottieScale(boolean isKeyPressed, ThemeScale[] scales) {
        if (isKeyPressed) return scales[1];
        else return scales[0];
    }

    /**
     * Draws a key's main label on the shared paint, centered on labelX and labelY, each moved by
     * the key's label offset ratio times the key size.
     */
    private void drawLabel(int type, Key key, Canvas canvas, Paint paint, KeyDrawParams params, DrawParams styleParams,
                           String label, int width, int height, float centerX, float labelX, float labelY, float centerY) {
        paint.setTypeface(key.selectTypeface(params));
        paint.setTextSize(key.selectTextSize(params));

        float labelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);

        // Half the reference character height is added so the glyphs straddle labelY: height 100,
        // labelOffsetY 0.1, labelY 50 and char height 20 give 10 + 60 = 70.
        float baseline = (float) height * params.labelOffsetY + (labelY + labelCharHeight / 2.0F);

        float center = (float) width * params.labelOffsetX + labelX;
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels wider than 80% of the key are shrunk: width 100 and a 160-wide string give 80 /
        // 160 = 0.5, which halves the text size for auto-scaled keys and the horizontal text scale
        // for the rest; narrower labels keep 1.0.
        float labelScaleX = Math.min(1.0F, (float) width * 0.8F / TypefaceUtils.getStringWidth(label, paint));
        if (key.needsAutoScale())
            paint.setTextSize(paint.getTextSize() * labelScaleX);
        else paint.setTextScaleX(labelScaleX);

        // Enabled keys take their text color and an optional glow shadow from the theme; disabled
        // keys are painted fully transparent with no shadow.
        if (key.isEnabled()) {
            paint.setColor(key.selectTextColor(params));
            if (styleParams.labelShadowRadius > 0.0F)
                paint.setShadowLayer(styleParams.labelShadowRadius, 0.0F, 0.0F, params.shadowColor);
            else paint.clearShadowLayer();
        } else {
            paint.setColor(Color.TRANSPARENT);
            paint.clearShadowLayer();
        }

        applyAlpha(paint, params.alpha);
        // Multi-line labels go through a StaticLayout as wide as the whole canvas and ignore the
        // baseline above: the block's top sits at half the leftover key height, so height 100 with
        // a 40-tall layout starts at 30.
        if (label.contains("\n")) {
            TextPaint layoutPaint = new TextPaint(paint);
            StaticLayout staticLayout = new StaticLayout(label, layoutPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            baseline = (key.getHeight() - staticLayout.getHeight()) / 2;
            canvas.translate(center, baseline);
            staticLayout.draw(canvas);
            canvas.translate(-center, -baseline);

        } else {
            canvas.drawText(label, 0, label.length(), center, baseline, paint);
        }

        // The shadow and horizontal scale are reset so they don't carry over to the next text
        // drawn with this shared paint.
        paint.clearShadowLayer();
        paint.setTextScaleX(1.0F);
    }

    /**
     * With no ripple scale, no ripple drawable or an unloaded composition this returns before
     * touching the buffer or the ripple map.
     */
    private void drawRipples(Canvas canvas, Canvas rippleCanvas, DrawParams styleParams) {
        ThemeScale scale = styleParams.rippleScale;
        LottieDrawable lottieDrawable = styleParams.rippleDrawable;

        if (scale == null || lottieDrawable == null) {
            return;
        }

        if (lottieDrawable.getComposition() == null) {
            return;
        }

        if (ensureBuffer(canvas)) {
            bufferCanvas.setBitmap(buffer);
        }

        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Ended ids are removed after the loop, since removing from the map while iterating its
        // entry set would throw ConcurrentModificationException.
        ArrayList<Integer> finished = new ArrayList<>();
        for (Map.Entry<Integer, Ripple> entry : ripples.entrySet()) {
            int id = entry.getKey();
            Ripple ripple = entry.getValue();
            long delta = System.currentTimeMillis() - ripple.startTime;

            Rect bounds = keyRects.get(ripple.key);
            float rippleTime;
            // A non-positive value from getDuration() falls back to a 1000 ms ripple duration.
            if (lottieDrawable.getComposition().getDuration() <= 0.0F) {
                rippleTime = 1000.0F;
            } else
                rippleTime = lottieDrawable.getComposition().getDuration();

            if (bounds == null || delta > rippleTime) {
                finished.add(id);
                continue;
            }

            if (delta == 0) {
                continue;
            }

            // The ripple is anchored at the touch-down point plus the theme offset; drawRipple
            // then centers the animation on it.
            int rippleX = ripple.x + styleParams.rippleOffsetX;
            int rippleY = ripple.y + styleParams.rippleOffsetY;
            rippleCanvas.translate(rippleX, rippleY);
            lottieDrawable.setScale(scale.getScale());

            drawRipple(rippleCanvas, lottieDrawable, ripple, bounds, delta, (long) rippleTime);
            rippleCanvas.translate(-rippleX, -rippleY);
        }

        for (int id : finished) {
            ripples.remove(id);
        }

        canvas.drawBitmap(buffer, 0.0F, 0.0F, null);
        drawn = true;
    }

    private void drawDrawableAt(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        canvas.translate(x, y);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * Draws one ripple frame centered on the canvas's current origin, which drawRipples has moved
     * to the touch point.
     */
    private void drawRipple(Canvas canvas, LottieDrawable lottieDrawable, Ripple ripple, Rect keyRect, long delta, long rippleTime) {
        if (lottieDrawable != null) {
            // The value passed to setFrame() is getMaxFrame() scaled by elapsed time over duration.
            // getMaxFrame() = 60, delta 250, duration 1000 gives 15.
            lottieDrawable.setFrame((int) (lottieDrawable.getMaxFrame() * ((float) delta / (float) rippleTime)));

            // The intrinsic size already reflects the scale set in drawRipples; shifting back by
            // half of it centers the animation, so a 200x200 ripple is drawn from (-100, -100).
            int rippleWidth = lottieDrawable.getIntrinsicWidth();
            int rippleHeight = lottieDrawable.getIntrinsicHeight();
            int paddingX = rippleWidth / 2;
            int paddingY = rippleHeight / 2;

            canvas.translate(-paddingX, -paddingY);
            lottieDrawable.draw(canvas);
            canvas.translate(paddingX, paddingY);
        }
    }

    /**
     * Scales the paint's current alpha by alpha / 255 and keeps its RGB: a paint alpha of 200 with
     * alpha 128 gives 200 * 128 / 255 = 100 after integer division.
     */
    private void applyAlpha(Paint paint, int alpha) {
        int color = paint.getColor();
        paint.setARGB(paint.getAlpha() * alpha / 255, Color.red(color), Color.green(color), Color.blue(color));
    }

    private void startRipple(Key key) {
        Ripple ripple = new Ripple();
        ripples.put(new Random().nextInt(), ripple);
        ripple.start(key, key.getDownX(), key.getDownY());
    }

    /**
     * Draws the popup hint in the key's lower-right corner: a MoreKeysKey always uses an ellipsis,
     * other keys the theme's hint letter, and nothing is drawn when that text is null or empty.
     * Width 100, hint padding 8 and a 12-wide reference char center the text at 100 - 8 - 6 = 86.
     */
    private void drawEllipsis(Key key, Canvas canvas, Paint paint, KeyDrawParams params, DrawParams styleParams) {
        String label = key instanceof MoreKeysKey ? "…" : styleParams.popupHintLetter;
        if (TextUtils.isEmpty(label)) {
            return;
        }

        int width = key.getDrawWidth();
        int height = key.getHeight();

        paint.setTypeface(params.subLabelTypeface);
        paint.setTextSize((float) params.subLabelSize);
        paint.setColor(params.subLabelColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, (float) width - styleParams.hintLetterPadding - TypefaceUtils.getReferenceCharWidth(paint) / 2,
                (float) height - styleParams.popupHintBottomPadding, paint);
    }

    /**
     * Draws the theme's space sub-label centered in the key unless the theme hides it, using the
     * theme's own color, alpha and shadow.
     */
    private void drawSubLabel(Key key, Canvas canvas, Paint paint, DrawParams styleParams) {
        if (styleParams.hideSpaceSubLabel) {
            return;
        }

        int width = key.getWidth();
        int height = key.getHeight();
        String label = styleParams.spaceSubLabel;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(styleParams.spaceSubLabelTextSize);
        float labelScaleX = Math.min(1.0F, (float) width * 0.8F / TypefaceUtils.getStringWidth(label, paint));
        if (key.needsAutoScale())
            paint.setTextSize(paint.getTextSize() * labelScaleX);
        else paint.setTextScaleX(labelScaleX);

        float desiredDescent = paint.descent();
        // Centers the text box vertically: height 100, ascent -30 and descent 10 give 50 + (30 +
        // 10) / 2 = 70, and drawing at 70 - 10 = 60 puts the glyph top at 30 and the bottom at 70.
        float baseline = (float) height / 2.0F + (-paint.ascent() + desiredDescent) / 2.0F;
        if (styleParams.spaceSubLabelShadowRadius > 0.0F)
            paint.setShadowLayer(styleParams.spaceSubLabelShadowRadius, 0.0F, 0.0F, styleParams.spaceSubLabelShadowColor);
        else paint.clearShadowLayer();

        paint.setColor(styleParams.spaceSubLabelColor);
        paint.setAlpha(styleParams.spaceSubLabelAlpha);
        canvas.drawText(label, (float) width / 2.0F, baseline - desiredDescent, paint);
        paint.clearShadowLayer();
        paint.setTextScaleX(1.0F);
    }

    /**
     * Draws the hint in one of three places, then moves it down by hintOffsetY times the key
     * height; the text alignment set here stays on the paint.
     */
    private void drawHintLabel(Key key, Canvas canvas, Paint paint, KeyDrawParams params, DrawParams styleParams,
                               String label, int width, int height, float centerY, float centerX, float desiredAlignedY) {
        paint.setTextSize((float) key.selectHintTextSize(params));
        paint.setColor(key.selectHintTextColor(params));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        applyAlpha(paint, params.alpha);

        float charHeight = TypefaceUtils.getReferenceCharHeight(paint);
        float charWidth = TypefaceUtils.getReferenceCharWidth(paint);

        float alignedX, alignedY;
        // An explicit hint label is left-aligned from centerX plus hintOffsetX times width; it
        // sits on desiredAlignedY only when aligned to bottom and not centered vertically,
        // otherwise half a character height below centerY.
        if (key.hasHintLabel()) {
            alignedX = centerX + params.hintOffsetX * (float) width;
            if (!key.isAlignHintLabelToCenterVertical(styleParams.keyLabelFlags) && key.isAlignHintLabelToBottom(styleParams.keyLabelFlags)) {
                alignedY = desiredAlignedY;
            } else {
                alignedY = centerY + charHeight / 2.0F;
            }

            paint.setTextAlign(Paint.Align.LEFT);
        } else if (key.hasShiftedLetterHint()) {
            // A shifted-letter hint goes to the top-right, with its baseline at the negated font
            // top so the tallest glyphs touch the key's top edge.
            alignedX = (float) width - styleParams.shiftedLetterHintPadding - charWidth / 2.0F;
            paint.getFontMetrics(this.fontMetrics);
            alignedY = -this.fontMetrics.top;
            paint.setTextAlign(Paint.Align.CENTER);
        } else {
            // Any other hint is centered at least half a digit width in from the right padding:
            // width 100, padding 6, digit width 10 and label width 14 give 100 - 6 - 7 = 87, with
            // the baseline one ascent below the top.
            float digitWidth = TypefaceUtils.getReferenceDigitWidth(paint);
            float labelWidth = TypefaceUtils.getStringWidth(label, paint);
            alignedX = (float) width - styleParams.hintLetterPadding - Math.max(digitWidth, labelWidth) / 2.0F;
            alignedY = -paint.ascent();
            paint.setTextAlign(Paint.Align.CENTER);
        }

        alignedY += params.hintOffsetY * (float) height;
        canvas.drawText(label, 0, label.length(), alignedX, alignedY, paint);
    }

    private void drawIcon(Key key, Canvas canvas, KeyDrawParams params, DrawParams styleParams,
                          Drawable icon, String label, int width, int height) {
        int iconWidth;
        int iconHeight;
        // 32 is the space key code
        if (key.getCode() == 32 && icon instanceof NinePatchDrawable) {
            // A nine-patch space icon is stretched to a theme ratio of the key width instead of
            // its intrinsic width.
            iconWidth = (int) ((float) width * styleParams.spaceIconWidthRatio);
        } else if (key.isSmallIcon()) {
            iconWidth = Math.min(icon.getIntrinsicWidth(), width) / 2;
        } else {
            iconWidth = Math.min(icon.getIntrinsicWidth(), width);
        }

        if (key.isSmallIcon()) {
            iconHeight = icon.getIntrinsicHeight() / 2;
        } else {
            iconHeight = icon.getIntrinsicHeight();
        }
        // After iconScale only the width is capped to the key: a small 48x48 icon with scale 1.5
        // gives 24 * 1.5 = 36 for both sides.
        iconWidth = Math.min(Math.round(iconWidth * params.iconScale), width);
        iconHeight = Math.round(iconHeight * params.iconScale);

        // Key height 100, icon height 36 and offset ratio 0.1 give iconY = 64 / 2 + 10 = 42.
        int iconY = (int) ((height - iconHeight) / 2 + params.iconOffsetRatio * (float) height);
        int iconX = (width - iconWidth) / 2;

        // mutate() gives this drawable its own state, so the tint is not shared with other users
        // of the same icon.
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, params.iconTint);
        drawDrawableAt(canvas, icon, iconX, iconY, iconWidth, iconHeight);
    }

    private void drawCenteredDrawable(Key key, KeyDrawParams params, DrawParams styleParams, Canvas canvas) {
        int width = key.getDrawWidth();
        int height = key.getHeight();
        int iconWidth = Math.min(styleParams.spacerIcon.getIntrinsicWidth(), width);
        int iconHeight = styleParams.spacerIcon.getIntrinsicHeight();
        int iconX = (width - iconWidth) / 2;
        int iconY = (height - iconHeight) / 2;
        drawDrawableAt(canvas, styleParams.spacerIcon, iconX, iconY, iconWidth, iconHeight);
    }

    /**
     * Returns true only when it has just created a new bitmap, which the caller must bind
     * bufferCanvas to; a zero-width or zero-height canvas leaves the buffer as it is and returns
     * false.
     */
    private boolean ensureBuffer(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (width == 0 || height == 0) return false;
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            releaseBuffer();
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return true;
        }
        return false;
    }

    private void releaseBuffer() {
        bufferCanvas.setBitmap(null);
        bufferCanvas.setMatrix(null);

        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }

    /**
     * Draws one key's content: label, hint label, icon on top of them, popup ellipsis, then space
     * and language-switch extras for viewType 1. The dimmed alpha is written into the caller's
     * params and stays there after the call.
     */
    @Override
    public void drawKey(int viewType, Key key, int keyStatus, KeyDrawParams params, DrawParams styleParams, Canvas canvas, Paint paint) {
        // viewType 1 may dim keys with an alternate code while typing. viewType 2 lets spacer keys
        // with a theme icon draw only that icon.
        if (viewType == 1) {
            if (key.altCodeWhileTyping() && key.isEnabled()) {
                params.alpha = styleParams.altCodeKeyWhileTypingAlpha;
            }
        } else if (viewType == 2 && key.isSpacer() && key instanceof SpecialKeys.SpacerKey && styleParams.spacerIcon != null) {
            // Spacer keys with an icon only draw that icon.
            drawCenteredDrawable(key, params, styleParams, canvas);
            return;
        }

        int width = key.getDrawWidth();
        int height = key.getHeight();
        float centerX = (float) width * 0.5F;
        float centerY = (float) height * 0.5F;

        IconSet iconSet = styleParams.iconSet;

        Drawable drawable;
        if (iconSet == null) {
            drawable = null;
        } else {
            drawable = key.getIcon(iconSet, params.alpha);
        }
        String label = key.getLabel();

        if (label != null) {
            drawLabel(viewType, key, canvas, paint, params, styleParams, label, width, height, centerX, centerX, centerY, centerY);
        }

        String hintLabel = key.getHintLabel();
        if (hintLabel != null) {
            drawHintLabel(key, canvas, paint, params, styleParams, hintLabel, width, height, centerY, centerX, centerY);
        }

        if (drawable != null) {
            drawIcon(key, canvas, params, styleParams, drawable, label, width, height);
        }

        if (key.hasPopupHint() && key.getMoreKeysLength() > 0) {
            drawEllipsis(key, canvas, paint, params, styleParams);
        }

        if (viewType == 1) {
            int code = key.getCode();
            // In viewType 1 the language switch key always gets the hint, while space gets its
            // sub-label when the theme's sub-label type is non-zero and the hint only when long
            // press is enabled and the theme asks for it.
            if (code == Key.CODE_LANGUAGE_SWITCH) {
                drawEllipsis(key, canvas, paint, params, styleParams);
            } else if (code == 32) {
                if (styleParams.spaceSubLabelType != 0) {
                    drawSubLabel(key, canvas, paint, styleParams);
                }
                if (key.isLongPressEnabled() && styleParams.showSpacePopupHint) {
                    drawEllipsis(key, canvas, paint, params, styleParams);
                }
            }

            // A ripple is added every time a key is drawn with keyStatus == 1.
            if (keyStatus == 1) {
                startRipple(key);
            }
        }
    }

    /**
     * Draws a key's background into a padded or aspect-fitted area and records that area in
     * keyRects; only viewType 1 and 2 draw anything.
     */
    @Override
    public void drawKeyBackground(int viewType, Key key, int keyStatus, KeyDrawParams params, DrawParams styleParams,
                                  Drawable background, Canvas canvas, Paint paint) {
        if (viewType != 1 && viewType != 2) {
            return;
        }
        int width = key.getDrawWidth();
        int height = key.getHeight();
        int backgroundWidth = background.getIntrinsicWidth();
        int backgroundHeight = background.getIntrinsicHeight();
        int drawWidth;
        int drawHeight;
        int backgroundY;
        int backgroundX;

        // Aspect-preserving fit. Key 200x100 with background 50x50 gives scale 2, a 100x100 background, and
        // offset (50, 0).
        if (key.needsToKeepBackgroundAspectRatio(styleParams.keyLabelFlags) && !key.hasCustomActionLabel()) {
            float scale = Math.min((float) width / (float) backgroundWidth, (float) height / (float) backgroundHeight);
            drawWidth = (int) ((float) backgroundWidth * scale);
            drawHeight = (int) ((float) backgroundHeight * scale);
            backgroundX = (width - drawWidth) / 2;
            backgroundY = (height - drawHeight) / 2;
        } else {
            // Padding stretches the background past the key edges: key 100x60 with 4 on each side
            // is drawn at (-4, -4) as 108x68.
            backgroundX = -styleParams.backgroundPadding.left;
            backgroundY = -styleParams.backgroundPadding.top;
            drawWidth = width + styleParams.backgroundPadding.left + styleParams.backgroundPadding.right;
            drawHeight = height + styleParams.backgroundPadding.top + styleParams.backgroundPadding.bottom;
        }

        canvas.translate(backgroundX, backgroundY);
        ThemeScale[] lottie = key.selectLottieDrawableInfo(styleParams.normalKeyLottieInfo,
                styleParams.functionalKeyLottieInfo, styleParams.spacebarLottieInfo);

        if (lottie != null) {
            if (viewType != 3) {
                // A Lottie key background must be a StateListDrawable whose current state is a
                // LottieDrawable, or these casts throw.
                LottieDrawable lottieDrawable = (LottieDrawable) getCurrentStateDrawable((StateListDrawable) background);

                ThemeScale scale = selectLottieScale(key.isPressed(), lottie);
                if (scale != null) {
                    lottieDrawable.setScale(scale.scaleFor(drawWidth, drawHeight, lottieDrawable.getComposition()));
                }

                int lottieIconWidth = lottieDrawable.getIntrinsicWidth();
                int lottieIconHeight = lottieDrawable.getIntrinsicHeight();
                int lottieIconLeft = (drawWidth - lottieIconWidth) / 2;
                int lottieIconTop = (drawHeight - lottieIconHeight) / 2;

                canvas.translate(lottieIconLeft, lottieIconTop);
                lottieDrawable.draw(canvas);
                canvas.translate(-lottieIconLeft, -lottieIconTop);
                drawn = true;
            }
        } else {
            background.setBounds(0, 0, drawWidth, drawHeight);
            background.draw(canvas);
            drawKeyBorder(key, canvas, params, drawWidth, drawHeight);
        }

        canvas.translate(-backgroundX, -backgroundY);
        // Stored after the translation is undone; drawRipples keeps this key's ripples alive only
        // while an entry exists.
        keyRects.put(key, new Rect(backgroundX, backgroundY, backgroundX + drawWidth, backgroundY + drawHeight));
    }

    @Override
    public void drawOverKeyboard(int viewType, Keyboard keyboard, KeyDrawParams keyParams, DrawParams params, Canvas canvas) {
        // Ripples are drawn only for viewType 1.
        if (viewType != 1) {
            return;
        }
        drawRipples(canvas, bufferCanvas, params);
    }

    /**
     * Strokes a rounded rectangle over the whole drawing area, for normal keys only and only while
     * the global key-border setting is on; the stroke is centered on the edge, so half its width
     * falls outside the area.
     */
    private void drawKeyBorder(Key key, Canvas canvas, KeyDrawParams params, int width, int height) {
        SettingsHolder settings = SettingsHolder.getInstance();
        if (!settings.getCurrent().keyBorderEnabled) {
            return;
        }
        if (!key.isNormalKey()) {
            return;
        }
        this.borderPaint.setStrokeWidth(params.borderWidth);
        this.borderPaint.setColor(params.borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.keyBounds.left = 0.0F;
        this.keyBounds.top = 0.0F;
        this.keyBounds.right = (float) width;
        this.keyBounds.bottom = (float) height;
        float borderRadius = params.borderRadius;
        canvas.drawRoundRect(this.keyBounds, borderRadius, borderRadius, this.borderPaint);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        }
    }

    @Override
    public void drawDrawable(Canvas canvas, Drawable drawable) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    /**
     * Paints the canvas opaque black, then draws the Lottie background scaled by specs and
     * centered, so a 1200-wide animation on a 1080-wide canvas starts at -60. A non-null drawable
     * must be a LottieDrawable; with an unloaded composition the method returns before clearing
     * keyRects.
     */
    @Override
    public void drawThemedBackground(Canvas canvas, Drawable drawable, ThemeScale specs) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.BLACK);

        if (drawable != null) {
            LottieDrawable lottieDrawable = (LottieDrawable) drawable;
            LottieComposition composition = lottieDrawable.getComposition();
            if (composition == null) {
                return;
            }

            lottieDrawable.setScale(specs.scaleFor(composition));
            int width = lottieDrawable.getIntrinsicWidth();
            int height = lottieDrawable.getIntrinsicHeight();
            int horizontalPadding = (canvas.getWidth() - width) / 2;
            int verticalPadding = (canvas.getHeight() - height) / 2;
            canvas.translate(horizontalPadding, verticalPadding);
            lottieDrawable.draw(canvas);
            canvas.translate(-horizontalPadding, -verticalPadding);
            drawn = true;
        }

        // Clearing keyRects ends every ripple whose key isn't drawn again before the next ripple
        // pass.
        keyRects.clear();
    }

    @Override
    public void drawThemedDrawable(Canvas canvas, LottieDrawable lottieDrawable, ThemeScale specs) {
        LottieComposition composition = lottieDrawable.getComposition();
        if (composition == null) {
            return;
        }

        lottieDrawable.setScale(specs.scaleFor(composition));
        int width = lottieDrawable.getIntrinsicWidth();
        int height = lottieDrawable.getIntrinsicHeight();
        int horizontalPadding = (canvas.getWidth() - width) / 2;
        int verticalPadding = (canvas.getHeight() - height) / 2;
        canvas.translate(horizontalPadding, verticalPadding);
        lottieDrawable.draw(canvas);
        canvas.translate(-horizontalPadding, -verticalPadding);
    }

    @Override
    public boolean needsInvalidate() {
        return drawn;
    }

    @Override
    public void drawKeyboardBackground(Canvas canvas, Drawable drawable) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (drawable != null) {
            drawable.draw(canvas);
        }
        // Same as drawThemedBackground: key rects are cleared, so pending ripples end.
        keyRects.clear();
    }

    /**
     * One pending ripple: the key whose rectangle keeps it alive, the touch point it is anchored
     * at, and its start time in milliseconds.
     */
    private static class Ripple {
        private Key key;
        private int x;
        private int y;
        private long startTime;

        public void start(Key key, int x, int y) {
            this.key = key;
            this.x = x;
            this.y = y;
            this.startTime = System.currentTimeMillis();
        }
    }
}
