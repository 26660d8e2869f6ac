package com.zennobex.keyboardview.keyboard.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennobex.keyboardview.keyboard.Key;

/**
 * Listens to the dismiss animator of a preview: when it ends, the preview is hidden and pooled.
 */
class PreviewDismissListener extends AnimatorListenerAdapter {
    private final KeyPreviewManager manager;
    private final Key key;

    PreviewDismissListener(KeyPreviewManager manager, Key key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        manager.dismissPreview(key, false);
    }
}
