/*
 * Models one key: its code, label, hint, icon, more keys and flags, plus its geometry. A key is
 * built either from a layout's typed attributes with a style fallback, or directly in code. Both
 * constructors inset the drawn rectangle by half the gaps inside a hit box that covers the whole
 * cell, and compute the hash last. Touch code marks the key pressed through onPressed and
 * onReleased. The drawing code then asks the select methods for the background, colours and sizes,
 * which depend on the background type, the label flags and the pressed state.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;
import com.zennobex.keyboardview.keyboard.internal.KeyboardMetrics;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardStyle;
import com.zennobex.keyboardview.keyboard.morekeys.MoreKeySpec;
import com.zennobex.keyboardview.theme.external.ExternalTheme.ThemeScale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One key of a keyboard: what it sends, how it is labelled and where it sits. x/y/width/height are
 * the drawn area; the hit box is the whole cell including the gaps.
 */
public class Key {
    /**
     * Negative codes are function keys; positive ones are code points, CODE_ENTER being the
     * newline character; CODE_UNSPECIFIED marks a key with no code of its own.
     */
    public static final int CODE_UNSPECIFIED = 0;
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_SYMBOL_SHIFT = -13;
    public static final int CODE_ALPHA_FROM_EMOJI = -14;
    public static final int CODE_MORE_SYMBOLS = -16;
    public static final int CODE_PINYIN_SEPARATOR = -21;
    public static final int CODE_ENTER = 10;
    /**
     * Choose among the normal, functional and spacebar drawables, and between the normal and
     * functional text colours.
     */
    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_FUNCTIONAL = 1;
    public static final int BACKGROUND_SPACEBAR = 2;

    /**
     * Bits of mLabelFlags; the alignment and aspect-ratio bits are also OR'd with the keyboard's
     * default flags.
     */
    static final int LABEL_ALIGN_HINT_BOTTOM = 0x02;
    static final int LABEL_ALIGN_HINT_CENTER_VERTICAL = 0x04;
    static final int LABEL_KEEP_BACKGROUND_ASPECT_RATIO = 0x08;
    static final int LABEL_AUTO_SCALE = 0x10;
    static final int LABEL_FOLLOW_KEY_LETTER_RATIO = 0x20;
    static final int LABEL_HAS_POPUP_HINT = 0x40;
    static final int LABEL_HAS_SHIFTED_LETTER_HINT = 0x80;
    static final int LABEL_PRESERVE_CASE = 0x100;
    static final int LABEL_SMALL_ICON = 0x200;
    /**
     * Bits of mActionFlags, a separate field, so reusing the values of label bits does not clash.
     */
    static final int ACTION_ALT_CODE_WHILE_TYPING = 0x04;
    static final int ACTION_ENABLE_LONG_PRESS = 0x08;

    private final int mCode;
    private String mLabel;
    private final String mHintLabel;
    private final String mOutputText;
    private final ArrayList<MoreKeySpec> mMoreKeys;
    private int mIconId;
    private final int mLabelFlags;
    private final int mActionFlags;
    private final int mBackgroundType;
    private final KeyVisualAttributes mVisualAttributes;
    private final int mX, mY, mWidth, mHeight;
    /**
     * The whole cell including gaps; isOnKey and squaredDistanceToEdge measure against it rather
     * than the drawn area.
     */
    private final Rect mHitBox = new Rect();
    /**
     * Shown by getLabel in place of mLabel; it takes no part in the hash or in equals.
     */
    private String mForcedLabel;
    private boolean mPressed;
    private boolean mEnabled = true;
    private int mDownX, mDownY;
    /**
     * Set once at the end of each constructor; later setLabel or setIconId calls leave it as it
     * was.
     */
    public int mHashCode;

    /**
     * A key parsed from a layout: keySpec (a label, or null to read keyLabel) and the key's own
     * attributes, falling back to its named style; metrics give the row position.
     */
    public Key(Context context, String keySpec, TypedArray keyAttrs, KeyboardStyle style,
               KeyboardParams params, KeyboardMetrics metrics) {
        // Shifted only when the keyboard id is known and is an alphabet-shifted one.
        final boolean shifted = params.mId != null && params.mId.isAlphabetShifted();
        mLabelFlags = style.getFlags(keyAttrs, R.styleable.Keyboard_Key_keyLabelFlags);
        mActionFlags = style.getFlags(keyAttrs, R.styleable.Keyboard_Key_keyActionFlags);
        mBackgroundType = style.getInt(keyAttrs, R.styleable.Keyboard_Key_keyBackgroundType, BACKGROUND_NORMAL);
        // A keySpec given by the caller wins over the keyLabel attribute.
        String label = keySpec != null ? keySpec : style.getString(keyAttrs, R.styleable.Keyboard_Key_keyLabel);
        final Locale locale = params.mLocale;
        // Upper-cased with the keyboard's locale unless LABEL_PRESERVE_CASE is set, so with a
        // Turkish locale "i" becomes "İ".
        if (shifted && label != null && (mLabelFlags & LABEL_PRESERVE_CASE) == 0) {
            label = label.toUpperCase(locale);
        }
        mLabel = label;
        mHintLabel = style.getString(keyAttrs, R.styleable.Keyboard_Key_keyHintLabel);
        // The more keys get the locale only when the label was upper-cased too, and null
        // otherwise.
        mMoreKeys = MoreKeySpec.parseAll(style.getString(keyAttrs, R.styleable.Keyboard_Key_moreKeys),
                shifted && (mLabelFlags & LABEL_PRESERVE_CASE) == 0 ? locale : null);
        mOutputText = style.getString(keyAttrs, R.styleable.Keyboard_Key_keyOutputText);
        mIconId = IconSet.getIconId(style.getString(keyAttrs, R.styleable.Keyboard_Key_keyIcon));
        // An explicit code attribute wins. Otherwise a label of one code point gives that code
        // point, taken after upper-casing, so a shifted "q" gives 81 ("Q"). Failing that, output
        // text gives CODE_OUTPUT_TEXT, and otherwise the key stays unspecified.
        final int code = style.getInt(keyAttrs, R.styleable.Keyboard_Key_code, CODE_UNSPECIFIED);
        if (code != CODE_UNSPECIFIED) {
            mCode = code;
        } else if (!TextUtils.isEmpty(label) && label.codePointCount(0, label.length()) == 1) {
            mCode = label.codePointAt(0);
        } else {
            mCode = mOutputText != null ? CODE_OUTPUT_TEXT : CODE_UNSPECIFIED;
        }
        mVisualAttributes = KeyVisualAttributes.fromTypedArray(keyAttrs, style);

        // With cell x 100, y 50, key width 60, row height 80 and gaps 6 and 10, the key draws at
        // 103,55 sized 54x70, while its hit box spans 100 to 160 and 50 to 130.
        final int keyWidth = metrics.getKeyWidth(keyAttrs, style);
        mX = metrics.getX() + params.mHorizontalGap / 2;
        mY = metrics.getY() + params.mVerticalGap / 2;
        mWidth = keyWidth - params.mHorizontalGap;
        mHeight = metrics.getRowHeight() - params.mVerticalGap;
        mHitBox.set(metrics.getX(), metrics.getY(), metrics.getX() + keyWidth, metrics.getY() + metrics.getRowHeight());
        // Must follow every read of metrics.getX, since it moves the position on to the next key's
        // cell.
        metrics.advance(keyWidth);
        // Last, because it reads the fields set above.
        mHashCode = computeHashCode();
    }

    /**
     * A key made in code (no layout): label, icon, code and texts, at x/y with the given size and
     * gaps; the default width and height are those of the keyboard the key belongs to.
     */
    public Key(String label, int iconId, int code, String outputText, String hintLabel, int x, int y,
               int width, int height, int defaultWidth, int defaultHeight, int horizontalGap, int verticalGap) {
        mLabel = label;
        mIconId = iconId;
        mCode = code;
        mOutputText = outputText;
        mHintLabel = hintLabel;
        mMoreKeys = null;
        mLabelFlags = 0;
        mActionFlags = 0;
        mBackgroundType = BACKGROUND_NORMAL;
        mVisualAttributes = null;
        // A width or height of 0 or less falls back to the keyboard's default; width 0, default 90
        // and gap 8 give a drawn width of 82 and a hit box from x to x+90.
        mX = x + horizontalGap / 2;
        mY = y + verticalGap / 2;
        mWidth = (width > 0 ? width : defaultWidth) - horizontalGap;
        mHeight = (height > 0 ? height : defaultHeight) - verticalGap;
        mHitBox.set(x, y, x + mWidth + horizontalGap, y + mHeight + verticalGap);
        mHashCode = computeHashCode();
    }

    private int computeHashCode() {
        // Covers position, size, code, label, hint, icon and background type; the forced label,
        // the flags and the pressed state do not count.
        return java.util.Arrays.hashCode(new Object[] {mX, mY, mWidth, mHeight, mCode, mLabel, mHintLabel, mIconId, mBackgroundType});
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Key)) return false;
        final Key k = (Key) o;
        // The cached hashes are compared first, then position, code and label must match, so size,
        // hint and icon count only through the hash.
        return k.mHashCode == mHashCode && k.mX == mX && k.mY == mY && k.mCode == mCode
                && TextUtils.equals(k.mLabel, mLabel);
    }

    @Override
    public String toString() {
        // Falls back to the icon's name for keys without a label.
        return (mLabel != null ? mLabel : IconSet.getIconName(mIconId)) + "/" + mCode;
    }

    public int getCode() { return mCode; }
    /**
     * A forced label, when set, hides mLabel here, and so also in the preview label and the text
     * size choice.
     */
    public String getLabel() { return mForcedLabel != null ? mForcedLabel : mLabel; }
    public String getHintLabel() { return mHintLabel; }
    public String getOutputText() { return mOutputText; }
    public String getPreviewLabel() { return getLabel(); }
    public int getIconId() { return mIconId; }
    /** The more keys a long press offers; null for none. */
    public List<MoreKeySpec> getMoreKeys() { return mMoreKeys; }
    public int getMoreKeysLength() { return mMoreKeys == null ? 0 : mMoreKeys.size(); }
    public int getX() { return mX; }
    public int getY() { return mY; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public int getDrawX() { return mX; }
    public int getDrawWidth() { return mWidth; }
    public Rect getHitBox() { return mHitBox; }
    public int getDownX() { return mDownX; }
    public int getDownY() { return mDownY; }
    public KeyVisualAttributes getVisualAttributes() { return mVisualAttributes; }

    /** Shows the given text in place of the label; null shows the label again. */
    public void setForceKeyDisplayLabel(String label) { mForcedLabel = label; }

    /**
     * Package-private; mHashCode keeps the value computed from the old icon or label.
     */
    void setIconId(int iconId) { mIconId = iconId; }
    void setLabel(String label) { mLabel = label; }

    /**
     * Remembers where the touch landed; onReleased clears only the pressed state, so getDownX and
     * getDownY keep the last press point.
     */
    public void onPressed(int x, int y) {
        mPressed = true;
        mDownX = x;
        mDownY = y;
    }

    public void onReleased() { mPressed = false; }

    public boolean isPressed() { return mPressed; }
    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    /**
     * Keyboard.getKeyAt skips spacer keys, and this class is never one.
     */
    public boolean isSpacer() { return false; }
    public boolean isSmallIcon() { return (mLabelFlags & LABEL_SMALL_ICON) != 0; }
    public boolean isNormalKey() { return mBackgroundType == BACKGROUND_NORMAL; }
    public boolean isLongPressEnabled() { return (mActionFlags & ACTION_ENABLE_LONG_PRESS) != 0; }
    public boolean altCodeWhileTyping() { return (mActionFlags & ACTION_ALT_CODE_WHILE_TYPING) != 0; }
    public boolean needsAutoScale() { return (mLabelFlags & LABEL_AUTO_SCALE) != 0; }
    public boolean hasPopupHint() { return (mLabelFlags & LABEL_HAS_POPUP_HINT) != 0; }
    /**
     * Both checks use the same hint label; LABEL_HAS_SHIFTED_LETTER_HINT decides which one holds,
     * so at most one is true.
     */
    public boolean hasHintLabel() { return !TextUtils.isEmpty(mHintLabel) && (mLabelFlags & LABEL_HAS_SHIFTED_LETTER_HINT) == 0; }
    public boolean hasShiftedLetterHint() { return !TextUtils.isEmpty(mHintLabel) && (mLabelFlags & LABEL_HAS_SHIFTED_LETTER_HINT) != 0; }
    /**
     * An enter key that has both a label and an icon.
     */
    public boolean hasCustomActionLabel() { return mCode == CODE_ENTER && mLabel != null && mIconId != IconSet.ICON_UNDEFINED; }

    /**
     * The key's flags and the keyboard's defaults are OR'd, so either can turn the alignment on.
     */
    public boolean isAlignHintLabelToCenterVertical(int defaultLabelFlags) {
        return ((mLabelFlags | defaultLabelFlags) & LABEL_ALIGN_HINT_CENTER_VERTICAL) != 0;
    }

    public boolean isAlignHintLabelToBottom(int defaultLabelFlags) {
        return ((mLabelFlags | defaultLabelFlags) & LABEL_ALIGN_HINT_BOTTOM) != 0;
    }

    public boolean needsToKeepBackgroundAspectRatio(int defaultLabelFlags) {
        return ((mLabelFlags | defaultLabelFlags) & LABEL_KEEP_BACKGROUND_ASPECT_RATIO) != 0;
    }

    /** Whether the point lies in this key's cell (edges included). */
    public boolean isOnKey(int x, int y) {
        // Edges are inclusive, so a point on the line between two cells lies on both keys.
        return x >= mHitBox.left && x <= mHitBox.right && y >= mHitBox.top && y <= mHitBox.bottom;
    }

    /** Squared distance from the point to the nearest edge of the cell; 0 inside. */
    public int squaredDistanceToEdge(int x, int y) {
        // Zero along an axis when the point falls within the box's span; with a box from 100 to
        // 160 by 50 to 130, the point 170,40 gives 10 and 10, so 200.
        final int dx = x < mHitBox.left ? mHitBox.left - x : Math.max(0, x - mHitBox.right);
        final int dy = y < mHitBox.top ? mHitBox.top - y : Math.max(0, y - mHitBox.bottom);
        return dx * dx + dy * dy;
    }

    public Drawable getIcon(IconSet iconSet, int alpha) {
        // Null when the key has no icon or no icon set is given; the alpha goes onto the drawable
        // the set returns.
        if (mIconId == IconSet.ICON_UNDEFINED || iconSet == null) return null;
        final Drawable icon = iconSet.getIconDrawable(mIconId);
        if (icon != null) icon.setAlpha(alpha);
        return icon;
    }

    public Drawable getPreviewIcon(IconSet iconSet) {
        // A labelled key previews its label, so an icon is given only for keys without one, at
        // full opacity 255.
        return mLabel != null ? null : getIcon(iconSet, 255);
    }

    /** Picks the background for this key's type and puts it in this key's pressed state. */
    public Drawable selectBackgroundDrawable(Drawable normal, Drawable functional, Drawable spacebar) {
        final Drawable background = mBackgroundType == BACKGROUND_FUNCTIONAL ? functional
                : mBackgroundType == BACKGROUND_SPACEBAR ? spacebar : normal;
        if (background != null) {
            // The state is set on every call, so a drawable left pressed by an earlier call goes
            // back to its normal state for an unpressed key.
            background.setState(mPressed ? new int[] {android.R.attr.state_pressed} : new int[0]);
        }
        return background;
    }

    public ThemeScale[] selectLottieDrawableInfo(ThemeScale[] normal, ThemeScale[] functional, ThemeScale[] spacebar) {
        // Same choice by background type as selectBackgroundDrawable, with no state to set.
        return mBackgroundType == BACKGROUND_FUNCTIONAL ? functional
                : mBackgroundType == BACKGROUND_SPACEBAR ? spacebar : normal;
    }

    public int selectTextColor(KeyDrawParams params) {
        // A pressed text colour of 0 means none, so the usual choice by background type applies.
        if (mPressed && params.pressedTextColor != 0) return params.pressedTextColor;
        return mBackgroundType == BACKGROUND_NORMAL ? params.textColor : params.functionalTextColor;
    }

    public Typeface selectTypeface(KeyDrawParams params) {
        return params.typeface;
    }

    public int selectTextSize(KeyDrawParams params) {
        final String label = getLabel();
        // A label of one code point, such as "a", uses the letter size; a longer one, such as
        // "abc", goes to getLabelTextSize.
        if (label != null && label.codePointCount(0, label.length()) == 1) return params.letterSize;
        return getLabelTextSize(params);
    }

    protected int getLabelTextSize(KeyDrawParams params) {
        // LABEL_FOLLOW_KEY_LETTER_RATIO makes longer labels use the letter size too.
        return (mLabelFlags & LABEL_FOLLOW_KEY_LETTER_RATIO) != 0 ? params.letterSize : params.labelSize;
    }

    public int selectHintTextSize(KeyDrawParams params) {
        return params.hintLabelSize;
    }

    public int selectHintTextColor(KeyDrawParams params) {
        return params.hintLabelColor;
    }

    public float selectPreviewTextSize(KeyDrawParams params) {
        return params.previewTextSize;
    }

    public Typeface selectPreviewTypeface(KeyDrawParams params) {
        return params.typeface;
    }
}
