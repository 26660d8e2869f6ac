/*
 * Turns touches on one emoji page into press and release calls on a listener, holding at most one
 * key in currentKey. onTouchEvent maps each event to a key in keyboard coordinates. pressKey marks
 * that key, redraws it and reports the press. releaseCurrentKey clears the key, redraws it and
 * reports it as typed only when asked to. Sliding onto another key lets go of the old one without
 * typing it, so only lifting the finger over a key types an emoji.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zennobex.keyboardview.keyboard.BaseKeyboardView;
import com.zennobex.keyboardview.keyboard.Key;

/** One page of the emoji palette; its keys are drawn without key backgrounds. */
public class EmojiPageKeyboardView extends BaseKeyboardView {
    /** Receives the emoji keys touched. */
    public interface OnKeyEventListener {
        void onPressKey(Key key);

        /** The key is typed; keepPending: it joins the recents only at their next refresh. */
        void onReleaseKey(Key key, boolean keepPending);
    }

    private OnKeyEventListener listener;
    /**
     * The key under the finger since the last down or move, or null when the finger is over no key
     * or nothing is held.
     */
    private Key currentKey;

    public EmojiPageKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a keyboard or a listener the events are not consumed, and nothing is pressed.
        if (getKeyboard() == null || listener == null) return false;
        final int x = (int) event.getX() - getPaddingLeft();
        // The touch point moves into the keyboard's space: the padding is taken off, and the
        // vertical correction is added to y before the top padding is subtracted.
        final int y = (int) (event.getY() + getVerticalCorrection()) - getPaddingTop();
        Key key = getKeyboard().getKeyAt(x, y);
        // If getKeyAt returns a key whose own bounds do not hold the point, the key is dropped, so
        // the touch counts as over no key.
        if (key != null && !key.isOnKey(x, y)) key = null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(key, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a change of key matters here: the old key is let go untyped, and the new
                // one, possibly null, becomes current.
                if (key != currentKey) {
                    releaseCurrentKey(false);
                    pressKey(key, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseCurrentKey(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture lets go of the key without typing it.
                releaseCurrentKey(false);
                break;
            default:
                break;
        }
        // Every event is consumed once a keyboard and a listener are set, so this view goes on
        // receiving the gesture's moves and its up.
        return true;
    }

    private void pressKey(Key key, int x, int y) {
        // currentKey is set even when the key is null, so the next move compares against what is
        // really under the finger.
        currentKey = key;
        if (key == null) return;
        key.onPressed(x, y);
        invalidateKey(key);
        listener.onPressKey(key);
    }

    /** Lets go of the key held; withKeyRegistering: it is typed. */
    public void releaseCurrentKey(boolean withKeyRegistering) {
        final Key key = currentKey;
        // The field is cleared before the callbacks, so a repeated call finds nothing and does
        // nothing.
        currentKey = null;
        if (key == null) return;
        key.onReleased();
        invalidateKey(key);
        // The key is redrawn even when it is not typed. The listener is checked again because this
        // public method can run before one is set.
        if (withKeyRegistering && listener != null) listener.onReleaseKey(key, false);
    }
}
