package com.zennobex.keyboardview.keyboard.internal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.view.View;

import app.keyboard.res.R;

/**
 * How key previews look: their size (a custom width with its padding, else the width of the label
 * on the background), height, offset from the key, background and show-up and dismiss animations.
 */
public final class PreviewSettings {
    private static final long SHOW_UP_DURATION = 20;
    private static final long DISMISS_DURATION = 50;
    private static final float HIDDEN_SCALE = 0.7f;

    public int customWidth;
    public int previewHeight;
    /** How far the preview's bottom reaches below the key's top. */
    public int previewOffset;
    public int backgroundId;
    public int paddingHorizontal, paddingTop, paddingBottom;

    public PreviewSettings(Resources res) {
        previewHeight = res.getDimensionPixelSize(R.dimen.key_preview_height);
        previewOffset = res.getDimensionPixelOffset(R.dimen.key_preview_offset);
        backgroundId = R.drawable.key_preview_background;
    }

    public boolean hasCustomSize() {
        return customWidth > 0;
    }

    /** Measures the preview at its height (and at the custom width, if any). */
    public void setGeometry(View preview) {
        preview.measure(hasCustomSize() ? View.MeasureSpec.makeMeasureSpec(customWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(previewHeight, View.MeasureSpec.EXACTLY));
    }

    /** The preview grows out of its key. */
    public Animator createShowUpAnimator(View preview) {
        return scale(preview, HIDDEN_SCALE, 1f, SHOW_UP_DURATION);
    }

    /** The preview shrinks back into its key. */
    public Animator createDismissAnimator(View preview) {
        return scale(preview, 1f, HIDDEN_SCALE, DISMISS_DURATION);
    }

    private static Animator scale(View preview, float from, float to, long duration) {
        final Animator animator = ObjectAnimator.ofPropertyValuesHolder(preview,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to), PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        animator.setDuration(duration);
        return animator;
    }
}
