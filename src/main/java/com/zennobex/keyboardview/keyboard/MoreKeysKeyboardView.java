package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.utils.LayoutUtils;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.morekeys.MoreKeySpec;
import com.zennobex.keyboardview.keyboard.morekeys.MoreKeysKey;

import java.util.List;

/**
 * The view of a key's more-keys panel; its keys take the more-keys key background (slot 5). It
 * shows over the keyboard while the key is held: one row of keys as big as the key, the one
 * nearest the finger selected.
 */
public class MoreKeysKeyboardView extends BaseKeyboardView {
    private Key mSelectedKey;
    /** The panel's top left corner in the coordinates of the keyboard it belongs to. */
    private int mPanelX, mPanelY;

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.key_functional);
    }

    /** The panel's keyboard for a key of parent: its more keys in one row, in their order. */
    public static Keyboard buildKeyboard(Key key, Keyboard parent) {
        final List<MoreKeySpec> specs = key.getMoreKeys();
        final Rect cell = key.getHitBox();
        final KeyboardParams params = new KeyboardParams();
        params.mId = parent.mId;
        params.mDefaultKeyWidth = cell.width();
        params.mDefaultRowHeight = cell.height();
        params.mHorizontalGap = cell.width() - key.getWidth();
        params.mVerticalGap = cell.height() - key.getHeight();
        params.mOccupiedWidth = cell.width() * specs.size();
        params.mOccupiedHeight = cell.height() + 2;
        params.mMostCommonKeyHeight = key.getHeight();
        params.mTextSizeBase = parent.mTextSizeBase;
        params.mKeyVisualAttributes = parent.mKeyVisualAttributes;
        params.mIconsSet = parent.mIconsSet;
        for (int i = 0; i < specs.size(); i++) {
            params.mKeys.add(MoreKeysKey.fromSpec(specs.get(i), cell.width(), cell.height(), i * cell.width(), params));
        }
        return new Keyboard(params, parent.mThemeType, parent.mThemeId);
    }

    /**
     * Shows the panel of a key of parent in container, where the keyboard's top left corner is at
     * origin: centred above the key, inside the keyboard's width and the container's top; the key
     * nearest the finger (x, y in the keyboard) is selected.
     */
    public void show(Key key, Keyboard parent, ViewGroup container, int[] origin, int x, int y) {
        final Keyboard keyboard = buildKeyboard(key, parent);
        setKeyboard(keyboard);
        mSelectedKey = null;
        final int width = keyboard.mOccupiedWidth;
        final int height = keyboard.mOccupiedHeight;
        mPanelX = Math.max(0, Math.min(parent.mOccupiedWidth - width, key.getHitBox().centerX() - width / 2));
        mPanelY = Math.max(-origin[1], key.getHitBox().top - height);
        if (getParent() != container) {
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            container.addView(this, LayoutUtils.newLayoutParams(container, 0, 0));
        }
        LayoutUtils.placeViewAt(this, origin[0] + mPanelX, origin[1] + mPanelY, width, height);
        setVisibility(VISIBLE);
        onMove(x, y);
    }

    /** The finger moved to (x, y) in the keyboard: the more key nearest to it is selected. */
    public void onMove(int x, int y) {
        final Key key = getKeyboard().getKeyAt(x - mPanelX, y - mPanelY);
        if (key == mSelectedKey) return;
        if (mSelectedKey != null) {
            mSelectedKey.onReleased();
            invalidateKey(mSelectedKey);
        }
        mSelectedKey = key;
        if (key != null) {
            key.onPressed(x - mPanelX, y - mPanelY);
            invalidateKey(key);
        }
    }

    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    /** Closes the panel; the key selected last is returned (null when none). */
    public Key dismiss() {
        final Key key = mSelectedKey;
        if (key != null) key.onReleased();
        mSelectedKey = null;
        setVisibility(GONE);
        return key;
    }
}
