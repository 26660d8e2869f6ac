/*
 * Checks the suggestion strip of the input method bound to a text field against dictionaries that
 * are either installed through DownloadDevice or downloaded from its server. Each test starts a
 * new process, and tearDown stops the server and closes the dictionary database. strip() cuts the
 * "screen s" dump down to the STRIP line, which shows page/total, up to three words, and ‹ ›
 * arrows when another page lies that way. The broadcast tests then drive reloads through package
 * and dictionary-pack intents.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import app.keyboard.dictionary.download.path.DictionaryPaths;
import app.ui.util.FileUtils;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.function.dictionary.db.DictionaryDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

/** The strip of the bound input method suggests from the installed dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();
    private static final String UNKNOWN_CLIENT = "com.zennobex.demo.dictionarypack.aosp.UNKNOWN_CLIENT";

    @Before
    public void setUp() {
        DownloadDevice.newProcess();
    }

    @After
    public void tearDown() {
        DownloadDevice.stopServer();
        ServiceManager.getInstance().getDatabase(DictionaryDb.class).close();
    }

    private String strip() {
        String screen = device.step("screen s");
        return screen.substring(screen.indexOf("STRIP"), screen.indexOf("\nKEYBOARD"));
    }

    @Test
    public void theTypedWordsCompletionsShowBestFirstAndATappedOneReplacesIt() throws Exception {
        DownloadDevice.install(app, 1, "en_US", "the\t250\nthey\t46\nthat\t123\nof\t300\n");
        device.step("ime text");
        device.step("type hello th");
        // "of" does not start with th. The rest are ordered the (250), that (123), they (46).
        assertEquals("STRIP 1/1 the that they", strip());
        device.step("tap that");
        // The tapped word replaces the partial th, not the whole field.
        assertEquals("FIELD hello that\n", device.step("field"));
    }

    @Test
    public void fromTheStartTheLanguagesDictionaryIsDownloadedAndSuggests() {
        // With only the server running, binding the keyboard must fetch one dictionary by itself.
        device.step("dictserver");
        device.step("ime text");
        assertEquals("DOWNLOADED 1\n", device.step("downloads"));
        device.step("type th");
        assertEquals("STRIP 1/4 the that they ›", strip());
    }

    @Test
    public void arrowsPageThroughThreeWordsAPageAndANewWordStartsOnTheFirst() throws Exception {
        DownloadDevice.install(app, 1, "en_US", "a\t1\nab\t9\nac\t8\nad\t7\nae\t6\naf\t5\nag\t4\nah\t3\n");
        device.step("ime text");
        device.step("type a");
        // "a" matches eight words, three per page. Page 1 is ab ac ad, page 2 is ae af ag, and
        // page 3 is ah and then a, which has frequency 1.
        assertEquals("STRIP 1/3 ab ac ad ›", strip());
        device.step("tap ›");
        device.step("tap ›");
        assertEquals("STRIP ‹ 3/3 ah a", strip());
        // › on the last page stays on page 3, so the following ‹ lands on page 2.
        device.step("tap ›");
        device.step("tap ‹");
        assertEquals("STRIP ‹ 2/3 ae af ag ›", strip());
        device.step("type e");
        // Typing more letters shows the new matches from page 1.
        assertEquals("STRIP 1/1 ae", strip());
        // Key code 32 (space) ends the word and empties the strip.
        device.step("key 32");
        assertEquals("STRIP 0/0", strip());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Settling lets the receivers run before the strip is read.
        device.settle();
    }

    private void installPackage(String name, String authority) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // With a null authority, the package gets no providers at all.
        if (authority != null) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = authority;
            provider.packageName = name;
            provider.name = "Provider";
            info.providers = new ProviderInfo[] {provider};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void dictionaryPackBroadcastsReloadTheDictionaries() throws Exception {
        device.step("ime text");
        device.step("type th");
        // With no dictionary installed, th has nothing to suggest.
        assertEquals("STRIP 0/0", strip());
        DownloadDevice.install(app, 1, "en_US", "the\t9\n");
        installPackage("com.example.other", null);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // Installing the file alone is not enough. A package without the dictionary-pack authority
        // does not trigger a reload.
        assertEquals("STRIP 0/0", strip());
        installPackage("com.example.pack", "com.zennobex.demo.dictionarypack.aosp");
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.pack")));
        assertEquals("STRIP 1/1 the", strip());

        // Clears the rows on a worker thread and waits for it, because the database refuses
        // queries on the main thread.
        Executors.newSingleThreadExecutor().submit(() ->
                ServiceManager.getInstance().getDatabase(DictionaryDb.class).getDictionaryDao().deleteAll()).get();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.pack"));
        broadcast(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        // A removal marked as replacing keeps the loaded dictionary even though its rows are gone.
        // The plain removal drops it.
        assertEquals("STRIP 1/1 the", strip());
        broadcast(removed);
        assertEquals("STRIP 0/0", strip());

        DownloadDevice.install(app, 1, "en_US", "then\t9\n");
        // The pack's newdict broadcast picks up the newly installed file.
        broadcast(new Intent("com.zennobex.demo.dictionarypack.aosp.newdict"));
        assertEquals("STRIP 1/1 then", strip());

        // The receiver that the system creates (in a new process) for a pack that does not know this
        // keyboard as its client has it ask for its language's dictionaries again: the lost one comes back
        DownloadDevice.newProcess();
        // Deleting the file means only a new download can bring the dictionary back.
        FileUtils.delete(DictionaryPaths.getDictFile(app, 1));
        device.step("dictserver");
        // An unknown-client broadcast naming another client id downloads nothing.
        device.step("broadcast " + UNKNOWN_CLIENT + " another.client");
        assertEquals("DOWNLOADED 0\n", device.step("downloads"));
        device.step("broadcast " + UNKNOWN_CLIENT + " " + app.getString(R.string.dictionary_pack_client_id));
        assertEquals("DOWNLOADED 1\n", device.step("downloads"));
    }
}
