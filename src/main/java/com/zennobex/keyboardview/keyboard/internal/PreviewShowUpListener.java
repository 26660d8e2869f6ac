package com.zennobex.keyboardview.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennobex.keyboardview.keyboard.Key;

/**
 * Listens to the show-up animator of a preview: as it starts, the preview becomes visible and is
 * registered as the key's preview.
 */
class PreviewShowUpListener extends AnimatorListenerAdapter {
    private final KeyPreviewManager manager;
    private final Key key;
    private final KeyPreviewTextView preview;

    PreviewShowUpListener(KeyPreviewManager manager, Key key, KeyPreviewTextView preview) {
        this.manager = manager;
        this.key = key;
        this.preview = preview;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        manager.placePreview(key, preview, false);
    }
}
