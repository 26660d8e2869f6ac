/*
 * Shows and hides the popup previews for pressed keys. showPreview takes a view for the key and
 * lays it out above the key, clamped to the keyboard width. It then shows the view either at once
 * or through a show-up animator paired with a dismiss animator. Views shown without animation are
 * kept in activePreviews, and dismissPreview either plays the paired dismiss animator or hides the
 * view and pools it. Views stay children of the container once added, so pooled ones are reused
 * without being added again.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.graphics.drawable.ThemedDrawable;

import com.zennobex.inputmethod.latin.utils.CoordinateUtils;
import com.zennobex.inputmethod.latin.utils.LayoutUtils;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Manages key preview view instances, handling acquisition, placement
 * adjustment, and animated show/hide transitions.
 */
public final class KeyPreviewManager {

    private final PreviewSettings settings;

    /**
     * Hidden views available for reuse; they are still children of the container.
     */
    private final ArrayDeque<KeyPreviewTextView> recycledPreviews = new ArrayDeque<>();
    /**
     * Views shown per key; a key's entry is taken out when it is shown again or dismissed without
     * animation.
     */
    private final HashMap<Key,KeyPreviewTextView> activePreviews = new HashMap<>();

    public KeyPreviewManager(final PreviewSettings settings) {
        this.settings = settings;
    }
    private void layoutPreview(final Key key, final KeyPreviewTextView previewText,
                               final IconSet iconSet, final KeyDrawParams params,
                               final int keyboardWidth, final int[] coords) {
        previewText.bindKey(key, iconSet, params, settings);
        final boolean fixedWidth = settings.hasCustomSize();
        // With a custom size the width comes from settings, so measuring is skipped.
        if (!fixedWidth) {
            previewText.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        settings.setGeometry(previewText);
        final int previewWidth = fixedWidth ? settings.customWidth : previewText.getMeasuredWidth();
        final int previewHeight = settings.previewHeight;
        final int previewOffset = settings.previewOffset;
        final int keyDrawWidth = key.getDrawWidth();
        // Centers the preview over the key's drawn area; for example drawX 100, draw width 60 and
        // preview width 80 give 100 - 10 = 90, plus the coords x offset.
        final int previewX = key.getDrawX() - (previewWidth - keyDrawWidth) / 2
                + CoordinateUtils.getX(coords);
        // The preview's bottom sits previewOffset below the key's top, before the coords y offset
        // is added.
        final int previewY = key.getY() - previewHeight + previewOffset + CoordinateUtils
                .getY(coords);
        final boolean hasMoreKey = key.getMoreKeys() != null;
        final int adjustedX;
        final int edgeState;
        // Clamps to the keyboard and records which edge was hit: 0 none, 1 left, 2 right, matching
        // the row order of KeyPreviewTextView's state table. For example a keyboard width of 1080
        // and a preview width of 80 allow x from 0 to 1000.
        if (previewX < 0) {
            adjustedX = 0;
            edgeState = 1;
        } else if (previewX > keyboardWidth - previewWidth) {
            adjustedX = keyboardWidth - previewWidth;
            edgeState = 2;
        } else {
            adjustedX = previewX;
            edgeState = 0;
        }
        previewText.setBackgroundState(hasMoreKey, edgeState);
        LayoutUtils.placeViewAt(previewText, adjustedX, previewY, previewWidth, previewHeight);
        // Pivot at bottom center, so scale animations grow from and shrink toward the preview's
        // lower middle.
        previewText.setPivotX(previewWidth / 2.0f);
        previewText.setPivotY(previewHeight);
    }

    private Animator createDismissAnimator(final Key key, final KeyPreviewTextView previewText) {
        final Animator dismissAnim = settings.createDismissAnimator(previewText);
        final Animator.AnimatorListener listener = new PreviewDismissListener(this, key);
        dismissAnim.addListener(listener);
        return dismissAnim;
    }

    public Animator createShowUpAnimator(final Key key, final KeyPreviewTextView previewText) {
        final Animator showUpAnim = settings.createShowUpAnimator(previewText);
        final Animator.AnimatorListener listener = new PreviewShowUpListener(this, key, previewText);
        showUpAnim.addListener(listener);
        return showUpAnim;
    }

    public KeyPreviewTextView obtainPreview(final Key key, final ViewGroup container) {
        // A view already active for this key is taken back first, so a key shown again reuses its
        // own view.
        KeyPreviewTextView preview = activePreviews.remove(key);
        if (preview != null)
            return preview;
        // Obtain existing inactive preview view from recycler.
        preview = recycledPreviews.poll();
        if (preview != null)
            return preview;

        // Create new preview view and add to container.
        final Context context = container.getContext();
        preview = new KeyPreviewTextView(context, null);

        final KeyboardThemeResolver resolver = new KeyboardThemeResolver();
        final Drawable background = resolver.getDrawableWithFallback(
                3, context,
                settings.backgroundId);
        if (background instanceof ThemedDrawable) {
            preview.setThemedBackground(
                    background, resolver.takePendingTheme());
        } else {
            preview.setBackground(background);
        }
        // Added with zero size; layoutPreview later sets the real position and size.
        container.addView(preview, LayoutUtils.newLayoutParams(container, 0, 0));
        return preview;
    }

    void placePreview(final Key key, final KeyPreviewTextView previewText,
                      final boolean withAnimation) {
        // Without an animation the view shows at once and is registered as active. With one, it
        // is not registered here, and the animator pair is kept in the tag so an animated dismiss
        // can start the follow-up.
        if (!withAnimation) {
            previewText.setVisibility(View.VISIBLE);
            activePreviews.put(key, previewText);
            return;
        }

        final Animator showUpAnim = createShowUpAnimator(key, previewText);
        final Animator dismissAnim = createDismissAnimator(key, previewText);
        final PreviewAnimatorPair animatorPair = new PreviewAnimatorPair(showUpAnim, dismissAnim);
        previewText.setTag(animatorPair);
        animatorPair.startPrimary();
    }

    public void showPreview(final Key key, final IconSet iconSet, final KeyDrawParams params,
                            final int keyboardWidth, final int[] coords,
                            final ViewGroup container, final boolean withAnimation) {
        final KeyPreviewTextView previewText = obtainPreview(key, container);
        layoutPreview(key, previewText, iconSet, params, keyboardWidth, coords);
        placePreview(key, previewText, withAnimation);
    }

    public void dismissPreview(final Key key, final boolean withAnimation) {
        if (key == null)
            return;

        final KeyPreviewTextView previewText = activePreviews.get(key);
        if (previewText == null)
            return;

        final Object tag = previewText.getTag();
        // With animation only the dismiss animator is started, and the view stays registered.
        if (withAnimation && tag instanceof PreviewAnimatorPair) {
            ((PreviewAnimatorPair) tag).startFollowUp();
            return;
        }
        // Otherwise the view is unregistered, its animators are stopped, and it is hidden and
        // pooled with its tag cleared, so a later dismiss finds no animator pair.
        activePreviews.remove(key);
        if (tag instanceof PreviewAnimatorPair)
            ((PreviewAnimatorPair) tag).cancel();
        previewText.setTag(null);
        previewText.setVisibility(View.INVISIBLE);
        recycledPreviews.add(previewText);
    }

    /**
     * Runs a primary animator and then a follow-up, acting as a listener on the primary so the
     * follow-up can wait for it to end.
     */
    private static class PreviewAnimatorPair extends AnimatorListenerAdapter {
        private final Animator primaryAnimator;
        private final Animator followUpAnimator;

        public PreviewAnimatorPair(final Animator primaryAnimator, final Animator followUpAnimator) {
            this.primaryAnimator = primaryAnimator;
            this.followUpAnimator = followUpAnimator;
        }

        public void startFollowUp() {
            // If the show-up is still running the follow-up is chained to its end; otherwise it
            // starts at once.
            if (primaryAnimator.isRunning())
                primaryAnimator.addListener(this);
            else
                followUpAnimator.start();
        }

        public void startPrimary() {
            primaryAnimator.start();
        }

        public void cancel() {
            // The listener is removed first because cancelling an Animator also reports its end,
            // which would otherwise start the follow-up.
            primaryAnimator.removeListener(this);
            primaryAnimator.cancel();
            followUpAnimator.cancel();
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            followUpAnimator.start();
        }
    }
}
