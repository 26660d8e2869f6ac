package app.ime.core;

import android.text.TextUtils;

import app.core.language.KeyboardLayoutNames;
import app.ui.util.PrefsStore;

public final class KeyboardLayout {
    private String id;
    private String layoutSet;
    private String description;

    private String[] locales;
    private boolean enabled;
    private int priority;

    public KeyboardLayout(String id, String layoutSet, boolean enabled, int priority, String description) {
        this.id = id;
        this.layoutSet = layoutSet;
        this.description = description;
        this.enabled = enabled;
        // Without an explicit list, the only supported locale is the layout set string itself.
        this.locales = new String[] { layoutSet };
        this.priority = priority;
    }

    public KeyboardLayout(String id, String layoutSet, String[] locales, boolean enabled, int priority, String description) {
        this(id, layoutSet, enabled, priority, description);
        this.locales = locales;
    }

    public String getLabel() {
        return LayoutMapper.getInstance().mapToLabel(getLayoutSet());
    }

    /**
     * A null or empty locale never matches. Otherwise the comparison is exact string equality.
     */
    public boolean supportsLocale(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return false;
        }
        for (String candidate : locales) {
            if (TextUtils.equals(candidate, locale)) {
                return true;
            }
        }
        return false;
    }

    public String[] getLocales() {
        return locales;
    }

    public String getIdentifierName() {
        return LanguageNames.getInstance().getDisplayName2(id);
    }

    public String getDisplayDescription() {
        return LanguageNames.getInstance().getNativeName(getId());
    }

    public String getDescription() {
        return description;
    }

    /**
     * Equality and hashCode use the id only, so layouts that differ in layout set, locales or
     * priority are still equal.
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
     * preference, or else the label of the current layout set, picks the key for the saved layout
     * set. A non-empty saved value replaces the field, and an empty result falls back to "qwerty".
     */
    public String getLayoutSet() {
        final String localeMapPref = PrefsStore.getString(ImeFacade.getInstance().getContext(), "pref_locale_charset_" + getId(), "");
        final String localeKey = (!TextUtils.isEmpty(localeMapPref)) ? localeMapPref : LayoutMapper.getInstance().mapToLabel(layoutSet);
        final String savedLayoutSet = PrefsStore.getString(ImeFacade.getInstance().getContext(), "pref_layout_set_" + localeKey, "");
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

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
