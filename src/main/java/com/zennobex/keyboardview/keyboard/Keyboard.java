package com.zennobex.keyboardview.keyboard;

import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A laid-out keyboard: its keys in reading order and its size.
 */
public class Keyboard {
    public final KeyboardIdentity mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final int mMostCommonKeyHeight;
    public final int mVerticalGap;
    public final int mTextSizeBase;
    public final KeyVisualAttributes mKeyVisualAttributes;
    public final IconSet mIconsSet;
    public final List<Key> mShiftKeys;
    public final int mThemeType;
    public final int mThemeId;
    private final List<Key> mSortedKeys;
    private final ProximityInfo mProximityInfo = new ProximityInfo();

    public Keyboard(KeyboardParams params, int themeType, int themeId) {
        mId = params.mId;
        mOccupiedWidth = params.mOccupiedWidth;
        mOccupiedHeight = params.mOccupiedHeight;
        mMostCommonKeyHeight = params.mMostCommonKeyHeight;
        mVerticalGap = params.mVerticalGap;
        mTextSizeBase = params.mTextSizeBase;
        mKeyVisualAttributes = params.mKeyVisualAttributes;
        mIconsSet = params.mIconsSet;
        mShiftKeys = Collections.unmodifiableList(new ArrayList<>(params.mShiftKeys));
        mSortedKeys = Collections.unmodifiableList(new ArrayList<>(params.mKeys));
        mThemeType = themeType;
        mThemeId = themeId;
    }

    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    public boolean hasKey(Key key) {
        return getSortedKeys().contains(key);
    }

    /** The first key sending the code, or null. */
    public Key getKey(int code) {
        for (Key key : getSortedKeys()) {
            if (key.getCode() == code) return key;
        }
        return null;
    }

    /**
     * The key under a point in keyboard coordinates: the key whose cell holds it (on an edge
     * shared by two cells, the later key), else the nearest key, else null when there is none.
     */
    public Key getKeyAt(int x, int y) {
        Key nearest = null;
        int best = Integer.MAX_VALUE;
        for (Key key : getSortedKeys()) {
            if (key.isSpacer()) continue;
            final int distance = key.squaredDistanceToEdge(x, y);
            if (distance <= best) {
                best = distance;
                nearest = key;
            }
        }
        return nearest;
    }

    public ProximityInfo getProximityInfo() {
        return mProximityInfo;
    }

    /** No key of these layouts changes with the text around the cursor, so nothing changes here. */
    public boolean updateKeyboardDeformableKeyAndDeformableMoreKey(String deformableKeys) {
        return false;
    }
}
