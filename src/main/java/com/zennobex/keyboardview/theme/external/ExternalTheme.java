/*
 * Holds the look and metadata of a keyboard theme supplied from outside the app. It keeps
 * drawables for keys, panels and popups, text fields, colors and scale values, plus a map of key
 * icons keyed by icon name. Instances come only from the nested Builder, which writes straight
 * into one ExternalTheme and requires a non-empty external id and theme name in build. ThemeScale
 * turns a box size and a Lottie composition's bounds into a scale factor. Factory is a one-method
 * creator that the theme holds for key drawers and preview drawers. Fields that no Builder setter
 * assigns keep the constructor's defaults.
 */
package com.zennobex.keyboardview.theme.external;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieTask;
import com.zennobex.keyboardview.keyboard.draw.KeyDrawer;
import com.zennobex.keyboardview.keyboard.draw.PreviewDrawer;

/**
 * All fields are private and read through getters; apart from the private constructor, only the
 * nested Builder writes them.
 */
public class ExternalTheme {
    /**
     * Each Drawable field stays null unless a Builder setter assigns it, and getters return it as
     * stored, so callers must handle null.
     */
    private Drawable qwertyBackground;
    private Drawable candidateLeft;
    private Drawable shiftKeyBackground;
    private Drawable iconDrawable;
    private Drawable keyPreviewOverlay;
    private Drawable shiftPressed;
    private Drawable emojiBackground;
    private Drawable languageKeyPressed;
    private Drawable candidateBackground;
    private Drawable gestureBackground;
    private Drawable deleteKeyBackground;
    private Drawable handleDrawable;
    private Drawable previewBackground;
    private Drawable hintBackground;
    private Drawable symbolKeyPressed;
    private Drawable keyPressedBackground;
    private Drawable keyBackground;
    private Drawable deleteKeyPressed;
    private Drawable languageKeyBackground;
    private Drawable spaceKeyPressed;
    private Drawable panelBackground;
    private Drawable emojiKeyBackground;
    private Drawable spaceKeyBackground;
    private Drawable shiftKeyPressed;
    private Drawable emojiKeyPressed;
    private Drawable keyboardPressed;
    private Drawable accentBackground;
    private Drawable enterKeyPressed;
    private Drawable toolbarBackground;
    private Drawable keyFrame;
    private Drawable spacebarBackground;
    private Drawable functionKeyPressed;
    /**
     * Not assigned by the constructor, so it keeps Java's default of null unless written elsewhere
     * in this class.
     */
    private Typeface typeface;
    private Drawable background;
    /**
     * Held as a Factory rather than a drawer, so a user gets a PreviewDrawer by calling onCreate
     * on it.
     */
    private Factory<PreviewDrawer> popupFactory;
    private Drawable enterKeyBackground;
    private Drawable numberKeyBackground;
    private Drawable keyboardBackground;
    private Drawable cornerBackground;
    private Factory<KeyDrawer> keyboardFactory;
    private Drawable keyboardFrame;
    private Drawable functionKeyBackground;
    private Drawable cursorDrawable;
    private Drawable lineDrawable;
    private Drawable popupBackground;
    /**
     * Together with themeName, the only value build() checks; it must be non-null and non-empty
     * for build to succeed.
     */
    private String externalId;
    private String title;
    private String description;
    private String thumbnailUrl;
    private String previewUrl;
    private String iconUrl;
    private String downloadUrl;
    private String releaseDate;
    private String category;
    /**
     * These three start at -1, the same value ThemeScale.scaleFor treats as an absent size.
     */
    private float fontSizeScale;
    private float heightScale;
    private float widthScale;
    private String fontFamily;
    private String labelFont;
    private String hintText;
    private String captionText;
    private String summaryText;
    /**
     * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one, so
     * a default padding is a tiny positive number rather than a negative marker.
     */
    private float paddingX;
    private float paddingY;
    /**
     * Colors default to Integer.MIN_VALUE, which as an Android ARGB int is 0x80000000, a real
     * half-transparent black; compare with Integer.MIN_VALUE to tell the default apart.
     */
    private int primaryColor;
    private int secondaryColor;
    private int accentColor;
    private int textColor;
    private String subtitle;
    private String authorName;
    private String copyright;
    private String nameLabel;
    private String shortName;
    private String fontName;
    private String versionLabel;
    private String licenseText;
    private String aliasName;
    private String themeName;
    private String themeVersion;
    private String themeCode;
    private String packageName;
    /**
     * ThemeScale arrays and single ThemeScale fields start null; the getters return the stored
     * array itself, so writes into a returned array change the theme.
     */
    private ThemeScale[] rowScales;
    private ThemeScale keyScale;
    private ThemeScale[] pageScales;
    private ThemeScale shiftScale;
    private ThemeScale pressScale;
    private ThemeScale[] fontScales;
    private ThemeScale[] iconScales;
    private ThemeScale popupScale;
    /** Key icons by the icon names of the layouts ("shift_key", "delete_key"...). */
    private final HashMap<String, Drawable> keyIcons = new HashMap<>();

    /**
     * Private, so the Builder is the only way to get an instance. Every String field besides
     * externalId and themeName is set to "unknown", the three scale floats to -1, padding to
     * Float.MIN_VALUE and colors to Integer.MIN_VALUE; Drawables, ThemeScales, factories and the
     * typeface keep null.
     */
    private ExternalTheme(String externalId, String themeName) {
        // Stored unchecked here, even if null or empty; the check happens only in Builder.build.
        this.externalId = externalId;
        this.themeName = themeName;
        this.themeVersion = "unknown";
        this.themeCode = "unknown";
        this.packageName = "unknown";

        this.title = "unknown";
        this.description = "unknown";
        this.thumbnailUrl = "unknown";
        this.previewUrl = "unknown";
        this.iconUrl = "unknown";
        this.downloadUrl = "unknown";
        this.releaseDate = "unknown";

        this.versionLabel = "unknown";
        this.category = "unknown";
        this.fontSizeScale = -1;
        this.heightScale = -1;
        this.widthScale = -1;
        this.fontFamily = "unknown";
        this.fontName = "unknown";
        this.nameLabel = "unknown";
        this.labelFont = "unknown";
        this.hintText = "unknown";
        this.captionText = "unknown";
        this.summaryText = "unknown";
        this.paddingX = Float.MIN_VALUE;
        this.paddingY = Float.MIN_VALUE;
        this.primaryColor = Integer.MIN_VALUE;
        this.secondaryColor = Integer.MIN_VALUE;
        this.accentColor = Integer.MIN_VALUE;
        this.textColor = Integer.MIN_VALUE;

        this.shortName = "unknown";
        this.subtitle = "unknown";
        this.licenseText = "unknown";
        this.authorName = "unknown";
        this.copyright = "unknown";
        this.aliasName = "unknown";
    }

    public Drawable getQwertyBackground() {
        return qwertyBackground;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getPaddingY() {
        return paddingY;
    }

    public String getCaptionText() {
        return captionText;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public String getNameLabel() {
        return nameLabel;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public float getPaddingX() {
        return paddingX;
    }

    public String getHintText() {
        return hintText;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getLabelFont() {
        return labelFont;
    }

    public Drawable getDeleteKeyPressed() {
        return deleteKeyPressed;
    }

    public String getFontName() {
        return fontName;
    }

    public Drawable getHintBackground() {
        return hintBackground;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCategory() {
        return category;
    }

    public Drawable getEnterKeyPressed() {
        return enterKeyPressed;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getShiftKeyPressed() {
        return shiftKeyPressed;
    }

    public String getTitle() {
        return title;
    }

    public float getHeightScale() {
        return heightScale;
    }

    public float getFontSizeScale() {
        return fontSizeScale;
    }

    public ThemeScale[] getRowScales() {
        return rowScales;
    }

    public Drawable getPanelBackground() {
        return panelBackground;
    }

    public ThemeScale getKeyScale() {
        return keyScale;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    public String getThemeCode() {
        return themeCode;
    }

    public Drawable getBackground() {
        return background;
    }

    public ThemeScale getPopupScale() {
        return popupScale;
    }

    public ThemeScale getShiftScale() {
        return shiftScale;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public String getAliasName() {
        return aliasName;
    }

    public Drawable getSpacebarBackground() {
        return spacebarBackground;
    }

    public Drawable getShiftKeyBackground() {
        return shiftKeyBackground;
    }

    public Drawable getAccentBackground() {
        return accentBackground;
    }

    public Drawable getEnterKeyBackground() {
        return enterKeyBackground;
    }

    public ThemeScale[] getIconScales() {
        return iconScales;
    }

    public Drawable getSpaceKeyBackground() {
        return spaceKeyBackground;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public Drawable getFunctionKeyPressed() {
        return functionKeyPressed;
    }

    public ThemeScale getPressScale() {
        return pressScale;
    }

    public Drawable getFunctionKeyBackground() {
        return functionKeyBackground;
    }

    public Drawable getSymbolKeyPressed() {
        return symbolKeyPressed;
    }

    public Drawable getSpaceKeyPressed() {
        return spaceKeyPressed;
    }

    public Drawable getLanguageKeyPressed() {
        return languageKeyPressed;
    }

    public Drawable getKeyPressedBackground() {
        return keyPressedBackground;
    }

    public Drawable getEmojiKeyBackground() {
        return emojiKeyBackground;
    }

    public Drawable getKeyBackground() {
        return keyBackground;
    }

    public Drawable getEmojiKeyPressed() {
        return emojiKeyPressed;
    }

    public Drawable getEmojiBackground() {
        return emojiBackground;
    }

    public Drawable getShiftPressed() {
        return shiftPressed;
    }

    public Drawable getHandleDrawable() {
        return handleDrawable;
    }

    public Drawable getCandidateBackground() {
        return candidateBackground;
    }

    public Factory<PreviewDrawer> getPopupFactory() {
        return popupFactory;
    }

    public Drawable getPopupBackground() {
        return popupBackground;
    }

    public Factory<KeyDrawer> getKeyboardFactory() {
        return keyboardFactory;
    }

    public Drawable getKeyboardPressed() {
        return keyboardPressed;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public Drawable getKeyFrame() {
        return keyFrame;
    }

    public Drawable getLanguageKeyBackground() {
        return languageKeyBackground;
    }

    public Drawable getCornerBackground() {
        return cornerBackground;
    }

    public Drawable getPreviewBackground() {
        return previewBackground;
    }

    public ThemeScale[] getFontScales() {
        return fontScales;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public Drawable getNumberKeyBackground() {
        return numberKeyBackground;
    }

    public Drawable getGestureBackground() {
        return gestureBackground;
    }

    public String getCopyright() {
        return copyright;
    }

    public Drawable getDeleteKeyBackground() {
        return deleteKeyBackground;
    }

    public Drawable getKeyboardFrame() {
        return keyboardFrame;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public Drawable getLineDrawable() {
        return lineDrawable;
    }

    public Drawable getCandidateLeft() {
        return candidateLeft;
    }

    public Drawable getCursorDrawable() {
        return cursorDrawable;
    }

    public ThemeScale[] getPageScales() {
        return pageScales;
    }

    public Drawable getKeyboardBackground() {
        return keyboardBackground;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public Drawable getKeyPreviewOverlay() {
        return keyPreviewOverlay;
    }

    public String getLicenseText() {
        return licenseText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Reads keyIcons; returns null both when no icon was set under this name and when null was set
     * explicitly.
     */
    public Drawable getShiftKeyIcon() {
        return keyIcons.get("shift_key");
    }

    /**
     * "shift_key_shifted" is its own map entry, so setting "shift_key" does not supply it, and the
     * reverse.
     */
    public Drawable getShiftKeyShiftedIcon() {
        return keyIcons.get("shift_key_shifted");
    }

    public Drawable getDeleteKeyIcon() {
        return keyIcons.get("delete_key");
    }

    public Drawable getSettingsKeyIcon() {
        return keyIcons.get("settings_key");
    }

    public Drawable getSpaceKeyIcon() {
        return keyIcons.get("space_key");
    }

    /**
     * Separate from "space_key"; setting one of the two leaves the other null.
     */
    public Drawable getSpaceKeyForNumberLayoutIcon() {
        return keyIcons.get("space_key_for_number_layout");
    }

    public Drawable getEnterKeyIcon() {
        return keyIcons.get("enter_key");
    }

    /**
     * Each action key (go, search, send, next, done, previous) has its own entry; this lookup does
     * not fall back to "enter_key".
     */
    public Drawable getGoKeyIcon() {
        return keyIcons.get("go_key");
    }

    public Drawable getSearchKeyIcon() {
        return keyIcons.get("search_key");
    }

    public Drawable getSendKeyIcon() {
        return keyIcons.get("send_key");
    }

    public Drawable getNextKeyIcon() {
        return keyIcons.get("next_key");
    }

    public Drawable getDoneKeyIcon() {
        return keyIcons.get("done_key");
    }

    public Drawable getPreviousKeyIcon() {
        return keyIcons.get("previous_key");
    }

    public Drawable getTabKeyIcon() {
        return keyIcons.get("tab_key");
    }

    public Drawable getShortcutKeyIcon() {
        return keyIcons.get("shortcut_key");
    }

    public Drawable getLanguageSwitchKeyIcon() {
        return keyIcons.get("language_switch_key");
    }

    public Drawable getZwnjKeyIcon() {
        return keyIcons.get("zwnj_key");
    }

    public Drawable getZwjKeyIcon() {
        return keyIcons.get("zwj_key");
    }

    public Drawable getEmojiActionKeyIcon() {
        return keyIcons.get("emoji_action_key");
    }

    public Drawable getEmojiNormalKeyIcon() {
        return keyIcons.get("emoji_normal_key");
    }

    /**
     * Blends a fixed ratio with a fit-to-box ratio. The box comes from setSize or the call
     * arguments, and the content bounds come from the Rect returned by composition.
     */
    public static class ThemeScale {
        /**
         * Only stored and handed out by getProvider; scaleFor never calls it.
         */
        private final Provider provider;
        /**
         * Blend factor between the 0.05 floor and the fit ratio: 0 yields 0.05, 1 yields the fit
         * ratio, and values outside 0..1 are not clamped, so 2 with a fit ratio of 1.0 gives 0.05
         * + 2 × 0.95 = 1.95.
         */
        private final float scale;
        /**
         * Stays -1 until setSize runs, which makes scaleFor(composition) return 1.
         */
        private float measuredWidth = -1;
        /**
         * Paired with measuredWidth; if either is -1, scaleFor(composition) returns 1.
         */
        private float measuredHeight = -1;

        /**
         * scaleRatio is kept as given, with no range check.
         */
        public ThemeScale(Provider provider, float scaleRatio) {
            this.provider = provider;
            this.scale = scaleRatio;
        }

        /**
         * Fixed floor of the blend, so a scale of 0 shrinks content to 5% rather than to nothing.
         */
        private float getMinScale() {
            return 0.05F;
        }

        /**
         * 按比例因子 {@link #scale} 在最小缩放值与适配比例之间插值；缺少尺寸或绘制对象时返回 1。
         */
        public float scaleFor(float width, float height, LottieComposition composition) {
            // A size of -1 is the unset marker shared with the fields above and the theme
            // defaults. A null composition also falls back to 1.
            if (width == -1 || height == -1 || composition == null) {
                return 1.0f;
            }
            float minScale = getMinScale();
            // Both width and height are known and non -1 here; the ratio may still be infinite or
            // NaN if the bounds have zero size (see computeFitRatio).
            float fitRatio = this.computeFitRatio(width, height, composition);
            // Linear blend: with scale 0.5 and a fit ratio of 2.0 the result is 0.05 + 0.5 × (2.0
            // − 0.05) = 1.025.
            return minScale + this.scale * (fitRatio - minScale);
        }

        public float scaleFor(LottieComposition composition) {
            // Uses the size stored by setSize; until setSize runs, both values are -1 and the
            // result is 1.
            return this.scaleFor(this.measuredWidth, this.measuredHeight, composition);
        }

        /**
         * Largest uniform factor that fits the composition's bounds inside the box: a 200×100 box
         * and 400×100 bounds give min(0.5, 1.0) = 0.5. Rect sizes are ints promoted to float, so
         * zero-width bounds give an infinite width ratio and the height ratio wins; zero bounds
         * over a zero box give NaN, not an exception.
         */
        private float computeFitRatio(float width, float height, LottieComposition composition) {
            Rect rect = composition.getBounds();
            float widthRatio = width / rect.width();
            float heightRatio = height / rect.height();
            return Math.min(widthRatio, heightRatio);
        }

        public Provider getProvider() {
            return this.provider;
        }

        /**
         * Must be called before scaleFor(composition) returns anything other than 1. A later
         * call replaces the previous size.
         */
        public void setSize(float width, float height) {
            this.measuredWidth = width;
            this.measuredHeight = height;
        }

        public float getScale() {
            return this.scale;
        }

        /**
         * create returns a LottieTask, Lottie's asynchronous loading handle for a composition;
         * callers get the provider through getProvider.
         */
        public interface Provider {
            LottieTask<LottieComposition> create();
        }
    }

    /**
     * One-method creator; ExternalTheme stores a Factory<KeyDrawer> and a Factory<PreviewDrawer>
     * and leaves calling onCreate to its users.
     */
    public interface Factory<T> {
        T onCreate();
    }

    /**
     * Writes straight into a single ExternalTheme created in its constructor. A later call to the
     * same setter overwrites the earlier value, build returns that same object rather than a copy,
     * and setters called after build still change the built theme.
     */
    public static final class Builder {
        private ExternalTheme theme;

        /**
         * The id and name are not checked here; an empty or null value only fails when build is
         * called.
         */
        public Builder(String externalId, String themeName) {
            this.theme = new ExternalTheme(externalId, themeName);
        }

        /**
         * This and the other Drawable setters except setBackground store the caller's object
         * itself, so the theme and the caller share one Drawable instance and its bounds and
         * state.
         */
        public Builder setPreviewBackground(Drawable previewBackground) {
            this.theme.previewBackground = previewBackground;
            return this;
        }

        public Builder setCornerBackground(Drawable cornerBackground) {
            this.theme.cornerBackground = cornerBackground;
            return this;
        }

        public Builder setDeleteKeyBackground(Drawable deleteKeyBackground) {
            this.theme.deleteKeyBackground = deleteKeyBackground;
            return this;
        }

        public Builder setKeyPressedBackground(Drawable keyPressedBackground) {
            this.theme.keyPressedBackground = keyPressedBackground;
            return this;
        }

        public Builder setHandleDrawable(Drawable handleDrawable) {
            this.theme.handleDrawable = handleDrawable;
            return this;
        }

        public Builder setLineDrawable(Drawable lineDrawable) {
            this.theme.lineDrawable = lineDrawable;
            return this;
        }

        public Builder setCursorDrawable(Drawable cursorDrawable) {
            this.theme.cursorDrawable = cursorDrawable;
            return this;
        }

        public Builder setSpaceKeyPressed(Drawable spaceKeyPressed) {
            this.theme.spaceKeyPressed = spaceKeyPressed;
            return this;
        }

        public Builder setSpaceKeyBackground(Drawable spaceKeyBackground) {
            this.theme.spaceKeyBackground = spaceKeyBackground;
            return this;
        }

        public Builder setKeyPreviewOverlay(Drawable keyPreviewOverlay) {
            this.theme.keyPreviewOverlay = keyPreviewOverlay;
            return this;
        }

        public Builder setPopupBackground(Drawable popupBackground) {
            this.theme.popupBackground = popupBackground;
            return this;
        }

        /**
         * No range check; passing -1 puts back the constructor's default.
         */
        public Builder setFontSizeScale(float fontSizeScale) {
            this.theme.fontSizeScale = fontSizeScale;
            return this;
        }

        public Builder setSpacebarBackground(Drawable spacebarBackground) {
            this.theme.spacebarBackground = spacebarBackground;
            return this;
        }

        public Builder setLanguageKeyPressed(Drawable languageKeyPressed) {
            this.theme.languageKeyPressed = languageKeyPressed;
            return this;
        }

        public Builder setCandidateBackground(Drawable candidateBackground) {
            this.theme.candidateBackground = candidateBackground;
            return this;
        }

        public Builder setFunctionKeyBackground(Drawable functionKeyBackground) {
            this.theme.functionKeyBackground = functionKeyBackground;
            return this;
        }

        public Builder setEmojiKeyBackground(Drawable emojiKeyBackground) {
            this.theme.emojiKeyBackground = emojiKeyBackground;
            return this;
        }

        public Builder setFunctionKeyPressed(Drawable functionKeyPressed) {
            this.theme.functionKeyPressed = functionKeyPressed;
            return this;
        }

        public Builder setCandidateLeft(Drawable candidateLeft) {
            this.theme.candidateLeft = candidateLeft;
            return this;
        }

        public Builder setHintBackground(Drawable hintBackground) {
            this.theme.hintBackground = hintBackground;
            return this;
        }

        public Builder setSymbolKeyPressed(Drawable symbolKeyPressed) {
            this.theme.symbolKeyPressed = symbolKeyPressed;
            return this;
        }

        public Builder setKeyBackground(Drawable keyBackground) {
            this.theme.keyBackground = keyBackground;
            return this;
        }

        public Builder setShiftKeyBackground(Drawable shiftKeyBackground) {
            this.theme.shiftKeyBackground = shiftKeyBackground;
            return this;
        }

        /**
         * Stored as given; the theme never calls onCreate itself.
         */
        public Builder setKeyboardFactory(Factory<KeyDrawer> keyboardFactory) {
            this.theme.keyboardFactory = keyboardFactory;
            return this;
        }

        public Builder setIconDrawable(Drawable iconDrawable) {
            this.theme.iconDrawable = iconDrawable;
            return this;
        }

        public Builder setEnterKeyBackground(Drawable enterKeyBackground) {
            this.theme.enterKeyBackground = enterKeyBackground;
            return this;
        }

        public Builder setToolbarBackground(Drawable toolbarBackground) {
            this.theme.toolbarBackground = toolbarBackground;
            return this;
        }

        public Builder setGestureBackground(Drawable gestureBackground) {
            this.theme.gestureBackground = gestureBackground;
            return this;
        }

        public Builder setPreviewUrl(String previewUrl) {
            this.theme.previewUrl = previewUrl;
            return this;
        }

        public Builder setEmojiBackground(Drawable emojiBackground) {
            this.theme.emojiBackground = emojiBackground;
            return this;
        }

        public Builder setVersionLabel(String versionLabel) {
            this.theme.versionLabel = versionLabel;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.theme.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * The ThemeScale object is shared, not copied, so a later setSize on it by the caller
         * changes what the theme's popupScale reports.
         */
        public Builder setPopupScale(ThemeScale popupScale) {
            this.theme.popupScale = popupScale;
            return this;
        }

        public Builder setDescription(String description) {
            this.theme.description = description;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.theme.iconUrl = iconUrl;
            return this;
        }

        public Builder setCopyright(String copyright) {
            this.theme.copyright = copyright;
            return this;
        }

        public Builder setPanelBackground(Drawable panelBackground) {
            this.theme.panelBackground = panelBackground;
            return this;
        }

        public Builder setTitle(String title) {
            this.theme.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.theme.subtitle = subtitle;
            return this;
        }

        public Builder setAuthorName(String authorName) {
            this.theme.authorName = authorName;
            return this;
        }

        public Builder setLicenseText(String licenseText) {
            this.theme.licenseText = licenseText;
            return this;
        }

        public Builder setReleaseDate(String releaseDate) {
            this.theme.releaseDate = releaseDate;
            return this;
        }

        public Builder setAccentBackground(Drawable accentBackground) {
            this.theme.accentBackground = accentBackground;
            return this;
        }

        public Builder setThemeVersion(String themeVersion) {
            this.theme.themeVersion = themeVersion;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.theme.packageName = packageName;
            return this;
        }

        public Builder setAliasName(String aliasName) {
            this.theme.aliasName = aliasName;
            return this;
        }

        public Builder setShortName(String shortName) {
            this.theme.shortName = shortName;
            return this;
        }

        public Builder setThemeCode(String themeCode) {
            this.theme.themeCode = themeCode;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            this.theme.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setBackground(Drawable background) {
            // A Drawable with a constant state is replaced by a new instance built from that
            // state, so bounds or state later set on the theme's copy do not move the caller's
            // drawable.
            if (background != null && background.getConstantState() != null) {
                this.theme.background = background.getConstantState().newDrawable();
            } else {
                // A null background, or one with no constant state, is stored as given and stays
                // shared with the caller.
                this.theme.background = background;
            }
            return this;
        }

        /** The icon of the keys with this icon name; null leaves the keyboard's own icon. */
        public Builder setKeyIcon(String iconName, Drawable icon) {
            // HashMap.put replaces any icon already stored under the same name, and a null name is
            // accepted as an ordinary key.
            this.theme.keyIcons.put(iconName, icon);
            return this;
        }

        /**
         * The only validation point: it throws IllegalArgumentException for a null or empty
         * external id or theme name, checking the id first.
         */
        public ExternalTheme build() {
            ExternalTheme theme = this.theme;
            // TextUtils.isEmpty is true for both null and "", so either value fails here.
            if (TextUtils.isEmpty(theme.getExternalId())) {
                throw new IllegalArgumentException("The external id can not be empty.");
            }
            if (TextUtils.isEmpty(theme.getThemeName())) {
                throw new IllegalArgumentException("The theme name can not be empty.");
            }
            // Returns the builder's own instance, so calling build twice gives the same object.
            return this.theme;
        }
    }
}
