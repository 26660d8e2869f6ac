package com.zennobex.keyboardview.keyboard.composing;

import android.view.View;
import android.view.ViewGroup;

/**
 * setView has an overload that also takes layout parameters for the attached view.
 */
public interface KeyView {
    View getView();
    void setView(View view);
    void setView(View view, ViewGroup.LayoutParams layoutParams);
    SuggestStripView getKey();
    ComposingTextView getMoreKeysKey();
}
