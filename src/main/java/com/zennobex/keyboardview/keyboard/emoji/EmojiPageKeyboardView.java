package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.zennobex.keyboardview.keyboard.BaseKeyboardView;

/** One page of the emoji palette; its keys are drawn without key backgrounds. */
public class EmojiPageKeyboardView extends BaseKeyboardView {
    public EmojiPageKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
