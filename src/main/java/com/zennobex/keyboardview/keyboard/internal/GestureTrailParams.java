/*
 * Reads the gesture trail's color, drawable, widths, shadow and fade timing from MainKeyboardView
 * styled attributes once. Most values go through KeyboardThemeResolver with the attribute value as
 * fallback. The ratios and the fade end time are derived from the values read.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;

/**
 * Parameters for gesture trail rendering.
 */
public final class GestureTrailParams {
    public final int trailColor;
    public final Drawable trailDrawable;
    /**
     * Not final, unlike the other fields, so it can be changed after construction.
     */
    public boolean shadowEnabled;

    public final float trailStartWidth;
    public final float trailEndWidth;
    public final float trailBodyRatio;
    public final float shadowRatio;

    public final int fadeoutStartDelay;
    public final int fadeoutDuration;
    public final int fadeoutEndTime;

    public final int updateInterval;

    public GestureTrailParams(final TypedArray mainKeyboardViewAttr) {
        final KeyboardThemeResolver resolver = new KeyboardThemeResolver();
        // Color defaults to 0 both in the attribute read and in the resolver call.
        trailColor = resolver.getColor(
                16,
                mainKeyboardViewAttr.getColor(
                        R.styleable.MainKeyboardView_gestureTrailColor, 0x00), 0x00);

        trailDrawable = resolver.getDrawableOrFallback(
                8,
                mainKeyboardViewAttr.getDrawable(R.styleable.MainKeyboardView_gestureTrailDrawable));

        trailStartWidth = resolver.getFloatOrDefault(
                0,
                mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailStartWidth, 0.0f));

        trailEndWidth = resolver.getFloatOrDefault(
                1,
                mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailEndWidth, 0.0f));

        // The attribute is a percentage, 100 by default; for example 80 gives a ratio of 0.8.
        trailBodyRatio = resolver.getIntOrDefault(
                0,
                mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailBodyRatio, 100)) / 100.0f;

        // Read straight from the attribute without the resolver; shadowEnabled is true only for a
        // positive percentage, and 20 gives a ratio of 0.2.
        final int shadowRatio = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailShadowRatio, 0);
        this.shadowEnabled = shadowRatio > 0;
        this.shadowRatio = shadowRatio / 100.0f;

        fadeoutStartDelay = resolver.getIntOrDefault(
                1,
                mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailFadeoutStartDelay, 0));

        fadeoutDuration = resolver.getIntOrDefault(
                2,
                mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailFadeoutDuration, 0));

        // Sum of delay and duration; for example 200 and 800 give 1000.
        fadeoutEndTime = fadeoutStartDelay + fadeoutDuration;

        updateInterval = resolver.getIntOrDefault(
                3,
                mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailUpdateInterval, 0));
    }
}
