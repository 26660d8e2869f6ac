/*
 * Exposes each key of the current keyboard to accessibility services as a virtual view whose id is
 * the key's index in the keyboard's sorted key list. The host node lists the non-spacer keys as
 * children, and each key node carries a description, screen bounds and actions that depend on the
 * hovered and accessibility-focused ids. Hover changes and performed actions both go through
 * sendEvent, which builds an event with createEvent and hands it to the shared dispatcher.
 * Integer.MAX_VALUE stands for "no key" in both tracked ids. Key nodes take their screen bounds
 * from a location that is refreshed only when the host node is built.
 */
package keyboard.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityEventCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.zennobex.inputmethod.latin.settings.KeyCodeClassifier;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.utils.CoordinateUtils;
import com.zennobex.keyboardview.keyboard.BaseKeyboardView;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;

import java.util.List;

/* package */ final class KeyboardAccessibilityHelper<KV extends BaseKeyboardView> extends AccessibilityNodeProviderCompat {
    private static final String TAG = "KeyboardAccessibilityHelper";
    private final Rect hitBoxRect = new Rect();
    private final KV keyboardView;
    private final KeyActionListener<KV> actionListener;

    /**
     * Filled by updateScreenLocation while the host node is built, then read for every key node,
     * so key bounds use the view position recorded at that moment.
     */
    private final int[] screenLocation = CoordinateUtils.newLocation();

    /**
     * Integer.MAX_VALUE means no key has focus; createAccessibilityNodeInfo returns null for that
     * id, and getKeyForId never maps it to a key.
     */
    private int accessibilityFocusedId = Integer.MAX_VALUE;
    private int hoveredId = Integer.MAX_VALUE;

    private final KeyDescriptionProvider descriptionProvider;
    private final AccessibilityEventDispatcher eventDispatcher;
    private Keyboard keyboard;

    public KeyboardAccessibilityHelper(KV keyboardView, KeyActionListener<KV> actionListener) {
        this.descriptionProvider = KeyDescriptionProvider.getInstance();
        this.eventDispatcher = AccessibilityEventDispatcher.getInstance();

        this.keyboardView = keyboardView;
        this.actionListener = actionListener;

        setKeyboard(keyboardView.getKeyboard());
    }

    private void updateScreenLocation() {
        keyboardView.getLocationOnScreen(screenLocation);
    }

    /**
     * Virtual ids are indices into getSortedKeys(). A missing keyboard, a negative id such as
     * HOST_VIEW_ID, or an id past the end (including the MAX_VALUE sentinel) gives null.
     */
    private Key getKeyForId(int virtualViewId) {
        if (keyboard == null) {
            return null;
        }

        final List<Key> keys = keyboard.getSortedKeys();
        if (virtualViewId >= 0 && virtualViewId < keys.size()) {
            return keys.get(virtualViewId);
        }
        return null;
    }

    /**
     * Reads keyboard.mId without a null check, so a keyboard must be set before this is called.
     * For word-separator key codes, the description is passed through the dispatcher's
     * maskDescription together with the password-field flag.
     */
    private String getKeyDescription(Key key) {
        final EditorInfo editorInfo = keyboard.mId.editorInfo;
        final boolean isPasswordField = eventDispatcher.isPasswordField(editorInfo);
        final SettingsValues settingsValues = SettingsHolder.getInstance().getCurrent();
        final String description = descriptionProvider.getDescription(
                keyboardView.getContext(), keyboard, key, isPasswordField);
        final KeyCodeClassifier classifier = new KeyCodeClassifier(settingsValues.getWordSeparators());
        return classifier.isWordSeparator(key.getCode())
                ? eventDispatcher.maskDescription(description, isPasswordField)
                : description;
    }

    /**
     * Matches by reference, not equals, so an equal key object that is not in the current list
     * gives -1. This is the inverse of getKeyForId.
     */
    private int getKeyIndex(Key key) {
        if (keyboard == null) {
            return -1;
        }

        final List<Key> sortedKeys = keyboard.getSortedKeys();
        final int length = sortedKeys.size();
        for (int i = 0; i < length; i++) {
            final Key candidate = sortedKeys.get(i);
            if (candidate == key) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A key missing from the current keyboard gets index -1, and that -1 is still used as the
     * virtual id of the event source.
     */
    public AccessibilityEvent createEvent(Key key, int eventType) {
        final int index = getKeyIndex(key);
        final String description = getKeyDescription(key);

        final AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(keyboardView.getContext().getPackageName());
        event.setClassName(key.getClass().getName());
        event.setContentDescription(description);
        event.setEnabled(true);

        AccessibilityEventCompat.asRecord(event).setSource(keyboardView, index);

        return event;
    }

    @Override
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        // The "no key" sentinel has no node.
        if (virtualViewId == Integer.MAX_VALUE) {
            return null;
        }

        if (virtualViewId == HOST_VIEW_ID) {
            final AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain(keyboardView);
            ViewCompat.onInitializeAccessibilityNodeInfo(keyboardView, info);

            // Add virtual view children.
            updateScreenLocation();
            // Child ids are indices into the full sorted list, so skipped spacers leave gaps; for
            // example, keys [a, spacer, b] add only children 0 and 2. This keeps the ids
            // consistent with getKeyForId.
            final List<Key> sortedKeys = keyboard.getSortedKeys();
            final int length = sortedKeys.size();
            for (int i = 0; i < length; i++) {
                final Key key = sortedKeys.get(i);
                if (key.isSpacer()) {
                    continue;
                }
                info.addChild(keyboardView, i);
            }

            return info;
        }

        final Key key = getKeyForId(virtualViewId);
        if (key == null) {
            Log.e(TAG, "Invalid virtual view ID: " + virtualViewId);
            return null; // Invalid virtual view ID.
        }

        final String description = getKeyDescription(key);

        // The hit box is relative to the view. It is copied into the reused hitBoxRect before
        // being offset, so the key's own rect is not changed. For example, a hit box (10,20,60,80)
        // with the view at (0,1500) gives screen bounds (10,1520,60,1580).
        final Rect boundsInParent = key.getHitBox();
        hitBoxRect.set(boundsInParent);
        hitBoxRect.offset(CoordinateUtils.getX(screenLocation), CoordinateUtils.getY(screenLocation));
        final Rect boundsInScreen = hitBoxRect;

        final AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        info.setPackageName(keyboardView.getContext().getPackageName());
        info.setClassName(key.getClass().getName());
        info.setContentDescription(description);
        info.setBoundsInParent(boundsInParent);
        info.setBoundsInScreen(boundsInScreen);
        info.setParent(keyboardView);
        info.setSource(keyboardView, virtualViewId);
        info.setEnabled(key.isEnabled());
        info.setVisibleToUser(true);
        // The hovered key offers no click or long-click action; any other key offers click, and
        // long-click only when the key has long press enabled.
        if (virtualViewId != hoveredId) {
            info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (key.isLongPressEnabled()) {
                info.addAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
            }
        }
        // Focus toggles: the focused key offers only clearing focus, and every other key offers
        // taking focus.
        info.addAction((accessibilityFocusedId == virtualViewId)
                ? AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS
                : AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);

        return info;
    }

    /**
     * Keys outside the current keyboard are ignored. Otherwise the hovered id is stored and a
     * content-changed event is sent, then a hover-enter event.
     */
    public void setHoveredKey(Key key) {
        final int index = getKeyIndex(key);
        if (index == -1) {
            return;
        }

        hoveredId = index;

        sendEvent(key, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        sendEvent(key, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * The tracked hovered and focused ids are kept as they are, so after a swap they point to
     * whatever key now has the same index.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        final Key key = getKeyForId(virtualViewId);
        if (key == null) {
            return false;
        }

        return performActionForKey(key, action);
    }

    /**
     * Resets the hover and sends both events unconditionally, even if the given key was not the
     * hovered one.
     */
    public void clearHover(Key key) {
        hoveredId = Integer.MAX_VALUE;

        sendEvent(key, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        sendEvent(key, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
    }

    /**
     * The event is sent before the listener runs. The focus action stores the key's index, which
     * is -1 if the key is not in the current keyboard. Any other action returns false so the
     * framework can handle it.
     */
    boolean performActionForKey(Key key, int action) {
        switch (action) {
            case AccessibilityNodeInfo.ACTION_CLICK: {
                sendEvent(key, AccessibilityEvent.TYPE_VIEW_CLICKED);
                actionListener.onClick(key);
                return true;
            }

            case AccessibilityNodeInfo.ACTION_LONG_CLICK: {
                sendEvent(key, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
                actionListener.onLongPress(key);
                return true;
            }

            case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS: {
                accessibilityFocusedId = getKeyIndex(key);
                sendEvent(key, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                return true;
            }

            case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS: {
                accessibilityFocusedId = Integer.MAX_VALUE;
                sendEvent(key, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                return true;
            }

            default: {
                return false;
            }
        }
    }

    /**
     * Every outgoing event for a key goes through here, so its description and source index are
     * always recomputed against the current keyboard.
     */
    void sendEvent(Key key, final int eventType) {
        final AccessibilityEvent event = createEvent(key, eventType);
        eventDispatcher.sendEvent(event);
    }
}
