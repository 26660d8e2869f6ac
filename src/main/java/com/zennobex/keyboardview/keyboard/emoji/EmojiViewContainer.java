package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;

/**
 * The emoji palette shown in place of the keys, with a key back to the letters.
 */
public class EmojiViewContainer extends LinearLayout {
    private KeyboardActionListener listener;
    private TextView alphabetKey;

    public EmojiViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        if (enabled) setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /** Shows the palette; toAlphaLabel is the text of the key back to the letters. */
    public void showPalette(String toAlphaLabel, KeyVisualAttributes keyVisualAttributes, IconSet iconSet) {
        if (alphabetKey == null) {
            alphabetKey = new TextView(getContext());
            alphabetKey.setGravity(Gravity.CENTER);
            alphabetKey.setMinHeight(getResources().getDimensionPixelSize(app.keyboard.res.R.dimen.config_suggestions_strip_height));
            alphabetKey.setOnClickListener(v -> {
                if (listener != null) listener.onCodeInput(Key.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
            });
            addView(alphabetKey);
        }
        alphabetKey.setText(toAlphaLabel);
    }

    /** The keyboard of the page shown; none while no page is shown. */
    public Keyboard getKeyboard() {
        return null;
    }

    public void resetPalette() {
    }

    public void releaseResources() {
        resetPalette();
    }
}
