package com.zennobex.keyboardview.keyboard.emoji;

import android.text.TextUtils;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the emoji palette: its emoji as keys in a grid, row by row. The recents page starts
 * empty and takes the emoji typed, the latest first, up to a page of them.
 */
public final class EmojiKeyboard extends Keyboard {
    private final int columns, maxKeys, keyWidth, keyHeight;
    private final ArrayList<Key> keys = new ArrayList<>();
    private final List<Key> sortedKeys = Collections.unmodifiableList(keys);
    private final ArrayList<Key> pendingKeys = new ArrayList<>();

    EmojiKeyboard(KeyboardParams params, int columns, int rows, List<String> emoji, int themeType, int themeId) {
        super(params, themeType, themeId);
        this.columns = columns;
        maxKeys = columns * rows;
        keyWidth = params.mDefaultKeyWidth;
        keyHeight = params.mDefaultRowHeight;
        for (String label : emoji) keys.add(newKey(label, keys.size()));
    }

    /** The key typing the emoji at that place of the grid: its code point, or its text. */
    private Key newKey(String label, int index) {
        final boolean oneCodePoint = label.codePointCount(0, label.length()) == 1;
        return new Key(label, IconSet.ICON_UNDEFINED, oneCodePoint ? label.codePointAt(0) : Key.CODE_OUTPUT_TEXT,
                oneCodePoint ? null : label, null, index % columns * keyWidth, index / columns * keyHeight,
                keyWidth, keyHeight, keyWidth, keyHeight, 0, 0);
    }

    /** The keys as they are now; the same list follows the recents as they change. */
    @Override
    public List<Key> getSortedKeys() {
        return sortedKeys;
    }

    /** Puts the key's emoji first (found further on, it moves); past a page the oldest drops. */
    public void addKeyFirst(Key key) {
        for (int i = keys.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(keys.get(i).getLabel(), key.getLabel())) keys.remove(i);
        }
        keys.add(0, key);
        if (keys.size() > maxKeys) keys.remove(maxKeys);
        for (int i = 0; i < keys.size(); i++) keys.set(i, newKey(keys.get(i).getLabel(), i));
    }

    /** A key to add first later, so that the keys on screen keep their places until then. */
    public void addPendingKey(Key key) {
        pendingKeys.add(key);
    }

    /** Adds the pending keys first, in the order they came. */
    public void flushPendingRecentKeys() {
        for (Key key : pendingKeys) addKeyFirst(key);
        pendingKeys.clear();
    }
}
