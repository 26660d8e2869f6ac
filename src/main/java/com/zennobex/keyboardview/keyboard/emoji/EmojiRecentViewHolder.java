/*
 * Holds one recent-emoji cell. An EditText shows the bound key's label at a size scaled by the
 * keyboard height ratio, and touches on it are reported to the listener as a press and a release
 * of that key.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.Key;

public class EmojiRecentViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
    public static final int ITEM_LAYOUT = R.layout.emoji_recent_item;
    private Key key;
    private EditText labelView;
    private EmojiPageKeyboardView.OnKeyEventListener listener;

    public EmojiRecentViewHolder(View itemView) {
        super(itemView);
        // setup views
        labelView = itemView.findViewById(R.id.emoji_recent_item_text);
        // resize the emoji text
        // The emoji text size scales with the keyboard height ratio. For example, a 24 px
        // dimension at ratio 0.75 gives 18 px.
        final Resources res = labelView.getResources();
        final float scale = ResourceUtils.getKeyboardHeightRatio();
        final float textSize = res.getDimensionPixelOffset(R.dimen.keyboard_emoji_recent_item_text_size) * scale;
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void bind(Key key) {
        // The holder is reused for other positions, so the key field is replaced on each bind and
        // touches report the key bound last.
        this.key = key;

        labelView.setText(key.getLabel());

        labelView.setOnTouchListener(this);
    }

    public void setListener(EmojiPageKeyboardView.OnKeyEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without a listener leaves the touch to the EditText's own handling.
        if (listener == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onPressKey(this.key);
                break;
            case MotionEvent.ACTION_UP:
                listener.onReleaseKey(this.key, true);
                break;
        }
        // Every action is consumed once a listener is set; only down and up reach it, and the
        // release passes true as its second argument.
        return true;
    }
}
