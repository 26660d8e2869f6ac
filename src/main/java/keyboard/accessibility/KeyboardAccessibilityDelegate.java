/*
 * Connects MainKeyboardView to accessibility services. The node provider is handed out only while
 * the view has a keyboard and touch exploration is on, and the helper is created on first use.
 * Hover events are mapped to the key under the pointer and become hover set and clear calls on the
 * helper. Clicks and long presses on key nodes are replayed as synthetic touches at the key's
 * centre through the view's own onTouchEvent.
 */
package keyboard.accessibility;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;

/**
 * The keyboard view's accessibility: with touch exploration on it gives the per-key node provider,
 * turns hovering into the keys' hover events and does clicks on key nodes as touches on the keys.
 */
public final class KeyboardAccessibilityDelegate extends AccessibilityDelegateCompat
        implements KeyActionListener<MainKeyboardView> {
    private final MainKeyboardView keyboardView;
    private KeyboardAccessibilityHelper<MainKeyboardView> helper;
    private Key hoveredKey;

    public KeyboardAccessibilityDelegate(MainKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        AccessibilityEventDispatcher.getInstance().init(keyboardView.getContext());
    }

    public void setKeyboard(Keyboard keyboard) {
        // Forgetting the hovered key means no key of the previous keyboard gets cleared later. The
        // helper, if already created, gets the new keyboard.
        hoveredKey = null;
        if (helper != null) helper.setKeyboard(keyboard);
    }

    @Override
    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
        if (keyboardView.getKeyboard() == null
                || !AccessibilityEventDispatcher.getInstance().isTouchExplorationEnabled()) return null;
        if (helper == null) helper = new KeyboardAccessibilityHelper<>(keyboardView, this);
        return helper;
    }

    /** Entering a key sends its hover-enter, leaving it its hover-exit. */
    public boolean onHoverEvent(MotionEvent event) {
        // The event is left unhandled whenever no provider would be given. This call also creates
        // the helper, so helper is non-null below.
        if (getAccessibilityNodeProvider(keyboardView) == null) return false;
        // Hover coordinates are view coordinates, so the padding is subtracted and the vertical
        // correction added to find the key in keyboard space. touch does the inverse. A hover exit
        // yields no key, which clears the current hover.
        final Key key = event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT ? null
                : keyboardView.getKeyboard().getKeyAt((int) event.getX() - keyboardView.getPaddingLeft(),
                (int) (event.getY() + keyboardView.getVerticalCorrection()) - keyboardView.getPaddingTop());
        if (key != hoveredKey) {
            if (hoveredKey != null) helper.clearHover(hoveredKey);
            if (key != null) helper.setHoveredKey(key);
            hoveredKey = key;
        }
        return true;
    }

    @Override
    public void onClick(Key key) {
        touch(key, MotionEvent.ACTION_DOWN);
        touch(key, MotionEvent.ACTION_UP);
    }

    /** The key held down, its long press at once, then the touch cancelled. */
    @Override
    public void onLongPress(Key key) {
        touch(key, MotionEvent.ACTION_DOWN);
        keyboardView.performKeyLongPress();
        // The touch ends with a cancel instead of an up, so the release is not handled as an
        // ordinary key press after the long press.
        touch(key, MotionEvent.ACTION_CANCEL);
    }

    private void touch(Key key, int action) {
        final float x = key.getX() + key.getWidth() / 2f + keyboardView.getPaddingLeft();
        final float y = key.getY() + key.getHeight() / 2f - keyboardView.getVerticalCorrection()
                + keyboardView.getPaddingTop();
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        keyboardView.onTouchEvent(event);
        event.recycle();
    }
}
