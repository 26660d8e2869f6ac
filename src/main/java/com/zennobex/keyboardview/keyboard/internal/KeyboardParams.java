/*
 * Gathers what parsing one layout yields: the keyboard's identity and locale, pixel sizes,
 * paddings and gaps, the most common key height, the base text size, visual attributes and icons,
 * and the parsed keys, with the shift keys also kept in a list of their own.
 */
package com.zennobex.keyboardview.keyboard.internal;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardIdentity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Everything a layout produces while it is parsed, handed to the Keyboard at the end.
 */
public class KeyboardParams {
    /**
     * Null until parsing sets it.
     */
    public KeyboardIdentity mId;
    /**
     * Starts as the JVM's default locale at creation, so a layout that never sets one keeps that.
     */
    public Locale mLocale = Locale.getDefault();
    public int mOccupiedWidth;
    public int mOccupiedHeight;
    public int mBaseWidth;
    public int mLeftPadding;
    public int mSplitGap;
    public int mTopPadding;
    public int mDefaultKeyWidth;
    public int mDefaultRowHeight;
    public int mHorizontalGap;
    public int mVerticalGap;
    public int mMostCommonKeyHeight;
    public int mTextSizeBase;
    public KeyVisualAttributes mKeyVisualAttributes;
    public IconSet mIconsSet = new IconSet();
    public final ArrayList<Key> mKeys = new ArrayList<>();
    public final ArrayList<Key> mShiftKeys = new ArrayList<>();
}
