/*
 * Answers theme queries from keyboard views, each keyed by an integer property id or a key-icon
 * name. Every public getter dispatches on the theme type to a private lookup. When that lookup
 * returns its not-found marker, the getter falls back to a value from the caller, a TypedArray
 * entry or a resource. For some ids with scale data, drawable lookups wrap that data in
 * ThemedDrawables and record the ThemeScale objects in pendingTheme or stateThemes. Callers
 * collect them through takePendingTheme or takeStateThemes, and either call clears both fields.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.content.ContextCompat;

import app.graphics.drawable.ThemedDrawable;
import app.keyboard.res.R;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalTheme.ThemeScale;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import keyboard.theme.ThemeEntry;

/**
 * Reads theme values for the keyboard from the theme that KeyboardSwitcher holds. Theme type 3
 * casts it to ExternalThemeItem; type 1 (a custom image theme) sets none of these values. Any other
 * type gets a "not found" marker: "unknown" for strings, null for drawables, Float.MIN_VALUE or
 * Integer.MIN_VALUE for numbers, and -1.0f for scales. The public getters then fall back to what
 * the caller passed in.
 */
public class KeyboardThemeResolver {

    /**
     * Captured once, when the object is built, so a theme switched in later is not seen by this
     * instance.
     */
    private final ThemeEntry currentTheme = KeyboardSwitcher.getInstance().getCurrentTheme();
    /**
     * Holds the scale from the latest createThemeDrawable call (ids 3, 4 and 12 of
     * getThemeDrawable when the theme has that scale) until either take method clears it. A later
     * call replaces it, so only the most recent one can be taken.
     */
    private ThemeScale pendingTheme;
    /**
     * Holds the array from the latest createStateDrawable call (ids 0, 1, 2 and 5 when the theme
     * has that array), including any entries past the first two. Either take method clears it.
     */
    private ThemeScale[] stateThemes;

    /**
     * Returns the first index whose entry equals value, or -1. Both callers build a one-entry
     * array that holds value itself, so there it always returns 0.
     */
    private int indexOf(final int[] attrs, final int value) {
        for (int index = 0; index < attrs.length; ++index) {
            if (attrs[index] == value) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The theme's Lottie task gets a handler bound to the returned ThemedDrawable. With a null theme nothing
     * is requested and the drawable is returned empty. Any earlier pending theme is overwritten.
     */
    private Drawable createThemeDrawable(final ThemeScale theme) {
        final ThemedDrawable drawable = new ThemedDrawable();
        if (theme != null) {
            theme.getProvider().create().addListener(new ThemeLoadHandler(this, drawable));
        }
        // Assigned even when theme is null, so a call with null clears any pending theme instead
        // of keeping the old one.
        pendingTheme = theme;
        return drawable;
    }

    private Drawable getCustomThemeKeyIcon(final String iconName) {
        // The custom theme overrides no key icon; every key falls back to the caller's default.
        switch (iconName) {
            case "tab_key":
            case "go_key":
            case "previous_key":
            case "space_key":
            case "emoji_action_key":
            case "enter_key":
            case "search_key":
            case "zwnj_key":
            case "space_key_for_number_layout":
            case "zwj_key":
            case "emoji_normal_key":
            case "settings_key":
            case "shift_key":
            case "shortcut_key":
            case "done_key":
            case "send_key":
            case "next_key":
            case "shift_key_shifted":
            case "delete_key":
            case "language_switch_key":
            default: {
                return null;
            }
        }
    }

    /**
     * Needs at least two themes; only the first two are read, and a shorter array throws
     * ArrayIndexOutOfBoundsException. A null entry still adds an empty ThemedDrawable for its
     * state.
     */
    private Drawable createStateDrawable(final ThemeScale... themes) {
        final StateListDrawable drawable = new StateListDrawable();
        // Counts down from 1, so the pressed entry is added before the default one.
        // StateListDrawable uses the first entry whose state set matches, and a set of {0} matches
        // any state. Adding it first would therefore hide the pressed drawable.
        for (int index = 1; index >= 0; --index) {
            final ThemeScale theme = themes[index];
            final ThemedDrawable themeDrawable = new ThemedDrawable();
            if (theme != null) {
                theme.getProvider().create().addListener(new ThemeLoadHandler(this, themeDrawable));
            }
            // Element 0 becomes the catch-all entry for every state that is not pressed, and
            // element 1 becomes the pressed entry.
            if (index == 0) {
                drawable.addState(new int[]{0}, themeDrawable);
            }
            else {
                if (index != 1) {
                    continue;
                }
                drawable.addState(new int[]{android.R.attr.state_pressed}, themeDrawable);
            }
        }
        // The caller reads this back with takeStateThemes. It is overwritten by the next state
        // drawable.
        stateThemes = themes;
        return drawable;
    }

    /**
     * Every id, listed or not, returns "unknown", so for a type-1 theme getColor always goes on to
     * styleColor or fallbackColor.
     */
    private String getCustomThemeString(final int propertyId) {
        switch (propertyId) {
            default: {
                return "unknown";
            }
            case 17:
            case 16:
            case 15:
            case 14:
            case 13:
            case 12:
            case 11:
            case 10:
            case 9:
            case 8:
            case 7:
            case 6: {
                return "unknown";
            }
        }
    }

    /**
     * Finds the style that uiModuleStyle points to in the current theme style, then reads the
     * colour attribute from it. If the theme style has no uiModuleStyle, this returns the colour
     * android.R.color.darker_gray.
     */
    private int getUiModuleColor(final Context context, final int colorAttributeId) {
        // getResourceIdFromAttr returns -1 when the current theme style does not set uiModuleStyle
        // to a resource.
        final int uiModuleStyleRes = this.getResourceIdFromAttr(context, this.currentTheme.getStyleResId(), R.attr.uiModuleStyle);
        if (uiModuleStyleRes == -1) {
            return ContextCompat.getColor(context, android.R.color.darker_gray);
        }
        // The colour is read from the referenced style. getColorFromAttr itself falls back to
        // darker_gray when that style lacks the attribute.
        return this.getColorFromAttr(context, uiModuleStyleRes, colorAttributeId);
    }

    /**
     * No id has a case, so type-1 themes always get null here and every drawable getter uses its
     * fallback.
     */
    private Drawable getCustomThemeDrawable(final int propertyId) {
        switch (propertyId) {
            default: {
                return null;
            }
        }
    }

    /**
     * Only reached from resolveDrawable after the type-3 check, so the cast matches the theme. A
     * name with no case, and an icon the theme returns as null, both give null and send the caller
     * to its own default.
     */
    private Drawable getExternalThemeKeyIcon(final String iconName) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        switch (iconName) {
            case "shift_key": {
                return theme.getShiftKeyIcon();
            }
            case "shift_key_shifted": {
                return theme.getShiftKeyShiftedIcon();
            }
            case "delete_key": {
                return theme.getDeleteKeyIcon();
            }
            case "settings_key": {
                return theme.getSettingsKeyIcon();
            }
            case "space_key": {
                return theme.getSpaceKeyIcon();
            }
            case "space_key_for_number_layout": {
                return theme.getSpaceKeyForNumberLayoutIcon();
            }
            case "enter_key": {
                return theme.getEnterKeyIcon();
            }
            case "go_key": {
                return theme.getGoKeyIcon();
            }
            case "search_key": {
                return theme.getSearchKeyIcon();
            }
            case "send_key": {
                return theme.getSendKeyIcon();
            }
            case "next_key": {
                return theme.getNextKeyIcon();
            }
            case "done_key": {
                return theme.getDoneKeyIcon();
            }
            case "previous_key": {
                return theme.getPreviousKeyIcon();
            }
            case "tab_key": {
                return theme.getTabKeyIcon();
            }
            case "shortcut_key": {
                return theme.getShortcutKeyIcon();
            }
            case "language_switch_key": {
                return theme.getLanguageSwitchKeyIcon();
            }
            case "zwnj_key": {
                return theme.getZwnjKeyIcon();
            }
            case "zwj_key": {
                return theme.getZwjKeyIcon();
            }
            case "emoji_action_key": {
                return theme.getEmojiActionKeyIcon();
            }
            case "emoji_normal_key": {
                return theme.getEmojiNormalKeyIcon();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Gives the same -1.0f marker for every id that getThemeScale gives for ids it lacks. The
     * scaled-size getters then move on to their other arguments.
     */
    private float getCustomThemeScale(final int propertyId) {
        return -1.0f;
    }

    /**
     * Type 1 goes to the custom-theme lookup, which yields null for every key. Type 3 goes to the
     * external theme, and every other type yields null.
     */
    private Drawable resolveDrawable(final String key) {
        // The type comes from the theme captured at construction, so the same branch is taken on
        // every call for this instance.
        final int themeType = currentTheme.getType();
        if (themeType != 1) {
            if (themeType != 3) {
                return null;
            }
            return this.getExternalThemeKeyIcon(key);
        }
        else {
            return this.getCustomThemeKeyIcon(key);
        }
    }

    /**
     * Only called after getStringValue checks for type 3. Ids 6 to 17 and 25 to 30 are read from
     * the theme, and every other id gives "unknown". getColor passes any result other than
     * "unknown" to Color.parseColor, which throws IllegalArgumentException on text that is not a
     * colour.
     */
    private String getThemeString(final int propertyId) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        switch (propertyId) {
            case 30: {
                return theme.getAliasName();
            }
            case 29: {
                return theme.getCopyright();
            }
            case 28: {
                return theme.getAuthorName();
            }
            case 27: {
                return theme.getSubtitle();
            }
            case 26: {
                return theme.getShortName();
            }
            case 25: {
                return theme.getCategory();
            }
            default: {
                // The inner switch handles 6 to 17. Ids 18 to 24 and 31 land in its default and
                // give "unknown" here, although getThemeStringByIndex returns values for them.
                switch (propertyId) {
                    default: {
                        return "unknown";
                    }
                    case 17: {
                        return theme.getReleaseDate();
                    }
                    case 16: {
                        return theme.getLicenseText();
                    }
                    case 15: {
                        return theme.getVersionLabel();
                    }
                    case 14: {
                        return theme.getDownloadUrl();
                    }
                    case 13: {
                        return theme.getIconUrl();
                    }
                    case 12: {
                        return theme.getPreviewUrl();
                    }
                    case 11: {
                        return theme.getThumbnailUrl();
                    }
                    case 10: {
                        return theme.getDescription();
                    }
                    case 9: {
                        return theme.getTitle();
                    }
                    case 8: {
                        return theme.getPackageName();
                    }
                    case 7: {
                        return theme.getThemeCode();
                    }
                    case 6: {
                        return theme.getThemeVersion();
                    }
                }
            }
        }
    }

    /**
     * Ids 0 to 5 and 8 to 22 have cases, while 6, 7 and every other id give null. For ids 0, 1, 2
     * and 5, a non-null scale array takes priority over the plain drawable and becomes a
     * pressed/normal StateListDrawable. For ids 3, 4 and 12, a single scale becomes a
     * ThemedDrawable. Either way the scale data is left in stateThemes or pendingTheme for the
     * caller to take.
     */
    private Drawable getThemeDrawable(final int propertyId) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        switch (propertyId) {
            default: {
                return null;
            }
            case 22: {
                return theme.getShiftKeyBackground();
            }
            case 21: {
                return theme.getEnterKeyBackground();
            }
            case 20: {
                return theme.getSpaceKeyPressed();
            }
            case 19: {
                return theme.getSpaceKeyBackground();
            }
            case 18: {
                return theme.getFunctionKeyPressed();
            }
            case 17: {
                return theme.getFunctionKeyBackground();
            }
            case 16: {
                return theme.getKeyPressedBackground();
            }
            case 15: {
                return theme.getKeyBackground();
            }
            case 14: {
                return theme.getEmojiBackground();
            }
            case 13: {
                return theme.getHandleDrawable();
            }
            case 12: {
                final ThemeScale popupScale = theme.getPopupScale();
                if (popupScale != null) {
                    return this.createThemeDrawable(popupScale);
                }
                // Unlike ids 3 and 4, id 12 has no plain drawable behind the scale. A theme
                // without a popup scale therefore gives null here, and the caller's fallback is
                // used.
                return null;
            }
            case 11: {
                return theme.getKeyboardFrame();
            }
            case 10: {
                return theme.getLineDrawable();
            }
            case 9: {
                return theme.getCursorDrawable();
            }
            case 8: {
                return theme.getQwertyBackground();
            }
            case 5: {
                final ThemeScale[] iconScales = theme.getIconScales();
                if (iconScales != null) {
                    // Example: an array of two scales yields a StateListDrawable that shows the
                    // second scale while pressed and the first in every other state.
                    return this.createStateDrawable(iconScales);
                }
                return theme.getAccentBackground();
            }
            case 4: {
                final ThemeScale pressScale = theme.getPressScale();
                if (pressScale != null) {
                    return this.createThemeDrawable(pressScale);
                }
                return theme.getIconDrawable();
            }
            case 3: {
                final ThemeScale keyScale = theme.getKeyScale();
                if (keyScale != null) {
                    return this.createThemeDrawable(keyScale);
                }
                return theme.getPanelBackground();
            }
            case 2: {
                final ThemeScale[] fontScales = theme.getFontScales();
                if (fontScales != null) {
                    return this.createStateDrawable(fontScales);
                }
                return theme.getCornerBackground();
            }
            case 1: {
                final ThemeScale[] pageScales = theme.getPageScales();
                if (pageScales != null) {
                    return this.createStateDrawable(pageScales);
                }
                return theme.getCandidateLeft();
            }
            case 0: {
                final ThemeScale[] rowScales = theme.getRowScales();
                if (rowScales != null) {
                    return this.createStateDrawable(rowScales);
                }
                return theme.getHintBackground();
            }
        }
    }

    /**
     * Only ids 0 and 1 are defined. Any other id returns Float.MIN_VALUE, the smallest positive
     * float, which getFloatOrDefault treats as not found. A theme padding of exactly that value is
     * treated as not found as well.
     */
    private float getThemeFloat(final int propertyId) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        if (propertyId == 0) {
            return theme.getPaddingX();
        }
        if (propertyId != 1) {
            return Float.MIN_VALUE;
        }
        return theme.getPaddingY();
    }

    /**
     * Only ids 0 to 3 are defined, and others return Integer.MIN_VALUE. As an ARGB colour that
     * value is 0x80000000, half-transparent black. A theme colour of exactly that value therefore
     * reads as not found in getIntOrDefault.
     */
    private int getThemeInt(final int propertyId) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        if (propertyId == 0) {
            return theme.getPrimaryColor();
        }
        if (propertyId == 1) {
            return theme.getSecondaryColor();
        }
        if (propertyId == 2) {
            return theme.getAccentColor();
        }
        if (propertyId != 3) {
            return Integer.MIN_VALUE;
        }
        return theme.getTextColor();
    }

    /**
     * Reads ids 3, 4 and 5 only, so its ids do not line up with getThemeFloat's. Other ids return
     * -1.0f, the same marker used for non-theme cases.
     */
    private float getThemeScale(final int propertyId) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        if (propertyId == 3) {
            return theme.getFontSizeScale();
        }
        if (propertyId == 4) {
            return theme.getHeightScale();
        }
        if (propertyId != 5) {
            return -1.0f;
        }
        return theme.getWidthScale();
    }

    /**
     * Handles 18–24 and 31, the same indices that getUiAttribute maps to attributes. getUiColor
     * parses every result as a colour.
     */
    private String getThemeStringByIndex(final int propertyId) {
        final ExternalTheme theme = ((ExternalThemeItem)this.currentTheme).getTheme();
        // 31 is tested before the switch. It and 24 both return the summary text.
        if (propertyId == 31) {
            return theme.getSummaryText();
        }
        switch (propertyId) {
            default: {
                return "unknown";
            }
            case 18: {
                return theme.getFontFamily();
            }
            case 19: {
                return theme.getFontName();
            }
            case 20: {
                return theme.getNameLabel();
            }
            case 21: {
                return theme.getLabelFont();
            }
            case 22: {
                return theme.getHintText();
            }
            case 23: {
                return theme.getCaptionText();
            }
            case 24: {
                return theme.getSummaryText();
            }
        }
    }

    /**
     * Type 1 goes to a lookup that answers "unknown" for every id, and type 3 goes to the external
     * theme. Any other type answers "unknown" directly.
     */
    private String getStringValue(final int propertyId) {
        final int themeType = currentTheme.getType();
        if (themeType == 1) {
            return this.getCustomThemeString(propertyId);
        }
        if (themeType == 3) {
            return this.getThemeString(propertyId);
        }
        return "unknown";
    }

    /**
     * For ids with theme scale data, this creates ThemedDrawables and updates pendingTheme or
     * stateThemes, so it is not a pure lookup.
     */
    private Drawable getDrawable(final int propertyId) {
        final int themeType = currentTheme.getType();
        if (themeType == 1) {
            return this.getCustomThemeDrawable(propertyId);
        }
        if (themeType == 3) {
            return this.getThemeDrawable(propertyId);
        }
        return null;
    }

    private float getFloatValue(final int propertyId) {
        // Type 1 has no float values, so only type 3 reaches the theme. getIntValue below follows
        // the same rule.
        if (currentTheme.getType() == 3) {
            return this.getThemeFloat(propertyId);
        }
        return Float.MIN_VALUE;
    }

    private int getIntValue(final int propertyId) {
        if (currentTheme.getType() == 3) {
            return this.getThemeInt(propertyId);
        }
        return Integer.MIN_VALUE;
    }

    private float getScaleValue(final int propertyId) {
        final int themeType = currentTheme.getType();
        if (themeType == 1) {
            return this.getCustomThemeScale(propertyId);
        }
        if (themeType == 3) {
            return this.getThemeScale(propertyId);
        }
        return -1.0f;
    }

    /**
     * Maps the indices that getUiColor accepts to attributes of the uiModuleStyle style: 6, 7, 18
     * to 24 and 31. Any other index returns -1. Indices 6 and 7 have no case in
     * getThemeStringByIndex, so for them getUiColor always reads the style.
     */
    private int getUiAttribute(final int index) {
        if (index != 6) {
            if (index == 7) {
                return R.attr.uiModuleButtonBackground;
            }
            if (index == 31) {
                return R.attr.uiModuleFunctionEntryIconColor;
            }
            switch (index) {
                default: {
                    return -1;
                }
                case 24: {
                    return R.attr.uiModuleIconColor;
                }
                case 23: {
                    return R.attr.uiModuleBottomLineColor;
                }
                case 22: {
                    return R.attr.uiModuleNegativeTextColor;
                }
                case 21: {
                    return R.attr.uiModulePositiveTextColor;
                }
                case 20: {
                    return R.attr.uiModuleContentTextColor;
                }
                case 19: {
                    return R.attr.uiModuleTextColor;
                }
                case 18: {
                    return R.attr.uiModuleTitleTextColor;
                }
            }
        }
        else {
            return R.attr.uiModuleBackground;
        }
    }

    /**
     * Order of use: the theme value, then defaultValue, then 0. A caller passing Float.MIN_VALUE as defaultValue is
     * treated as giving no default.
     */
    public float getFloatOrDefault(final int propertyId, final float defaultValue) {
        // Example: for a theme that is not type 3, getFloatValue returns Float.MIN_VALUE, so a
        // defaultValue of 2.5f is returned. With a defaultValue of Float.MIN_VALUE the result is
        // 0.
        final float floatValue = this.getFloatValue(propertyId);
        if (floatValue != Float.MIN_VALUE) {
            return floatValue;
        }
        if (defaultValue != Float.MIN_VALUE) {
            return defaultValue;
        }
        return 0.0f;
    }

    /**
     * Order of use: the theme value, then defaultValue, then 0. A defaultValue of Integer.MIN_VALUE means no default.
     */
    public int getIntOrDefault(final int propertyId, final int defaultValue) {
        // Example: a type-3 theme with id 2 gives the theme's accent colour. Id 9 gives the
        // marker, so defaultValue is returned.
        final int intValue = this.getIntValue(propertyId);
        if (intValue != Integer.MIN_VALUE) {
            return intValue;
        }
        if (defaultValue != Integer.MIN_VALUE) {
            return defaultValue;
        }
        return 0;
    }

    /**
     * The theme scale wins, then fallbackScale, then defaultSize unscaled. Example: size 100 with a scale
     * of 1.25 gives 125; with 0.333 it gives 33, because the cast truncates.
     */
    public int getScaledSize(final int propertyId, final int size, final float fallbackScale, final int defaultSize) {
        // Type-1 themes get -1.0f here for every id, so their result comes from fallbackScale or
        // defaultSize.
        final float scaleValue = this.getScaleValue(propertyId);
        if (ResourceUtils.isNonNegative(scaleValue)) {
            return (int)(size * scaleValue);
        }
        if (ResourceUtils.isNonNegative(fallbackScale)) {
            return (int)(size * fallbackScale);
        }
        // defaultSize is returned as given and is not multiplied by size.
        return defaultSize;
    }

    /**
     * styleColor is used as a ready colour value. 0 (transparent black) counts as unset and leads to
     * fallbackColor, which is returned as given and is not looked up as a resource.
     */
    public int getColor(final int propertyId, final int styleColor, final int fallbackColor) {
        // Ids here follow getThemeString's numbering (6 to 17 and 25 to 30), which differs from
        // the numbering getUiColor uses.
        final String stringValue = this.getStringValue(propertyId);
        if (!"unknown".equals(stringValue)) {
            return Color.parseColor(stringValue);
        }
        if (styleColor != 0) {
            return styleColor;
        }
        return fallbackColor;
    }

    /**
     * Order of use: the theme scale, then fixedSize when it is positive, then size times
     * fallbackScale, then defaultSize. Example: no theme scale, fixedSize 0 and fallbackScale 0.5 on size
     * 80 give 40.
     */
    public int getScaledSizeOrDefault(final int propertyId, final int size, final int fixedSize, float fallbackScale, final int defaultSize) {
        final float scaleValue = this.getScaleValue(propertyId);
        if (ResourceUtils.isNonNegative(scaleValue)) {
            return (int)(size * scaleValue);
        }
        // A fixedSize of 0 or below is skipped. A positive one is returned as is, without applying
        // size.
        if (ResourceUtils.isPositive(fixedSize)) {
            return fixedSize;
        }
        if (ResourceUtils.isNonNegative(fallbackScale)) {
            return (int)(size * fallbackScale);
        }
        return defaultSize;
    }

    public int getUiColor(final int propertyId, final Context context) {
        // Only type-3 themes are asked. Every other type, including 1, goes straight to the style
        // attributes.
        final String themeColor = (this.currentTheme.getType() == 3) ? this.getThemeStringByIndex(propertyId) : "unknown";
        if ("unknown".equals(themeColor)) {
            // The index is first turned into an attribute with getUiAttribute. That attribute is
            // then read from the style that uiModuleStyle names in the current theme's style.
            return this.getUiModuleColor(context, this.getUiAttribute(propertyId));
        }
        return Color.parseColor(themeColor);
    }

    /**
     * Two lookups: keyboardStyle inside style themeStyleRes, then themePreviewImage inside that style.
     * Transparent is returned when themeStyleRes or the image is missing.
     */
    public int getThemePreviewImageResource(final Context context, final int themeStyleRes) {
        // Uses the style passed in rather than currentTheme's style, so a preview can be looked up
        // for any theme style.
        final int keyboardStyleRes = this.getResourceIdFromAttr(context, themeStyleRes, R.attr.keyboardStyle);
        if (keyboardStyleRes == -1) {
            // The fallback is a colour resource id, not an image, but it is returned in the same
            // int form as an image resource id.
            return android.R.color.transparent;
        }
        final int previewImageRes = this.getResourceIdFromAttr(context, keyboardStyleRes, R.attr.themePreviewImage);
        if (previewImageRes == -1) {
            return android.R.color.transparent;
        }
        return previewImageRes;
    }

    /**
     * Reads one colour attribute from style styleRes, defaulting to darker_gray. The TypedArray is
     * recycled only after the read, because a recycled array may not be used.
     */
    public int getColorFromAttr(final Context context, final int styleRes, final int colorAttr) {
        final int[] attrs = { colorAttr };
        // Context.obtainStyledAttributes(int, int[]) reads the attributes from style styleRes
        // through the context's theme.
        final TypedArray a = context.obtainStyledAttributes(styleRes, attrs);
        final int color = a.getColor(this.indexOf(attrs, colorAttr), ContextCompat.getColor(context, android.R.color.darker_gray));
        a.recycle();
        return color;
    }

    /**
     * Order of use: the external theme's typeface, then defaultTypeface, then fallback. Custom
     * (type 1) themes never supply one.
     */
    public Typeface getTypeface(final Typeface defaultTypeface, final Typeface fallback) {
        final int themeType = currentTheme.getType();
        Typeface typeface = null;
        if (themeType == 3) {
            // The cast relies on the type-3 check above. Other types leave typeface null and fall
            // through to the arguments.
            typeface = ((ExternalThemeItem)this.currentTheme).getTheme().getTypeface();
        }
        if (typeface != null) {
            return typeface;
        }
        if (defaultTypeface != null) {
            return defaultTypeface;
        }
        return fallback;
    }

    /**
     * The resource fallbackResId is loaded only when the theme has no drawable for this id.
     */
    public Drawable getDrawableWithFallback(final int propertyId, final Context context, final int fallbackResId) {
        // getDrawable can also record pendingTheme or stateThemes as a side effect, which a later
        // take call returns.
        final Drawable drawable = this.getDrawable(propertyId);
        if (drawable == null) {
            return ContextCompat.getDrawable(context, fallbackResId);
        }
        return drawable;
    }

    /**
     * Reads the fallback from typedArray only for ids 0, 1, 2, 5, 13 to 20 and 22. For any other
     * id with no theme drawable, the result is null. The array must hold the named styleable
     * entries: KeyboardView ones for ids 0 to 5 and SuggestionStripView ones for ids 13 to 22. It
     * is not recycled here.
     */
    public Drawable getDrawableFromArray(final int propertyId, final TypedArray typedArray) {
        Drawable drawable = this.getDrawable(propertyId);
        if (drawable == null) {
            // Ids 0 and 5 both read keyBackground, so they share the same fallback.
            switch (propertyId) {
                case 19: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseMorePageDeleteButton);
                    break;
                }
                case 18: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseMorePageDownDisableButton);
                    break;
                }
                case 17: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseMorePageDownEnableButton);
                    break;
                }
                case 16: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseMorePageUpDisableButton);
                    break;
                }
                case 15: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseMorePageUpEnableButton);
                    break;
                }
                case 14: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseCloseMorePageButton);
                    break;
                }
                case 13: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseOpenMorePageButton);
                    break;
                }
                case 20: {
                    // Returns directly, which gives the same result as assigning and breaking.
                    return typedArray.getDrawable(R.styleable.SuggestionStripView_chineseMorePageResetButton);
                }
                case 5: {
                    drawable = typedArray.getDrawable(R.styleable.KeyboardView_keyBackground);
                    break;
                }
                case 22: {
                    drawable = typedArray.getDrawable(R.styleable.SuggestionStripView_chineseComposingTextViewBackground);
                    break;
                }
                case 2: {
                    drawable = typedArray.getDrawable(R.styleable.KeyboardView_spacebarBackground);
                    break;
                }
                case 0: {
                    drawable = typedArray.getDrawable(R.styleable.KeyboardView_keyBackground);
                    break;
                }
                case 1: {
                    drawable = typedArray.getDrawable(R.styleable.KeyboardView_functionalKeyBackground);
                    break;
                }
            }
        }
        return drawable;
    }

    public Drawable getDrawableOrFallback(final int propertyId, final Drawable fallback) {
        final Drawable themeDrawable = this.getDrawable(propertyId);
        if (themeDrawable == null) {
            return fallback;
        }
        return themeDrawable;
    }

    /**
     * The icon id is turned into a name with IconSet.getIconName and matched against the theme's
     * key icons. The icon set's own drawable is used only when that match gives null.
     */
    public Drawable getKeyIconDrawable(final IconSet iconSet, final int iconId) {
        final Drawable themeIcon = this.resolveDrawable(IconSet.getIconName(iconId));
        if (themeIcon == null) {
            return iconSet.getIconDrawable(iconId);
        }
        return themeIcon;
    }

    /**
     * Same lookup as getKeyIconDrawable, but keyed by name and with a fallback from the caller.
     * For a type-1 theme, every name returns fallback.
     */
    public Drawable getDrawableByNameOr(final String key, final Drawable fallback) {
        final Drawable themeIcon = this.resolveDrawable(key);
        if (themeIcon == null) {
            return fallback;
        }
        return themeIcon;
    }

    public ThemeScale takePendingTheme() {
        // Clearing stateThemes as well means that takeStateThemes returns null after this call.
        // Taking one kind of scale data discards the other.
        final ThemeScale pendingTheme = this.pendingTheme;
        this.stateThemes = null;
        this.pendingTheme = null;
        return pendingTheme;
    }

    /**
     * Returns -1 when the style does not set attr to a resource reference. Several callers compare
     * against that -1.
     */
    public int getResourceIdFromAttr(final Context context, final int styleRes, final int attr) {
        final int[] attrs = { attr };
        final TypedArray a = context.obtainStyledAttributes(styleRes, attrs);
        final int resourceId = a.getResourceId(this.indexOf(attrs, attr), -1);
        a.recycle();
        return resourceId;
    }

    public ThemeScale[] takeStateThemes() {
        // Also clears pendingTheme, in the same way that takePendingTheme clears stateThemes.
        final ThemeScale[] stateThemes = this.stateThemes;
        this.stateThemes = null;
        this.pendingTheme = null;
        return stateThemes;
    }
}
