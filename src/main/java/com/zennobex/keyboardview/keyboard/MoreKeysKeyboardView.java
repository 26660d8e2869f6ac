package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/** The view of a key's more-keys panel; its keys take the more-keys key background (slot 5). */
public class MoreKeysKeyboardView extends BaseKeyboardView {
    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
