package com.zennobex.keyboardview.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennobex.keyboardview.keyboard.Key;

/**
 * Listens to the show-up animator of a preview (KeyPreviewManager names it the hide animator): as
 * it starts, the preview becomes visible and is registered as the key's preview.
 */
class HideAnimationListener extends AnimatorListenerAdapter {
    private final KeyPreviewManager manager;
    private final Key key;
    private final KeyPreviewTextView preview;

    HideAnimationListener(KeyPreviewManager manager, Key key, KeyPreviewTextView preview) {
        this.manager = manager;
        this.key = key;
        this.preview = preview;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        manager.placePreview(key, preview, false);
    }
}
