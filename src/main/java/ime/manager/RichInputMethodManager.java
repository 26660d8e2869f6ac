package ime.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import app.ui.util.AppLog;
import app.ime.core.ImeConfig;
import app.ime.core.ImeFacade;
import app.ime.core.ImeManagerHolder;
import app.ime.core.ResourceIds;
import app.ime.core.utils.LocaleParser;
import app.ime.core.utils.ShortcutSubtypeUtils;
import app.ime.core.utils.SubtypeLocaleUtils;
import app.ime.core.utils.SubtypeStringCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wrapper of InputMethodManager.
 */
public class RichInputMethodManager {
    /**
     * Singleton created eagerly; its fields stay null until init(Context) runs, and getInstance()
     * refuses access before that.
     */
    private static final String TAG = "RichInputMethodManager";
    private static final RichInputMethodManager INSTANCE = new RichInputMethodManager();
    /**
     * When this static is non-null, getSubtypeInfo() returns it in preference to the per-instance
     * subtypeInfo.
     */
    private static ImeConfig cachedSubtypeInfo = null;
    private ImeManagerHolder imeHolder;
    private ImeConfig subtypeInfo;
    private Context context;
    private InputMethodInfo shortcutImeInfo;
    private InputMethodSubtype shortcutSubtype;
    private LookupCache lookupCache;

    /**
     * The default argument is computed on every call, even when the preference already holds a
     * value. Without a stored value, the predefined subtypes from resources are encoded and
     * returned.
     */
    public static String getCustomInputStyles(SharedPreferences sp, Resources res) {
        return sp.getString(
                "custom_input_styles",
                SubtypeStringCodec.encode(res.getStringArray(ResourceIds.predefined_subtypes)));
    }

    private RichInputMethodManager() {}

    /**
     * Only the first call has an effect; later calls return early once imeHolder is set.
     */
    public static void init(Context context) {
        INSTANCE.initInternal(context);
    }

    /**
     * Get all enabled subtypes for shortcut IME.
     */
    private List<InputMethodSubtype> getEnabledSubtypes(InputMethodInfo imi, boolean enabledOnly) {
        return lookupCache.getCachedSubtypes(imi, enabledOnly);
    }

    private void switchToTargetIme(String imiId, InputMethodSubtype subtype, InputMethodService ims) {
        AppLog.log("imetrace", "RichInputMethodManager.switchToTargetIME()");
        // The token comes from the IME's own window; it is null while that window has no attached
        // view, and then nothing is switched.
        final IBinder token = ims.getWindow().getWindow().getAttributes().token;
        if (token == null) {
            return;
        }

        final InputMethodManager imm = getInputMethodManager();

        // The switch is handed to the shared thread pool so the calling thread does not wait on
        // InputMethodManager.
        new ImeSwitchTask(this, imm, token, imiId, subtype)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean containsSubtype(
            InputMethodSubtype targetSubtype, List<InputMethodSubtype> subtypes) {
        return indexOfSubtype(targetSubtype, subtypes) != -1;
    }



    /**
     * The result depends only on how many subtypes the facade reports: zero or one gives false.
     */
    private boolean hasMultipleSubtypes(
            boolean needsKeyboardSubtype, List<InputMethodInfo> enabledImis) {
        return ImeFacade.getInstance().getSubtypes().size() > 1;
    }

    /**
     * An equal subtype is found first, so two layouts sharing a locale keep apart; else subtypes
     * are matched by locale string alone, the first in list order. Returns -1 when nothing matches.
     */
    private static int indexOfSubtype(
            InputMethodSubtype targetSubtype, List<InputMethodSubtype> subtypes) {
        final int index = subtypes.indexOf(targetSubtype);
        if (index != -1) {
            return index;
        }
        final int size = subtypes.size();
        for (int i = 0; i < size; ++i) {
            final InputMethodSubtype subtype = subtypes.get(i);
            if (subtype.getLocale().equals(targetSubtype.getLocale())) {
                return i;
            }
        }
        return -1; // Not found
    }

    /**
     * Order matters: imeHolder marks the instance as initialized, and context must be set before
     * getAdditionalSubtypes reads preferences. lookupCache must exist before reloadSubtypes clears
     * it. If a step after imeHolder throws, later init calls return early and do not retry.
     */
    private void initInternal(Context context) {
        if (isInitialized()) {
            return;
        }
        imeHolder = new ImeManagerHolder(context);
        this.context = context;
        lookupCache = new LookupCache(imeHolder.inputMethodManager, context.getPackageName());
        LocaleParser.init(context);
        InputMethodSubtype[] subtypes = getAdditionalSubtypes();
        AppLog.log("imetrace", "RichInputMethodManager.initInternal() additionalSubtypes = " + subtypes.length);

        // The facade must receive the subtypes before reloadSubtypes asks it for the current
        // subtype.
        ImeFacade.getInstance().ignoreAdditionalSubtypes(subtypes);

        reloadSubtypes();
    }

    /**
     * Steps cyclically: with 3 subtypes and the current at index 2, the next is (2 + 1) % 3 = 0.
     * An empty list returns false at the -1 check, before the modulo can divide by zero.
     */
    private boolean switchToNextSubtype(
            final IBinder token, final boolean onlyCurrentIme) {
        final InputMethodSubtype currentSubtype = ImeFacade.getInstance().getCurrentSubtype();
        final List<InputMethodSubtype> enabledSubtypes = getEnabledSubtypeList(true);
        final int currentIndex = indexOfSubtype(currentSubtype, enabledSubtypes);
        if (currentIndex == -1) {
            Log.w(TAG, "Can't find current subtype in enabled subtypes: subtype="
                    + LocaleParser.describe(currentSubtype));
            return false;
        }
        final int nextIndex = (currentIndex + 1) % enabledSubtypes.size();
        // With a single subtype the next index equals the current one. That is reported as failure
        // unless onlyCurrentIme is set; in that case the same subtype is re-applied and true is
        // returned.
        if (nextIndex == currentIndex && !onlyCurrentIme) {
            return false;
        }
        final InputMethodSubtype nextSubtype = enabledSubtypes.get(nextIndex);
        switchSubtype(token, nextSubtype);
        return true;
    }

    private void setSubtypeInfo(InputMethodSubtype subtype) {
        subtypeInfo = ImeConfig.of(subtype);
    }

    /**
     * @return instance. {@link #init(Context)} must be called before calling.
     */
    public static RichInputMethodManager getInstance() {
        INSTANCE.checkInitialized();
        return INSTANCE;
    }

    private void checkInitialized() {
        if (!isInitialized()) {
            throw new RuntimeException(TAG + " is used before initialization");
        }
    }

    private boolean isInitialized() {
        return imeHolder != null;
    }

    /**
     * Requires subtypeInfo to be set first, because its subtype is read immediately.
     */
    private void updateShortcutIme() {
        AppLog.log("imetrace", "RichInputMethodManager.updateShortcutIme()");
        final ImeConfig currentSubtypeInfo = subtypeInfo;
        boolean subtypeOnlyHere = isSubtypeOnlyHere(currentSubtypeInfo.getSubtype());
        Locale systemLocale = context.getResources().getConfiguration().locale;
        ShortcutSubtypeUtils.update(currentSubtypeInfo, subtypeOnlyHere, systemLocale);
        List<InputMethodSubtype> subtypes = getEnabledSubtypeList(true);
        ShortcutSubtypeUtils.update(subtypes);

        Map<InputMethodInfo, List<InputMethodSubtype>> shortcutIMEs =
                getInputMethodManager().getShortcutInputMethodsAndSubtypes();
        // Cleared before the loop so a stale shortcut does not survive when the platform reports
        // no shortcut IMEs.
        shortcutImeInfo = null;
        shortcutSubtype = null;
        for (InputMethodInfo imi : shortcutIMEs.keySet()) {
            List<InputMethodSubtype> subtypeList = shortcutIMEs.get(imi);
            shortcutImeInfo = imi;

            // An IME with an empty subtype list still becomes the shortcut, with a null subtype.
            shortcutSubtype = subtypeList.size() > 0 ? subtypeList.get(0) : null;


            break; // Get only first item
        }
    }

    /**
     * Requires both locale and layout name to match exactly; returns null otherwise. Only the
     * first getSubtypeCount() entries are scanned.
     */
    public InputMethodSubtype findSubtype(String originalLocale, String layoutName) {
        int subtypeCount = ImeFacade.getInstance().getSubtypeCount();
        for (int i = 0; i < subtypeCount; i++) {
            InputMethodSubtype subtype = ImeFacade.getInstance().getSubtypeAt(i);
            String subtypeLayout = LocaleParser.getLayoutName(subtype);
            if (originalLocale.equals(subtype.getLocale())
                    && layoutName.equals(subtypeLayout)) {
                return subtype;
            }
        }
        return null;
    }


    /**
     * Choose a best subtype by multi steps. At first, this method tries to find a subtype having the
     * exact same locale of given {@code targetLocale} from the enabled subtype list. If this fails, it
     * tries to find the best subtypes which has the most similar locale. If this fails again, it tries
     * to find a subtype just has the same language.
     *
     * @param targetLocale target locale
     * @return Null if the best subtype can't be found, otherwise the best subtype.
     */
    public InputMethodSubtype findSubtypeForLocale(Locale targetLocale) {
        // The passes run from the most to the least specific match, and within a pass the first
        // enabled subtype wins. For example, with target en_AU and enabled [en_US, en_GB], no pass
        // before the language-only one matches, so en_US is returned.
        final List<InputMethodSubtype> enabledSubtypes = getEnabledSubtypeList(true);
        final int subtypeCount = enabledSubtypes.size();
        InputMethodSubtype currentSubtype;
        Locale currentLocale;
        // Here we find an enabled subtype that has the same locale of targetLocale.
        for (int i = 0; i < subtypeCount; ++i) {
            currentSubtype = enabledSubtypes.get(i);
            currentLocale = SubtypeLocaleUtils.toLocale(currentSubtype);
            if (currentLocale.equals(targetLocale)) {
                return currentSubtype;
            }
        }
        // Find enabled subtypes that have the same language, country and variant as targetLocale.
        for (int i = 0; i < subtypeCount; ++i) {
            currentSubtype = enabledSubtypes.get(i);
            currentLocale = SubtypeLocaleUtils.toLocale(currentSubtype);
            if (currentLocale.getLanguage().equals(targetLocale.getLanguage())
                    && currentLocale.getCountry().equals(targetLocale.getCountry())
                    && currentLocale.getVariant().equals(targetLocale.getVariant())) {
                return currentSubtype;
            }
        }

        // Same as the previous pass, but the variant is ignored.
        for (int i = 0; i < subtypeCount; ++i) {
            currentSubtype = enabledSubtypes.get(i);
            currentLocale = SubtypeLocaleUtils.toLocale(currentSubtype);
            if (currentLocale.getLanguage().equals(targetLocale.getLanguage())
                    && currentLocale.getCountry().equals(targetLocale.getCountry())) {
                return currentSubtype;
            }
        }

        // Language only; country and variant are ignored.
        for (int i = 0; i < subtypeCount; ++i) {
            currentSubtype = enabledSubtypes.get(i);
            currentLocale = SubtypeLocaleUtils.toLocale(currentSubtype);
            if (currentLocale.getLanguage().equals(targetLocale.getLanguage())) {
                return currentSubtype;
            }
        }
        // No enabled subtype having the same language. Give up.
        return null;
    }

    /**
     * Get all enabled subtypes.
     */
    public List<InputMethodSubtype> getEnabledSubtypeList(final boolean nonAuxOnly) {
        List<InputMethodSubtype> subtypeList = ImeFacade.getInstance().getSubtypes();
        AppLog.log("imetrace", "RichInputMethodManager.getEnabledSubtypeList() subtypeList = " + subtypeList.size());
        return subtypeList;
    }

    /**
     * Does nothing until updateShortcutIme has found a shortcut IME.
     */
    public void switchToShortcutIme(InputMethodService inputMethodService) {
        if (shortcutImeInfo == null) return;

        switchToTargetIme(
                shortcutImeInfo.getId(),  shortcutSubtype, inputMethodService);
    }

    public void switchSubtype(
            final IBinder token, final InputMethodSubtype nextSubtype) {
        ImeFacade.getInstance().setCurrentSubtype(nextSubtype);
    }

    /**
     * Reloading makes the cached lookups and the current subtype info reflect the new set.
     */
    public void setAdditionalSubtypes(InputMethodSubtype[] subtypes) {
        ImeFacade.getInstance().ignoreAdditionalSubtypes(subtypes);
        reloadSubtypes();
    }

    /**
     * Returns true for every argument.
     */
    public boolean isSwitchAllowed(IBinder token, boolean onlyCurrentIme) {
        return true;
    }

    /**
     * Uses the IME whose package matches this app; when none is found, the cache falls back to the
     * facade's full list. An equal subtype matches, else one with the same locale.
     */
    public boolean isSubtypeEnabled(InputMethodSubtype subtype) {
        return containsSubtype(subtype, getEnabledSubtypes(getOwnImeInfo(), true));
    }

    //get cached additional subtypes from preferences
    public InputMethodSubtype[] getAdditionalSubtypes() {

        // Needs context, so init(Context) must have run.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final Resources res = context.getResources();

        String localesStr = getCustomInputStyles(prefs, res);

        return SubtypeStringCodec.decode(localesStr);
    }

    public String getCurrentLocaleName() {
        return LocaleParser.getLocaleName(getSubtypeInfo().getSubtype());
    }

    /**
     * Switches to the next enabled subtype.
     *
     * @return true if the subtype is successfully changed.
     */
    public boolean switchToNext(final IBinder token, final boolean onlyCurrentIme) {
        return switchToNextSubtype(token, onlyCurrentIme);
    }

    /**
     * Whether specified subtype is enabled only in this IME.
     *
     * @param subtype subtype we want to examine whether enabled only for this IME.
     * @return True if enabled only for this IME
     */
    public boolean isSubtypeOnlyHere(InputMethodSubtype subtype) {
        // True only when the subtype's locale is in the list cached for this app's IME but not in
        // the facade's enabled list.
        boolean enableOtherIme = isSubtypeEnabled(subtype);
        boolean enableCurrentIme =
                containsSubtype(subtype, getEnabledSubtypeList(false));

        return enableOtherIme && !enableCurrentIme;
    }


    /**
     * Check there are at least two enabled subtypes.
     *
     * @return true if there is more than one enabled subtype.
     */
    public boolean checkMultipleSubtypes(boolean needsKeyboardSubtype) {
        return hasMultipleSubtypes(needsKeyboardSubtype, null);
    }

    public ImeConfig getSubtypeInfo() {
        return (cachedSubtypeInfo != null) ? cachedSubtypeInfo : subtypeInfo;
    }

    /**
     * subtypeInfo must be updated before updateShortcutIme reads it.
     */
    public void onSubtypeChanged(InputMethodSubtype subtype) {
        AppLog.log("imetrace", "RichInputMethodManager.onSubtypeChanged()");
        setSubtypeInfo(subtype);
        updateShortcutIme();
    }

    public Locale getCurrentLocale() {
        return getSubtypeInfo().getLocale();
    }

    public String getCurrentImeId() {
        // Returns an empty string when no installed IME belongs to this package.
        return (getOwnImeInfo() == null) ? "" : getOwnImeInfo().getId();
    }

    public InputMethodInfo getOwnImeInfo(){
        return lookupCache.findOwnImeInfo();
    }

    public InputMethodManager getInputMethodManager() {
        checkInitialized();
        return imeHolder.inputMethodManager;
    }

    public boolean hasShortcut() {
        if(shortcutImeInfo == null) return false;
        // A missing shortcut subtype does not disable the shortcut.
        return true;
    }

    /**
     * The cache is cleared first so the shortcut lookups in updateShortcutIme see fresh data.
     * setSubtypeInfo must come before updateShortcutIme.
     */
    public void reloadSubtypes() {
        lookupCache.clearCache();
        setSubtypeInfo(ImeFacade.getInstance().getCurrentSubtype());
        updateShortcutIme();
    }

    /**
     * Caches subtype lists per InputMethodInfo, plus the IME entry for this package. All access is
     * synchronized so clearCache cannot interleave with a lookup.
     */
    private static class LookupCache {
        private final InputMethodManager inputMethodManager;
        private final String packageName;
        private final HashMap<InputMethodInfo, List<InputMethodSubtype>> enabledSubtypeCache;
        private final HashMap<InputMethodInfo, List<InputMethodSubtype>> allSubtypeCache;
        private InputMethodInfo ownImeInfo;

        public LookupCache(InputMethodManager inputMethodManager, String packageName) {
            this.inputMethodManager = inputMethodManager;
            this.packageName = packageName;
            enabledSubtypeCache = new HashMap<>();
            allSubtypeCache = new HashMap<>();
        }

        public synchronized List<InputMethodSubtype> getCachedSubtypes(
                InputMethodInfo imi, boolean enabledOnly) {
            if (imi == null) {
                // If IME is not yet selected, return all subtypes in My IME
                return ImeFacade.getInstance().getSubtypes();
            }
            // The flag only selects which map stores the result; both maps are filled from the
            // same facade list.
            final HashMap<InputMethodInfo, List<InputMethodSubtype>> cache = enabledOnly
                    ? enabledSubtypeCache : allSubtypeCache;
            List<InputMethodSubtype> cached = cache.get(imi);
            if (cached != null) {
                return cached;
            }
            List<InputMethodSubtype> subtypeList =
                        ImeFacade.getInstance().getSubtypes();
            cache.put(imi, subtypeList);
            return subtypeList;
        }

        public synchronized void clearCache() {
            ownImeInfo = null;
            enabledSubtypeCache.clear();
            allSubtypeCache.clear();
        }

        /**
         * getInputMethodList lists installed IMEs, enabled or not, and the first one from this
         * package wins. A null result is not remembered, so the search repeats on the next call.
         */
        public synchronized InputMethodInfo findOwnImeInfo() {
            if (ownImeInfo != null) return ownImeInfo;
            List<InputMethodInfo> installedImis = inputMethodManager.getInputMethodList();
            InputMethodInfo imi = null;
            for (InputMethodInfo info : installedImis) {
                if (info.getPackageName().equals(packageName)) {
                    imi = info;
                    break;
                }

            }
            ownImeInfo = imi;
            return ownImeInfo;
        }
    }
}
