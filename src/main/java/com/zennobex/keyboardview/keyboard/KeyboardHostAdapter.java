/*
 * Adapts KeyboardSwitcher to the KeyView interface by forwarding each call to fields of the owner
 * it was built with. It keeps no state of its own beyond that owner, so every call reads the
 * owner's current views and suggestion strip manager.
 */
package com.zennobex.keyboardview.keyboard;

import android.view.View;
import android.view.ViewGroup;
import com.zennobex.keyboardview.keyboard.composing.ComposingTextView;
import com.zennobex.keyboardview.keyboard.composing.KeyView;
import com.zennobex.keyboardview.keyboard.composing.SuggestStripView;

class KeyboardHostAdapter implements KeyView {
    /**
     * Every method reads from this owner at call time, so it must have its keyboardFrame,
     * zengineBoard and suggestionStripManager set before the methods are called.
     */
    final KeyboardSwitcher owner;

    KeyboardHostAdapter(final KeyboardSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public View getView() {
        return this.owner.keyboardFrame;
    }

    @Override
    public void removeView(final View child) {
        // Children are removed from and added to zengineBoard, which is not the keyboardFrame that
        // getView returns.
        this.owner.zengineBoard.removeView(child);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        this.owner.zengineBoard.addView(child, params);
    }

    @Override
    public SuggestStripView getSuggestStripView() {
        return this.owner.suggestionStripManager.getSuggestStripView();
    }

    @Override
    public ComposingTextView getComposingTextView() {
        return this.owner.suggestionStripManager.getComposingTextView();
    }
}
