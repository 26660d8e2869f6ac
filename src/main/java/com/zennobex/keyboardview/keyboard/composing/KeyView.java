package com.zennobex.keyboardview.keyboard.composing;

import android.view.View;
import android.view.ViewGroup;

/**
 * setView(view) takes the view off the host; setView(view, layoutParams) puts it on.
 */
public interface KeyView {
    View getView();
    void setView(View view);
    void setView(View view, ViewGroup.LayoutParams layoutParams);
    SuggestStripView getSuggestStripView();
    ComposingTextView getComposingTextView();
}
