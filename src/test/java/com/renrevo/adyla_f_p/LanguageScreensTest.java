/*
 * Walks the language settings screens through the Device: the list of enabled languages, the
 * layout-set dialog for each row, removing and dragging rows, and the chooser for adding a
 * language. Screen dumps are checked as "TEXT" lines. Each change is also checked where it is
 * saved: in preferences, in the facade's current language, or in the subtypes the input method
 * reports. locales() turns subtypes into their locale strings in order and is shared with
 * LanguageStateTest.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.InputMethodSubtype;

import app.ime.core.ImeFacade;
import app.ime.core.InputMethodHelper;
import app.ui.util.PrefsStore;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.function.l_keyboard_ha.ad_lan.LanguageAddedActivity;
import com.zennobex.function.l_keyboard_ha.ch_lan.LanguageChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageScreensTest {
    private final Device device = new Device();

    /**
     * Goes from the launcher through settings to the list of enabled languages and returns its
     * dump.
     */
    private String openLanguages() {
        device.step("launch");
        device.step("tap img_settings");
        device.step("tap languages_list");
        device.step("tap layout_Language");
        return device.step("screen languages");
    }

    /**
     * Opens the chooser and picks a language. In the tests below, the chooser then returns to the
     * list with the new language on top.
     */
    private void add(String language) {
        device.step("tap addButton");
        device.step("tap " + language);
    }

    static List<String> locales(List<InputMethodSubtype> subtypes) {
        List<String> locales = new ArrayList<>();
        for (InputMethodSubtype s : subtypes) locales.add(s.getLocale());
        return locales;
    }

    @Test
    public void languageRowListsTheDeviceLanguageOnFirstStart() {
        String screen = openLanguages();
        assertEquals(LanguageAddedActivity.class, device.current().getClass());
        // On first start the list holds only en_US with QWERTY. The remove button stays hidden
        // while there is just one language.
        assertTrue(screen, screen.contains("TEXT English (United States)\nTEXT QWERTY\n"));
        assertEquals(View.GONE, device.current().findViewById(R.id.removeBtn).getVisibility());
    }

    @Test
    public void rowOpensItsLayoutSetsAndTheChoiceIsSavedAndShown() {
        openLanguages();
        // Tapping a row lists its layout sets. The choice of QWERTZ is still shown after leaving
        // the screen twice and coming back, and the facade's current language reports "qwertz".
        device.step("tap English (United States)");
        String dialog = device.step("screen dialog");
        assertTrue(dialog, dialog.endsWith("TEXT QWERTY\nTEXT QWERTZ\nTEXT AZERTY\n"));
        device.step("tap QWERTZ");
        device.step("back");
        device.step("back");
        device.step("tap layout_Language");
        assertTrue(device.step("screen again").contains("TEXT English (United States)\nTEXT QWERTZ\n"));
        assertEquals("qwertz", ImeFacade.getInstance().getCurrentLanguage().getLayoutSet());
    }

    @Test
    public void removeTakesTheLanguageOffTheListAndTheSubtypes() {
        openLanguages();
        add("German (Germany)");
        assertTrue(device.step("screen two").contains("TEXT German (Germany)"));
        // Removing German leaves only en_US, both on screen and in the subtypes, and hides the
        // remove button again.
        device.step("tap removeBtn");
        assertFalse(device.step("screen one").contains("German"));
        assertEquals(List.of("en_US"), locales(ImeFacade.getInstance().getSubtypes()));
        assertEquals(View.GONE, device.current().findViewById(R.id.removeBtn).getVisibility());
    }

    @Test
    public void draggingARowReordersAndSavesTheLanguages() {
        openLanguages();
        add("German (Germany)");
        add("French (France)");
        // After the two adds the order is French, German, English. Dragging French to position 2
        // puts it last, so the list reads German, English, French, and is saved as
        // "de_DE;en_US;fr_FR;".
        device.step("drag French (France) 2");
        String order = "TEXT German (Germany)\nTEXT QWERTZ\nTEXT English (United States)\nTEXT QWERTY\nTEXT French (France)\n";
        assertTrue(device.step("screen moved").contains(order));
        assertEquals("de_DE;en_US;fr_FR;", PrefsStore.getString(device.current(), "pref_language_selected", ""));
        device.step("back");
        device.step("tap layout_Language");
        assertTrue(device.step("screen again").contains(order));
    }

    @Test
    public void chooserListsFiltersAndAddsLanguagesNotYetEnabled() {
        openLanguages();
        device.step("tap addButton");
        String all = device.step("screen chooser");
        assertEquals(LanguageChooserActivity.class, device.current().getClass());
        // The chooser leaves out languages that are already enabled, such as English (United
        // States).
        assertTrue(all, all.contains("TEXT German (Germany)") && !all.contains("English (United States)"));
        // The query "fr" leaves French and drops German. Picking French returns to the list with
        // French first.
        device.step("text query fr");
        String filtered = device.step("screen filtered");
        assertTrue(filtered, filtered.contains("TEXT French (France)") && !filtered.contains("German"));
        device.step("tap French (France)");
        assertEquals(LanguageAddedActivity.class, device.current().getClass());
        assertTrue(device.step("screen added").contains("TEXT French (France)\nTEXT AZERTY\nTEXT English (United States)"));
    }

    @Test
    public void theKeyboardsSubtypesFollowTheEnabledList() {
        openLanguages();
        add("German (Germany)");
        // The enabled subtypes follow the list order, with the newly added German before English.
        assertEquals(List.of("de_DE", "en_US"), locales(InputMethodHelper.getInstance().getEnabledSubtypes(true)));
        assertEquals("de_DE", InputMethodHelper.getInstance().findSubtype("de_DE", "qwertz").getLocale());
    }
}
