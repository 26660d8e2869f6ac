/*
 * Checks the spell checker through the Device runner's "spell <locale> <text>" command. The reply
 * has one line per word, with its start offset, length, text and result attribute. Before each
 * test a new process gets an en_US dictionary of word and frequency lines, and after each test the
 * dictionary database is closed.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.function.dictionary.db.DictionaryDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The spell checker service, bound and asked through the device runner's spell command. */
@RunWith(RobolectricTestRunner.class)
public class SpellCheckerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        DownloadDevice.newProcess();
        // Dictionary id 1, one word per line as word, tab, frequency.
        DownloadDevice.install(app, 1, "en_US",
                "hello\t50\nhelp\t40\nhell\t30\nheld\t20\nhero\t5\nworld\t60\nisn't\t20\nwell\t45\n");
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().getDatabase(DictionaryDb.class).close();
    }

    @Test
    public void marksKnownWordsAndSuggestsTheNearestForTypos() {
        // Helo is flagged as a typo. Its suggestions here come in falling frequency: 50, 40, 30,
        // 20 and 5. World matches the lowercase entry.
        assertEquals("WORD 0 4 Helo LOOKS_LIKE_TYPO hello,help,hell,held,hero\nWORD 5 5 world IN_THE_DICTIONARY\n",
                device.step("spell en_US Helo world"));
    }

    @Test
    public void splitsSentencesIntoWordsAtTheirOffsets() {
        // Offsets count from the start of the text: two spaces and "(" put Hello at 2. The number
        // 42 and the punctuation are not reported as words.
        assertEquals("WORD 2 5 Hello IN_THE_DICTIONARY\nWORD 12 5 World IN_THE_DICTIONARY\nWORD 20 3 zzz LOOKS_LIKE_TYPO\n",
                device.step("spell en_US  (Hello, 42 World!) zzz."));
    }

    @Test
    public void apostrophePartsCheckedBeforeGetTheirOwnOffsetsUntilASettingChanges() {
        device.step("spell en_US isn t");
        assertEquals("WORD 0 4 Well IN_THE_DICTIONARY\nWORD 5 5 isn't IN_THE_DICTIONARY\n"
                + "WORD 5 3 isn NONE\nWORD 9 1 t NONE\n", device.step("spell en_US Well isn't"));
        // Writing the spell checker subtype setting and idling the looper stops the extra part
        // lines.
        Settings.Secure.putString(app.getContentResolver(), "selected_spell_checker_subtype", "1");
        ShadowLooper.idleMainLooper();
        assertEquals("WORD 0 4 Well IN_THE_DICTIONARY\nWORD 5 5 isn't IN_THE_DICTIONARY\n",
                device.step("spell en_US Well isn't"));
    }

    @Test
    public void aLocaleWithoutADictionaryMarksNoWord() {
        // fr_FR has no installed dictionary, so every word comes back NONE, typo or not.
        assertEquals("WORD 0 5 Hello NONE\nWORD 6 4 Helo NONE\n", device.step("spell fr_FR Hello Helo"));
    }
}
