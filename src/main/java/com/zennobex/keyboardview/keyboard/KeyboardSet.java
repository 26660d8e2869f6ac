/*
 * Builds keyboards from XML layouts and caches them in one map shared by every instance.
 * KeyboardBuilder collects the context, field, screen width, margins, language and display flags,
 * and build() runs the constructor. The constructor derives the field's mode, the locale, the
 * layout set, the keyboard's width and height, and a cache key that joins them. getKeyboard adds
 * the element id and the theme id to that key; on a miss it runs parse, which sets the geometry
 * from the theme's Keyboard style. parseLayout then walks the XML, following include tags
 * recursively, and builds rows and keys, while adjustKey marks the shift and enter keys. The row
 * position mRowY is instance state, reset by parse and advanced by parseLayout.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import app.ime.core.ImeConfig;
import app.ime.core.utils.LocaleParser;
import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;
import com.zennobex.keyboardview.keyboard.internal.KeyboardMetrics;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardStyle;

import keyboard.theme.ThemeEntry;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Locale;

/**
 * The keyboards of one field and language: the alphabet of the language's layout set (qwerty,
 * qwertz, azerty) in its shift states, the symbol pages, or the number or phone pad, each built
 * from its XML layout on first use and cached until the theme or the layouts change.
 */
public final class KeyboardSet {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    /**
     * Value 4 is the bound KeyboardIdentity.isAlphabetKeyboard tests: text, URL and email fields
     * (0 to 2) get alphabet keyboards, while phone and number fields do not.
     */
    public static final int MODE_PHONE = 4;
    public static final int MODE_NUMBER = 5;

    /**
     * Shared by all KeyboardSets and keyed by the full cache key. Only clearCache removes entries,
     * so any field, size or theme that has been seen keeps its keyboards until then.
     */
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final EditorInfo mEditorInfo;
    private final int mEditorMode;
    private final Object mImeConfig;
    private final Locale mLocale;
    private final String mLayoutSet;
    /**
     * mWidth excludes both horizontal margins; mHeight is the key area's height before the
     * vertical margins are added.
     */
    private final int mWidth, mHeight, mMarginX, mMarginY;
    private final boolean mSplit;
    private final String mCacheKey;
    /**
     * Top of the row being built. parse resets it, and each closing Row tag moves it down,
     * including rows inside included layouts, because the recursion shares this one field.
     */
    private int mRowY;

    private KeyboardSet(KeyboardBuilder builder) {
        mContext = builder.context;
        mEditorInfo = builder.editorInfo;
        mEditorMode = getEditorMode(builder.editorInfo);
        mImeConfig = builder.imeConfig;
        // With no ImeConfig, or one without a locale, the device default locale names the
        // language.
        mLocale = builder.imeConfig != null && builder.imeConfig.getLocale() != null ? builder.imeConfig.getLocale() : Locale.getDefault();
        final String layoutSet = builder.imeConfig == null ? null : LocaleParser.getLayoutName(builder.imeConfig.getSubtype());
        // Falls back to qwerty when there is no ImeConfig or the subtype yields an empty layout
        // name.
        mLayoutSet = TextUtils.isEmpty(layoutSet) ? "qwerty" : layoutSet;
        mMarginX = builder.marginX;
        mMarginY = builder.marginY;
        // For example, a 1080 pixel screen with marginX 20 leaves a width of 1040.
        mWidth = builder.screenWidth - 2 * builder.marginX;
        final TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.Keyboard, R.attr.keyboardStyle, R.style.Keyboard);
        // The style's keyboardHeight is scaled by the ratio: 250 at ratio 0.8 gives 200, and a
        // compact keyboard then becomes 180 after rounding.
        final float height = a.getDimension(R.styleable.Keyboard_keyboardHeight, 0) * builder.heightRatio;
        a.recycle();
        mHeight = Math.round(builder.compact ? height * 0.9f : height);
        mSplit = builder.split;
        // The key must include everything that changes a built keyboard. For example, qwerty,
        // en_US, text mode, 1040x200, margins 20,10, suggestions on, imeOptions 6 and inputType 1
        // give "qwertyen_US0/1040x200+20,10g6,1/".
        mCacheKey = mLayoutSet + mLocale + mEditorMode + "/" + mWidth + "x" + mHeight + "+" + mMarginX + "," + mMarginY
                + (mSplit ? "s" : "") + (builder.floating ? "f" : "") + (builder.suggestions ? "g" : "")
                + (mEditorInfo == null ? 0 : mEditorInfo.imeOptions) + ","
                + (mEditorInfo == null ? 0 : mEditorInfo.inputType) + "/";
    }

    /** Keyboards are kept per theme; a new theme drops them. */
    public static void clearCache() {
        // Dropped keyboards are rebuilt from their layouts on the next getKeyboard call.
        sKeyboardCache.clear();
    }

    /** The layouts changed (split on or off): every keyboard is built again. */
    public static void invalidateLayouts() {
        // Layout changes need the same full rebuild that a theme change does.
        clearCache();
    }

    static int getEditorMode(EditorInfo editorInfo) {
        // A missing EditorInfo is treated as a plain text field.
        final int type = editorInfo == null ? InputType.TYPE_CLASS_TEXT : editorInfo.inputType;
        // The input class is checked first: number and datetime get the number pad, and phone gets
        // the phone pad. Every other class is decided by its text variation.
        switch (type & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                return MODE_NUMBER;
            case InputType.TYPE_CLASS_PHONE:
                return MODE_PHONE;
            default:
                final int variation = type & InputType.TYPE_MASK_VARIATION;
                // Both plain and web email variations map to MODE_EMAIL, URI maps to MODE_URL, and
                // anything else maps to MODE_TEXT.
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) return MODE_EMAIL;
                return variation == InputType.TYPE_TEXT_VARIATION_URI ? MODE_URL : MODE_TEXT;
        }
    }

    /** The keyboard height without the margins. */
    public int getKeyboardHeight() {
        // Adds both vertical margins: a height of 200 with marginY 10 gives 220, the same value
        // parse stores as the occupied height.
        return mHeight + 2 * mMarginY;
    }

    /** The field's mode (MODE_TEXT, MODE_NUMBER...). */
    public int getMode() {
        return mEditorMode;
    }

    private int getLayoutId(int mode) {
        // Number and phone fields ignore the element id, so every mode yields the same pad.
        if (mEditorMode == MODE_NUMBER) return R.xml.kbd_number;
        if (mEditorMode == MODE_PHONE) return R.xml.kbd_phone;
        switch (mode) {
            case 5: return R.xml.kbd_symbols;
            case 6: return R.xml.kbd_symbols_shift;
            case 27: return R.xml.kbd_symbols_more1;
            case 28: return R.xml.kbd_symbols_more2;
            case 29: return R.xml.kbd_symbols_more3;
            default:
                // The language's own variant of the set (kbd_qwerty_zh) comes first.
                int id = mContext.getResources().getIdentifier("kbd_" + mLayoutSet + "_" + mLocale.getLanguage(), "xml", mContext.getPackageName());
                if (id == 0) id = mContext.getResources().getIdentifier("kbd_" + mLayoutSet, "xml", mContext.getPackageName());
                return id != 0 ? id : R.xml.kbd_qwerty;
        }
    }

    /** The keyboard for the element id (mode), built from its layout on first use. */
    public Keyboard getKeyboard(int mode) {
        // The theme id is part of the key, so a theme change misses the cache even if clearCache
        // is never called.
        final ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        // The mode and theme id are appended: element 5 under theme 3 adds "5/3" to the set's key.
        final String key = mCacheKey + mode + "/" + (theme == null ? 0 : theme.getId());
        Keyboard keyboard = sKeyboardCache.get(key);
        if (keyboard == null) {
            final KeyboardParams params = new KeyboardParams();
            params.mId = new KeyboardIdentity(mode, mImeConfig, mEditorMode, mEditorInfo);
            params.mLocale = mLocale;
            try {
                // Any parse failure becomes a BuildException naming the mode and layout set.
                // Nothing is cached then, so the next call tries the build again.
                parse(getLayoutId(mode), params);
            } catch (Exception e) {
                throw new BuildException("cannot build keyboard " + mode + " of " + mLayoutSet, e);
            }
            // Without a theme, the keyboard gets 0 for both the theme type and the theme id.
            keyboard = new Keyboard(params, theme == null ? 0 : theme.getType(), theme == null ? 0 : theme.getId());
            sKeyboardCache.put(key, keyboard);
        }
        return keyboard;
    }

    private void parse(int layoutId, KeyboardParams p) throws Exception {
        final TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.Keyboard, R.attr.keyboardStyle, R.style.Keyboard);
        // A split keyboard keeps four fifths for keys: a width of 1040 gives 832, leaving a 208
        // pixel gap.
        p.mBaseWidth = mSplit ? mWidth * 4 / 5 : mWidth;
        p.mSplitGap = mWidth - p.mBaseWidth;
        p.mLeftPadding = mMarginX;
        p.mTopPadding = mMarginY;
        p.mOccupiedWidth = mWidth + 2 * mMarginX;
        p.mOccupiedHeight = mHeight + 2 * mMarginY;
        // Integer division: a base width of 832 gives default keys 83 pixels wide.
        p.mDefaultKeyWidth = p.mBaseWidth / 10;
        // Row height is a fraction of the keyboard height and defaults to a quarter: 200 gives 50.
        p.mDefaultRowHeight = Math.round(a.getFraction(R.styleable.Keyboard_rowHeight, mHeight, mHeight, mHeight / 4f));
        // Gaps are fractions of the width and height and are 0 when the style sets none.
        p.mHorizontalGap = Math.round(a.getFraction(R.styleable.Keyboard_horizontalGap, mWidth, mWidth, 0));
        p.mVerticalGap = Math.round(a.getFraction(R.styleable.Keyboard_verticalGap, mHeight, mHeight, 0));
        // Key height, which also serves as the base text size, is the row height minus the
        // vertical gap: 50 - 5 = 45.
        p.mMostCommonKeyHeight = p.mTextSizeBase = p.mDefaultRowHeight - p.mVerticalGap;
        p.mIconsSet.loadIcons(a);
        a.recycle();
        // Each keyboard starts its rows just below the top margin.
        mRowY = p.mTopPadding;
        // A fresh style map per keyboard, passed on into includes, so a KeyStyle declared in an
        // included file serves keys that come after it.
        parseLayout(layoutId, p, new HashMap<>());
    }

    private void parseLayout(int layoutId, KeyboardParams p, HashMap<String, KeyboardStyle> styles) throws Exception {
        final XmlResourceParser parser = mContext.getResources().getXml(layoutId);
        try {
            KeyboardMetrics row = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Closing Row tags are handled before the start-tag filter below; the row's height
                // moves mRowY down for the next row.
                if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName()) && row != null) {
                    mRowY += row.getRowHeight();
                    row = null;
                }
                if (event != XmlPullParser.START_TAG) continue;
                final String tag = parser.getName();
                final AttributeSet attrs = Xml.asAttributeSet(parser);
                if ("include".equals(tag)) {
                    // Recurses with the same params and styles, using the include's layout
                    // resource (0 if absent). Because row is local to each call, keys in an
                    // included file need their own Row.
                    parseLayout(attrs.getAttributeResourceValue(null, "layout", 0), p, styles);
                    continue;
                }
                // The merge element is skipped, so its children are read as though they were at
                // the file's top level.
                if ("merge".equals(tag)) continue;
                if ("Row".equals(tag)) {
                    row = new KeyboardMetrics(p, mRowY, p.mDefaultRowHeight);
                    continue;
                }
                // Every remaining tag (Keyboard, KeyStyle, keys, Spacer) is read through the Key
                // styleable.
                final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key);
                try {
                    final String styleName = a.getString(R.styleable.Keyboard_Key_keyStyle);
                    if ("Keyboard".equals(tag)) {
                        // Only the first Keyboard tag's visual attributes are kept, so an included
                        // layout cannot replace the outer one's.
                        if (p.mKeyVisualAttributes == null) p.mKeyVisualAttributes = KeyVisualAttributes.fromTypedArray(a);
                    } else if ("KeyStyle".equals(tag)) {
                        // A later KeyStyle with the same name replaces an earlier one. Styles are
                        // looked up when each key is parsed, so a style must come before the keys
                        // that use it.
                        styles.put(styleName, new KeyboardStyle(a));
                    } else if (row == null) {
                        // Any key-like tag outside a Row fails the whole keyboard build.
                        throw new BuildException(tag + " outside of a Row", null);
                    } else {
                        // Keys without a keyStyle use KeyboardStyle.EMPTY, while an undeclared
                        // style name fails the build.
                        final KeyboardStyle style = styleName == null ? KeyboardStyle.EMPTY : styles.get(styleName);
                        if (style == null) throw new BuildException("unknown key style " + styleName, null);
                        // Keys are added in document order; only ordinary keys pass through
                        // adjustKey, and spacers do not.
                        p.mKeys.add("Spacer".equals(tag) ? new SpecialKeys.SpacerKey(mContext, a, style, p, row)
                                : adjustKey(new Key(mContext, null, a, style, p, row), p));
                    }
                } finally {
                    // Recycled in finally so that a failing key still returns its TypedArray.
                    a.recycle();
                }
            }
        } finally {
            // The parser is closed on failure too, including in each nested include.
            parser.close();
        }
    }

    /** Shows the shift state on the shift keys and the field's action on the enter key. */
    private Key adjustKey(Key key, KeyboardParams p) {
        // Every shift key is collected into mShiftKeys. On alphabet keyboards, modes 1 to 4 get
        // the shifted icon, and modes 3 and 4 also get the locked label.
        if (key.getCode() == Key.CODE_SHIFT) {
            p.mShiftKeys.add(key);
            if (p.mId.isAlphabetShifted()) key.setIconId(IconSet.getIconId("shift_key_shifted"));
            if (p.mId.isShiftLocked()) key.setLabel(mContext.getString(R.string.label_shift_locked));
        } else if (key.getCode() == Key.CODE_ENTER && mEditorInfo != null) {
            final int action = mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            // An actionLabel supplied by the app takes precedence over the standard action labels.
            if (!TextUtils.isEmpty(mEditorInfo.actionLabel)) {
                key.setLabel(mEditorInfo.actionLabel.toString());
            } else if (action > EditorInfo.IME_ACTION_NONE && action <= EditorInfo.IME_ACTION_PREVIOUS
                    && (mEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                // IME_ACTION_GO (2) through IME_ACTION_PREVIOUS (7) index the array at 0 to 5, so
                // SEARCH (3) takes entry 1. Unspecified and NONE, or the NO_ENTER_ACTION flag,
                // leave the layout's own label.
                key.setLabel(mContext.getResources().getStringArray(R.array.enter_action_labels)[action - EditorInfo.IME_ACTION_GO]);
            }
        }
        return key;
    }

    /** A layout that cannot be read or built. */
    public static final class BuildException extends RuntimeException {
        /**
         * The same text as the exception message.
         */
        public final String reason;

        public BuildException(String reason, Throwable cause) {
            super(reason, cause);
            this.reason = reason;
        }
    }

    /** Collects what a KeyboardSet is built from. */
    public static final class KeyboardBuilder {
        final Context context;
        final EditorInfo editorInfo;
        int screenWidth;
        int marginX, marginY;
        ImeConfig imeConfig;
        /**
         * Defaults to 1, which keeps the style's height unchanged.
         */
        float heightRatio = 1f;
        boolean floating, compact, split, suggestions;

        public KeyboardBuilder(Context context, EditorInfo editorInfo) {
            this.context = context;
            this.editorInfo = editorInfo;
        }

        /** The height is that of the theme's keyboard style; only the width is taken here. */
        public KeyboardBuilder setScreenSize(int width, int height) {
            screenWidth = width;
            return this;
        }

        public KeyboardBuilder setMargins(int x, int y) {
            marginX = x;
            marginY = y;
            return this;
        }

        /** The language: its locale, its layout set and the identity of its keyboards. */
        public KeyboardBuilder setImeConfig(ImeConfig imeConfig) {
            this.imeConfig = imeConfig;
            return this;
        }

        public KeyboardBuilder setHeightRatio(float ratio) {
            heightRatio = ratio;
            return this;
        }

        public KeyboardBuilder setFloating(boolean floating) {
            this.floating = floating;
            return this;
        }

        /** A compact keyboard is a tenth lower. */
        public KeyboardBuilder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        /** A split keyboard leaves a fifth of its width free in the middle. */
        public KeyboardBuilder setSplitLayout(boolean split) {
            this.split = split;
            return this;
        }

        public KeyboardBuilder setSuggestionsEnabled(boolean enabled) {
            suggestions = enabled;
            return this;
        }

        /**
         * The constructor reads the keyboard style from the context's theme, so the height is
         * fixed at build time.
         */
        public KeyboardSet build() {
            return new KeyboardSet(this);
        }
    }
}
