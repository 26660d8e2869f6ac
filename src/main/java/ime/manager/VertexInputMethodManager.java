/*
 * Keeps the enabled keyboard languages, their grouping into layout groups and the current
 * selection in static state that mirrors preferences. getInstance requires setContext to have been
 * called, and when the enabled list is empty it rebuilds everything from the semicolon-separated
 * "pref_language_selected" list: stored ids are matched case-insensitively against
 * LanguageManager's layouts, grouped by registerLayout, and the saved current language or group is
 * restored. Mutators change the in-memory lists, clear the derived subtype lists that getSubtypes
 * rebuilds lazily, and write the new state back to preferences. Selection changes save the current
 * id and group key, then notify KeyboardTrace and every registered listener with the current
 * subtype.
 */
package ime.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import app.ui.util.AppLog;
import app.ui.util.PrefsStore;
import app.ime.core.ImeItem;
import app.ime.core.ImeListener;
import app.ime.core.KeyboardLayout;
import app.ime.core.LanguageManager;
import app.ime.core.LayoutMapper;
import app.ime.core.SubtypeList;
import app.keyboard.res.DrawableIds;
import app.ime.core.utils.LocaleParser;

import com.zennobex.keyboardtrace.KeyboardTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VertexInputMethodManager {
    private static final VertexInputMethodManager INSTANCE = new VertexInputMethodManager();
    public static String defaultLocale = "en_US";
    /**
     * Keeps the stored order of "pref_language_selected"; an empty list makes the next getInstance
     * reload everything.
     */
    private static List<KeyboardLayout> enabledLanguages = new ArrayList<KeyboardLayout>();
    /**
     * Lazily built subtypes of enabledLanguages in the same order; it must be cleared whenever
     * enabledLanguages changes, or getSubtypes returns stale entries.
     */
    private static List<InputMethodSubtype> enabledSubtypes = new ArrayList<InputMethodSubtype>();
    /**
     * Keyed by layout set, or by a layout's full id when the group for its layout set already held
     * five layouts.
     */
    private static Map<String, SubtypeList> layoutGroups = new HashMap<String, SubtypeList>();
    /**
     * Lazily built list with one subtype per group, made from the group's first layout.
     */
    private static List<InputMethodSubtype> groupSubtypes = new ArrayList<InputMethodSubtype>();
    private static InputMethodSubtype[] additionalSubtypes;
    private static Context appContext;
    private static boolean multiTypingEnabled;
    private static KeyboardLayout currentLanguage;
    /**
     * In multi-typing, a key into layoutGroups that getCurrentLanguageLocales reads;
     * single-language selection sets it to "".
     */
    private static String currentLayout;
    private ArrayList<ImeListener> listeners = new ArrayList<ImeListener>();

    public VertexInputMethodManager() {
    }

    public static KeyboardLayout fromSubtype(InputMethodSubtype subType) {
        // ASCII capability comes from whether the subtype carries an "AsciiCapable" extra value
        // key, not from that key's value.
        return new KeyboardLayout(subType.getLocale(), LocaleParser.getLayoutName(subType), subType.containsExtraValueKey("AsciiCapable"), subType.getNameResId(), subType.getExtraValue());
    }

    /**
     * The languages are read anew from this context's settings on the next getInstance().
     */
    public static void setContext(Context context) {
        appContext = context;
        // Emptying the list is what makes getInstance call loadLanguages again.
        enabledLanguages.clear();
    }

    private void addLanguageAt(KeyboardLayout newLayout, int pos) {
        // Both derived lists are cleared so getSubtypes rebuilds them with the new language
        // included.
        enabledSubtypes.clear();
        groupSubtypes.clear();
        enabledLanguages.add(pos, newLayout);
        registerLayout(newLayout);
        saveLanguagesToDisk(newLayout, pos);
    }

    /**
     * The group must be non-empty, because get(0) throws otherwise. currentLayout takes the
     * group's first charset when that charset is a key in layoutGroups, and its first layout set
     * otherwise.
     */
    private static void setCurrentGroup(SubtypeList subtypeList) {
        // The first layout of the group becomes the current language
        currentLanguage = subtypeList.getLayouts().get(0);
        currentLayout = layoutGroups.containsKey(subtypeList.getFirstCharset())
                ? subtypeList.getFirstCharset()
                : subtypeList.getFirstLayoutSet();
        saveCurrentSelection();
    }

    /**
     * The builder, and with it setIsAsciiCapable, exists from API 19. Older releases use the
     * constructor, which has no ASCII-capable flag. The name resource comes from getNameResId(),
     * the locale from getId() and the extra value from getExtraValue().
     */
    public static InputMethodSubtype toInputMethodSubtype(KeyboardLayout layout) {
        //build(int nameId, int iconId, String localeString, String mode, String extraValue, boolean isAuxiliary, boolean overridesImplicitlyEnabledSubtype)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeNameResId(layout.getNameResId()).setSubtypeIconResId(DrawableIds.ic_ime_switcher_dark).setSubtypeLocale(layout.getId()).setSubtypeMode("keyboard").setSubtypeExtraValue(layout.getExtraValue()).setIsAuxiliary(false).setOverridesImplicitlyEnabledSubtype(true).setIsAsciiCapable(layout.isAsciiCapable()).build();
        } else {
            return new InputMethodSubtype(layout.getNameResId(), DrawableIds.ic_ime_switcher_dark, layout.getId(), "keyboard", layout.getExtraValue(), false, true);
        }
    }

    /**
     * Rebuilds the stored list with the layout's id at the given position. For example, stored
     * "en_US;fr_FR" and de_DE at position 1 gives "en_US;de_DE;fr_FR;"; at position 2, which
     * equals the array length, the id is appended after the loop instead.
     */
    private void saveLanguagesToDisk(KeyboardLayout layout, int position) {
        String str = loadLanguagesFromDisk();
        String[] allLanguages = str.split(";");
        String langCode = layout.getId();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < allLanguages.length; ++i) {
            String storedCode = allLanguages[i];

            if (i == position) {
                sb.append(langCode).append(";");
            }

            // Empty entries are dropped, and any earlier copy of the same id is skipped, so an id
            // already stored is moved rather than duplicated.
            if (!storedCode.equals("") && !langCode.equals(storedCode)) {
                sb.append(storedCode).append(";");
            }
        }

        if (allLanguages.length == position) {
            sb.append(langCode + ";");
        }

        AppLog.log("imetrace", "VertexInputMethodManager.saveLanguagesToDisk() str = " + str);
        saveLanguageList(sb.toString());
    }

    private static void saveLanguageList(String list) {
        // An empty list is never written, so the preference keeps its previous value.
        if (TextUtils.isEmpty(list)) {
            return;
        }
        PrefsStore.putString(appContext, "pref_language_selected", list);
    }

    private static void registerLayout(KeyboardLayout newLayout) {
        SubtypeList list;
        // When the layout-set group is full, the new layout starts a separate group under its full
        // id instead of its layout set.
        if (layoutGroups.containsKey(newLayout.getLayoutSet())) {
            // A group holds at most five layouts
            if (layoutGroups.get(newLayout.getLayoutSet()).getLayouts().size() < 5) {
                ImeItem item = new ImeItem(3);
                item.setLayout(newLayout);
                layoutGroups.get(newLayout.getLayoutSet()).addEntry(item);
                return;
            } else {
                list = new SubtypeList();
                ImeItem item = new ImeItem(3);
                item.setLayout(newLayout);
                list.addEntry(item);
                layoutGroups.put(newLayout.getFullId(), list);
            }
        } else {
            list = new SubtypeList();
            ImeItem item = new ImeItem(3);
            item.setLayout(newLayout);
            list.addEntry(item);
            layoutGroups.put(newLayout.getLayoutSet(), list);
        }
    }

    private void resetCurrentIfRemoved(KeyboardLayout removedLang) {
        // Only when the removed language was current does the first remaining language become
        // current. Its group key may be null when no group holds it.
        if (removedLang.equals(currentLanguage)) {
            currentLanguage = enabledLanguages.get(0);
            currentLayout = groupKeyOf(currentLanguage);
            saveCurrentSelection();
        }
    }

    /**
     * The key of the group holding the layout: its layout set, or its full id for a group started
     * when that layout set's group was full. Null when no group holds it.
     */
    private static String groupKeyOf(KeyboardLayout layout) {
        for (Map.Entry<String, SubtypeList> group : layoutGroups.entrySet()) {
            if (group.getValue().getLayouts().contains(layout)) {
                return group.getKey();
            }
        }
        return null;
    }

    public static synchronized VertexInputMethodManager getInstance() {
        // setContext must run first, since every preference read and write here uses appContext.
        if (appContext == null) {
            throw new RuntimeException("Missing context. Do you forget to call ImeFacade.init() ?");
        }

        // Loading is lazy: it happens on the first call and again after setContext or anything
        // else empties the list.
        if (enabledLanguages.size() == 0) {
            loadLanguages();
        }

        return INSTANCE;
    }

    private static void setCurrentLanguage(KeyboardLayout language) {
        currentLanguage = language;
        // Single-language selection has no group, so the saved layout key becomes empty.
        currentLayout = "";

        saveCurrentSelection();
    }

    /**
     * Writes the stored list without every copy of the language's id. For example, "en_US;fr_FR"
     * minus fr_FR gives "en_US;". When nothing is left, defaultLocale is written so the list is
     * never empty.
     */
    private void removeLocaleFromDisk(KeyboardLayout language) {
        String str = loadLanguagesFromDisk();
        String[] languages = str.split(";");
        String langCode = language.getId();
        StringBuilder sb = new StringBuilder();

        for (String storedCode : languages) {
            if (!langCode.equals(storedCode)) {
                sb.append(storedCode).append(";");
            }
        }

        str = sb.toString();

        if (TextUtils.isEmpty(str)) {
            str = defaultLocale;
        }

        AppLog.log("imetrace", "VertexInputMethodManager.removeLocaleFromDisk() str = " + str);
        saveLanguageList(str);
    }

    private static String loadLanguagesFromDisk() {
        String str = PrefsStore.getString(appContext, "pref_language_selected", "");

        // On first use, the default locale is written back, so later reads and edits start from a
        // one-entry list.
        if (TextUtils.isEmpty(str)) {
            saveLanguageList(defaultLocale);
            str = defaultLocale;
        }

        AppLog.log("imetrace", "VertexInputMethodManager.loadLanguagesFromDisk() str = " + str);
        return str;
    }

    private List<InputMethodSubtype> getGroupSubtypes() {
        // The list is rebuilt only when empty. Its order follows HashMap iteration over the group
        // keys, not the enabled-language order.
        if (groupSubtypes.size() == 0) {
            for (String key: layoutGroups.keySet()) {
                KeyboardLayout layout = layoutGroups.get(key).getLayouts().get(0);
                groupSubtypes.add(toInputMethodSubtype(layout));
            }
        }

        return groupSubtypes;
    }

    private List<InputMethodSubtype> getLanguageSubtypes() {
        if (enabledSubtypes.size() == 0) {
            for (KeyboardLayout lang: enabledLanguages) {
                enabledSubtypes.add(toInputMethodSubtype(lang));
            }
        }

        return enabledSubtypes;
    }

    private static void saveCurrentSelection() {
        PrefsStore.putString(appContext, "pref_current_subtype", currentLanguage.getId());
        PrefsStore.putString(appContext, "pref_current_layout", currentLayout);
    }

    private static void loadLanguages() {
        enabledLanguages.clear();
        enabledSubtypes.clear();
        layoutGroups.clear();
        groupSubtypes.clear();
        // This runs before the stored list is read, so an empty preference is seeded with the
        // default derived from the device locale.
        detectDefaultLocale();
        String str = loadLanguagesFromDisk();
        String[] enabledLangCodes = str.split(";");
        String currentLang = PrefsStore.getString(appContext, "pref_current_subtype", defaultLocale);
        boolean matched = false;

        // The outer loop follows the stored order, so enabledLanguages keeps it. Ids with no
        // matching layout are dropped. currentLanguage is taken from pref_current_subtype only if
        // that id is met during these scans; otherwise it keeps its previous value.
        for (String code: enabledLangCodes) {
            for (KeyboardLayout lang: LanguageManager.getAllLayouts()) {
                String langCode = lang.getId();

                if (!matched && currentLang.equalsIgnoreCase(langCode)) {
                    currentLanguage = lang;
                    matched = true;
                }

                if (code.equalsIgnoreCase(langCode)) {
                    enabledLanguages.add(lang);
                    enabledSubtypes.add(toInputMethodSubtype(lang));
                    break;
                }
            }
        }

        // Groups are formed only after the whole list is known, so the five-layout limit fills
        // groups in enabled order.
        for (KeyboardLayout lang: enabledLanguages) {
            registerLayout(lang);
        }

        multiTypingEnabled = PrefsStore.getBoolean(appContext, "pref_multi_typing", false);
        restoreCurrentLayout();
    }

    private static void restoreCurrentLayout() {
        // With multi-typing, a saved group key that no longer exists falls back to the group keyed
        // by the first enabled language's layout set. Both branches need at least one enabled
        // language.
        if (multiTypingEnabled) {
            String layoutName = PrefsStore.getString(appContext, "pref_current_layout", "");

            if (!layoutGroups.containsKey(layoutName)) {
                setCurrentGroup(layoutGroups.get(enabledLanguages.get(0).getLayoutSet()));
            } else {
                setCurrentGroup(layoutGroups.get(layoutName));
            }
        } else {
            if (currentLanguage == null) {
                currentLanguage = enabledLanguages.get(0);
            }

            setCurrentLanguage(currentLanguage);
        }
    }

    /**
     * The default changes only when a layout id equals the device language or language_country.
     * For example, with a device locale of fr_FR, the first layout among those starting with "fr"
     * whose id is exactly "fr" or "fr_FR" wins.
     */
    private static void detectDefaultLocale() {
        String lang = Locale.getDefault().getLanguage();
        String fullLang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();

        if (defaultLocale.equals(lang) || defaultLocale.equals(fullLang)) {
            return;
        }

        for (KeyboardLayout layout: LanguageManager.getAllLayouts()) {
            if (layout.getId().startsWith(lang)) {
                if (layout.getId().equals(lang)) {
                    defaultLocale = lang;
                    break;
                }

                if (layout.getId().equals(fullLang)) {
                    defaultLocale = fullLang;
                    break;
                }
            }
        }
    }

    /**
     * Indexes the list getSubtypes gives: one subtype per language, or per group when multi-typing.
     */
    public InputMethodSubtype getSubtypeAt(int pos) {
        return getSubtypes().get(pos);
    }

    /**
     * Matching is case-insensitive, as in loadLanguages. Returns "" when no layout has that id.
     */
    public String getLayoutSetFor(String languageId) {
        for (KeyboardLayout layout: LanguageManager.getAllLayouts()) {
            if (languageId.equalsIgnoreCase(layout.getId())) {
                return layout.getLayoutSet();
            }
        }

        return "";
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void addLanguageFirst(KeyboardLayout newLayout) {
        addLanguageAt(newLayout, 0);
    }

    /**
     * Moves an enabled language to another place in the list and saves the new order.
     */
    public void moveLanguage(int fromPosition, int toPosition) {
        enabledSubtypes.clear();
        // toPosition indexes the list after the removal. For example, moving 0 to 2 in [a,b,c]
        // gives [b,c,a].
        enabledLanguages.add(toPosition, enabledLanguages.remove(fromPosition));
        StringBuilder sb = new StringBuilder();

        for (KeyboardLayout layout : enabledLanguages) {
            sb.append(layout.getId()).append(";");
        }

        // The whole list is rewritten from memory, replacing the stored order.
        saveLanguageList(sb.toString());
    }

    public void reload() {
        loadLanguages();
    }

    /**
     * Stores the charset per layout id and the layout set per charset, then reloads everything so
     * the change takes effect. Does nothing for a null layout or an unsupported charset.
     */
    public void setLayoutForLanguage(KeyboardLayout layout, String layoutSet) {
        if (layout == null) {
            return;
        }

        // The layout set is mapped to a charset, which must be one the layout supports before
        // anything is stored.
        String charset = LayoutMapper.getInstance().getCharset(layoutSet);

        if (!layout.supportsCharset(charset)) {
            return;
        }

        PrefsStore.putString(appContext, "pref_locale_charset_" + layout.getId(), charset);
        PrefsStore.putString(appContext, "pref_layout_set_" + charset, layoutSet);
        loadLanguages();
    }

    public void selectLanguage(ImeItem selectable) {
        // Type 1 is a group item
        if (selectable.getViewType() == 1) {
            setCurrentGroup(selectable.getGroup());
        } else {
            setCurrentLanguage(selectable.getLayout());
        }

        // KeyboardTrace is told the new locales before the listeners are called.
        KeyboardTrace.onSubtypeChangeEvent(getCurrentLanguageLocales());

        for (ImeListener listener: listeners) {
            listener.onSubtypeChanged(getCurrentSubtype());
        }
    }

    public void setLayoutForItem(ImeItem selectable, String layoutSet) {
        if (selectable == null) {
            return;
        }

        KeyboardLayout layout;

        // For a group item, the group's first layout receives the charset setting.
        if (selectable.getViewType() == 1) {
            layout = selectable.getGroup().getLayouts().get(0);
        } else {
            layout = selectable.getLayout();
        }

        String charset = LayoutMapper.getInstance().getCharset(layoutSet);

        if (!layout.supportsCharset(charset)) {
            return;
        }

        PrefsStore.putString(appContext, "pref_locale_charset_" + layout.getId(), charset);
        PrefsStore.putString(appContext, "pref_layout_set_" + charset, layoutSet);
        // Selecting first saves the current id and layout key. loadLanguages then restores the
        // selection from those preferences, so it survives the reload.
        selectLanguage(selectable);
        loadLanguages();
    }

    public void addListener(ImeListener listener) {
        listeners.add(listener);
    }

    public void ignoreAdditionalSubtypes(InputMethodSubtype[] subtypes) {
        // Additional subtypes are not kept here.
    }

    public Context getContext() {
        return appContext;
    }

    public void setCurrentSubtype(InputMethodSubtype subtype) {
        // The subtype is turned back into a layout. In multi-typing, the current group is
        // whichever group holds that layout, which may be null.
        currentLanguage = fromSubtype(subtype);
        currentLayout = "";

        if (multiTypingEnabled) {
            currentLayout = groupKeyOf(currentLanguage);
        }

        saveCurrentSelection();
        KeyboardTrace.onSubtypeChangeEvent(getCurrentLanguageLocales());

        for (ImeListener listener: listeners) {
            listener.onSubtypeChanged(getCurrentSubtype());
        }
    }

    public List<String> getCurrentLanguageLocales() {
        List<String> locales = new ArrayList<String>();

        // In multi-typing, currentLayout must be a key in layoutGroups, or the get returns null.
        if (isMultiTyping()) {
            for (KeyboardLayout layout: layoutGroups.get(currentLayout).getLayouts()) {
                locales.add(layout.getId());
            }
        } else {
            locales.add(currentLanguage.getId());
        }

        return locales;
    }

    public boolean containsLanguage(KeyboardLayout language) {
        return enabledLanguages.contains(language);
    }

    public KeyboardLayout getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * The layout leaves the group that holds it, and an emptied group is dropped. The disk list is
     * updated before the current selection is reset, which needs a language left.
     */
    public void removeLanguage(KeyboardLayout language) {
        enabledSubtypes.clear();
        groupSubtypes.clear();
        enabledLanguages.remove(language);
        // The group key is looked up after the layout leaves enabledLanguages; the groups still
        // hold it at this point.
        String key = groupKeyOf(language);

        if (key != null) {
            layoutGroups.get(key).removeLayout(language);

            if (layoutGroups.get(key).getEntries().size() == 0) {
                layoutGroups.remove(key);
            }
        }

        removeLocaleFromDisk(language);
        resetCurrentIfRemoved(language);
    }

    public InputMethodSubtype getCurrentSubtype() {
        // A new subtype is built from currentLanguage on each call.
        return toInputMethodSubtype(currentLanguage);
    }

    public List<InputMethodSubtype> getSubtypes() {
        // The list shown for switching is per group in multi-typing and per language otherwise.
        if (multiTypingEnabled) {
            return getGroupSubtypes();
        } else {
            return getLanguageSubtypes();
        }
    }

    public Map<String, SubtypeList> getLayoutGroups() {
        return layoutGroups;
    }

    public List<KeyboardLayout> getEnabledLanguages() {
        return enabledLanguages;
    }

    public List<KeyboardLayout> getAllLanguages() {
        return LanguageManager.getAllLayouts();
    }

    public int getSubtypeCount() {
        int size = getSubtypes().size();

        // Additional subtypes are not counted
        if (additionalSubtypes != null) {
            size -= additionalSubtypes.length;
        }

        return size;
    }

    public boolean isChineseSelected() {
        if (currentLanguage == null) return false;

        return "zh_CN".equals(currentLanguage.getId());
    }

    public boolean isMultiTyping() {
        return multiTypingEnabled;
    }

    /**
     * Builds a locale string: in multi-typing, ids within a group are joined by "-" and groups by
     * ";" (for example "en_US-fr_FR;ru_RU"), with groups in HashMap order; otherwise the enabled
     * ids are joined by ";".
     */
    public String getLanguageString() {
        StringBuilder str = new StringBuilder();

        if (isMultiTyping()) {
            for (String key: layoutGroups.keySet()) {
                SubtypeList group = layoutGroups.get(key);

                for (int i = 0; i < group.getLayouts().size(); ++i) {
                    str.append(group.getLayouts().get(i).getId());

                    if (i < group.getLayouts().size() - 1) {
                        str.append("-");
                    }
                }

                str.append(";");
            }
        } else {
            for (KeyboardLayout layout: enabledLanguages) {
                str.append(layout.getId());
                str.append(";");
            }
        }

        String localeStr = str.toString();

        // An empty or one-character result falls back to defaultLocale.
        if (TextUtils.isEmpty(localeStr) || localeStr.length() <= 1) {
            return defaultLocale;
        }

        // Only the final separator is removed, so "en_US;fr_FR;" becomes "en_US;fr_FR".
        if (localeStr.endsWith(";")) {
            localeStr = localeStr.substring(0, localeStr.length() - 1);
        }

        return localeStr;
    }
}
