/*
 * Tests the language state held by the ImeFacade and InputMethodHelper singletons, without any
 * screens. In single mode each enabled language gets its own subtype. With the multi-typing
 * preference on, one subtype stands for each layout set, and a layout set with too many languages
 * opens a second group. The helper is checked for finding subtypes by locale with fallbacks and
 * for cycling through them. Each test starts from en_US alone.
 */
package com.renrevo.adyla_f_p;

import static com.renrevo.adyla_f_p.LanguageScreensTest.locales;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodSubtype;

import app.ime.core.ImeFacade;
import app.ime.core.InputMethodHelper;
import app.ime.core.KeyboardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageStateTest {
    private final ImeFacade ime = ImeFacade.getInstance();
    private final InputMethodHelper helper = InputMethodHelper.getInstance();

    /**
     * An unknown id throws, so a typo fails the test at once instead of passing null on.
     */
    private KeyboardLayout layout(String id) {
        for (KeyboardLayout l : ime.getAllLanguages()) if (l.getId().equals(id)) return l;
        throw new IllegalArgumentException(id);
    }

    private void add(String... ids) {
        for (String id : ids) ime.addLanguage(layout(id));
    }

    /**
     * commit writes the preference synchronously, and load makes the facade read it again before
     * the languages are added.
     */
    private void multiTyping() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_multi_typing", true).commit();
        ime.load();
    }

    @Test
    public void singleModeListsOneSubtypePerLanguageAfterAddAndRemove() {
        add("de_DE");
        assertEquals(List.of("de_DE", "en_US"), locales(ime.getSubtypes()));
        assertEquals(2, ime.getSubtypeCount());
        ime.removeLanguage(layout("de_DE"));
        assertEquals(List.of("en_US"), locales(ime.getSubtypes()));
        assertNull(helper.findSubtype("de_DE", "qwertz"));
    }

    @Test
    public void multiTypingListsOneSubtypePerLayoutSetAfterAddAndRemove() {
        multiTyping();
        // en_GB shares the QWERTY set with en_US, so three languages on three layout sets give
        // three subtypes. The QWERTY subtype reports en_US.
        add("en_GB", "fr_FR", "de_DE");
        assertEquals(List.of("de_DE", "en_US", "fr_FR"), sorted(locales(ime.getSubtypes())));
        assertEquals(3, ime.getSubtypeCount());
        assertNotNull(helper.findSubtype("fr_FR", "azerty"));
        ime.removeLanguage(layout("fr_FR"));
        assertEquals(List.of("de_DE", "en_US"), sorted(locales(ime.getSubtypes())));
        assertNotNull(helper.findSubtype("de_DE", "qwertz"));
    }

    @Test
    public void aSixthLanguageOnOneLayoutSetStartsAGroupFoundUnderItsOwnKey() {
        multiTyping();
        // With en_US these make six QWERTY languages. The sixth, zh_CN, opens a second group under
        // the key "qwerty-zh_CN".
        add("en_GB", "es_ES", "it_IT", "pt_BR", "zh_CN");
        assertEquals(2, ime.getLayoutGroups().size());
        assertTrue(ime.getLayoutGroups().containsKey("qwerty-zh_CN"));
        // Switching to zh_CN's subtype makes it the only current locale. Removing it drops the
        // extra group and brings back the five locales of the first group.
        helper.switchSubtype(null, subtypeOf("zh_CN"));
        assertEquals(List.of("zh_CN"), ime.getCurrentLocales());
        ime.removeLanguage(layout("zh_CN"));
        assertEquals(1, ime.getLayoutGroups().size());
        assertEquals(5, ime.getCurrentLocales().size());
    }

    private InputMethodSubtype subtypeOf(String locale) {
        for (InputMethodSubtype s : ime.getSubtypes()) if (s.getLocale().equals(locale)) return s;
        throw new IllegalArgumentException(locale);
    }

    private static List<String> sorted(List<String> list) {
        // sort(null) sorts in natural order in place, so the list must be mutable. The lists from
        // locales are.
        list.sort(null);
        return list;
    }

    @Test
    public void findSubtypeForLocaleFallsBackFromExactToCountryToLanguage() {
        add("fr_FR", "en_GB");
        // en_GB is an exact match. en_US_POSIX matches en_US when the variant is ignored, fr_CA
        // falls back to fr_FR by language, and ja matches nothing, so the result is null.
        assertEquals("en_GB", helper.findSubtypeForLocale(new Locale("en", "GB")).getLocale());
        assertEquals("en_US", helper.findSubtypeForLocale(new Locale("en", "US", "POSIX")).getLocale());
        assertEquals("fr_FR", helper.findSubtypeForLocale(new Locale("fr", "CA")).getLocale());
        assertNull(helper.findSubtypeForLocale(new Locale("ja")));
    }

    @Test
    public void switchToNextCyclesThroughTheEnabledSubtypes() {
        // With only en_US enabled, the call returns false when the flag is false and true when it
        // is true. Once de_DE is added, it moves from en_US to de_DE and back.
        assertFalse(helper.switchToNext(null, false));
        assertTrue(helper.switchToNext(null, true));
        add("de_DE");
        assertTrue(helper.switchToNext(null, false));
        assertEquals("de_DE", ime.getCurrentSubtype().getLocale());
        assertTrue(helper.switchToNext(null, false));
        assertEquals("en_US", ime.getCurrentSubtype().getLocale());
    }
}
