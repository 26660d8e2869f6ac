package com.zennobex.keyboardview.keyboard.composing;

import android.view.View;
import android.view.ViewGroup;

/**
 * removeView(view) takes the view off the host; addView(view, layoutParams) puts it on.
 */
public interface KeyView {
    View getView();
    void removeView(View view);
    void addView(View view, ViewGroup.LayoutParams layoutParams);
    SuggestStripView getSuggestStripView();
    ComposingTextView getComposingTextView();
}
