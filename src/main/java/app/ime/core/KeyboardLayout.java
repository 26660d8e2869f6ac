package app.ime.core;

import android.text.TextUtils;

import app.core.language.KeyboardLayoutNames;
import app.ui.util.PrefsStore;

public final class KeyboardLayout {
    private String id;
    private String layoutSet;
    private String extraValue;

    private String[] charsets;
    private boolean asciiCapable;
    private int nameResId;

    public KeyboardLayout(String id, String layoutSet, boolean asciiCapable, int nameResId, String extraValue) {
        this.id = id;
        this.layoutSet = layoutSet;
        this.extraValue = extraValue;
        this.asciiCapable = asciiCapable;
        // Without an explicit list, the only supported charset is the layout set string itself.
        this.charsets = new String[] { layoutSet };
        this.nameResId = nameResId;
    }

    public KeyboardLayout(String id, String layoutSet, String[] charsets, boolean asciiCapable, int nameResId, String extraValue) {
        this(id, layoutSet, asciiCapable, nameResId, extraValue);
        this.charsets = charsets;
    }

    public String getCharset() {
        return LayoutMapper.getInstance().getCharset(getLayoutSet());
    }

    /**
     * A null or empty charset never matches. Otherwise the comparison is exact string equality.
     */
    public boolean supportsCharset(String charset) {
        if (TextUtils.isEmpty(charset)) {
            return false;
        }
        for (String candidate : charsets) {
            if (TextUtils.equals(candidate, charset)) {
                return true;
            }
        }
        return false;
    }

    public String[] getCharsets() {
        return charsets;
    }

    public String getDisplayName() {
        return LanguageNames.getInstance().getDisplayName(id);
    }

    public String getNativeName() {
        return LanguageNames.getInstance().getNativeName(getId());
    }

    public String getExtraValue() {
        return extraValue;
    }

    /**
     * Equality and hashCode use the id only, so layouts that differ in layout set, charsets or
     * nameResId are still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final KeyboardLayout layout = (KeyboardLayout) o;
        return TextUtils.equals(getId(), layout.getId());
    }

    /**
     * Reads preferences on every call and may overwrite the layoutSet field. A per-id charset
     * preference, or else the charset of the current layout set, picks the key for the saved layout
     * set. A non-empty saved value replaces the field, and an empty result falls back to "qwerty".
     */
    public String getLayoutSet() {
        final String savedCharset = PrefsStore.getString(ImeFacade.getInstance().getContext(), "pref_locale_charset_" + getId(), "");
        final String charset = !TextUtils.isEmpty(savedCharset) ? savedCharset : LayoutMapper.getInstance().getCharset(layoutSet);
        final String savedLayoutSet = PrefsStore.getString(ImeFacade.getInstance().getContext(), "pref_layout_set_" + charset, "");
        if (!TextUtils.isEmpty(savedLayoutSet)) {
            layoutSet = savedLayoutSet;
        }
        if (TextUtils.isEmpty(layoutSet)) {
            layoutSet = "qwerty";
        }
        return layoutSet;
    }

    /**
     * Example: layout set "qwerty" and id "en" give "qwerty-en".
     */
    public String getFullId() {
        return getLayoutSet() + "-" + getId();
    }

    /**
     * The key of the layout's group: its layout set.
     */
    public String getCode() {
        return getLayoutSet();
    }

    public String getLayoutSetLabel() {
        return KeyboardLayoutNames.getInstance().getDisplayName(getLayoutSet());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public String getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isAsciiCapable() {
        return asciiCapable;
    }
}
