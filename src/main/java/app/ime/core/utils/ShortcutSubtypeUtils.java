package app.ime.core.utils;

import android.view.inputmethod.InputMethodSubtype;

import app.ime.core.ImeConfig;

import java.util.List;
import java.util.Locale;

/**
 * What the keyboard needs to label its language keys: the current subtype, whether it is enabled
 * only in another input method, the system locale and the enabled subtypes.
 */
public final class ShortcutSubtypeUtils {
    private static ImeConfig current;
    private static boolean onlyInOtherIme;
    private static Locale systemLocale;
    private static List<InputMethodSubtype> enabledSubtypes;

    private ShortcutSubtypeUtils() {
    }

    public static void update(ImeConfig info, boolean subtypeOnlyInOtherIme, Locale locale) {
        current = info;
        onlyInOtherIme = subtypeOnlyInOtherIme;
        systemLocale = locale;
    }

    public static void update(List<InputMethodSubtype> subtypes) {
        enabledSubtypes = subtypes;
    }

    /**
     * How the space bar names the language of a keyboard built for this subtype info (an
     * ImeConfig): 0 not at all, 1 by its language, 2 with its country as well when another
     * enabled subtype has the same language.
     */
    public static int getLanguageFormat(Object subtypeInfo) {
        if (!(subtypeInfo instanceof ImeConfig)) return 0;
        final String language = ((ImeConfig) subtypeInfo).getLocale().getLanguage();
        int sameLanguage = 0;
        if (enabledSubtypes != null) {
            for (InputMethodSubtype subtype : enabledSubtypes) {
                if (SubtypeLocaleUtils.toLocale(subtype).getLanguage().equals(language)) sameLanguage++;
            }
        }
        return sameLanguage > 1 ? 2 : 1;
    }
}
