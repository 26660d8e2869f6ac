/*
 * Drives the dictionary downloader against a local DictionaryServer, with DownloadDevice carrying
 * out the downloads that Robolectric's DownloadManager only records, then checks what lands in
 * DictionaryDb and on disk and what Suggest offers. setUp first drops the singletons left by
 * earlier tests, then starts the server and registers a callback that appends "complete" or
 * "failed <code>" to results. refresh is the one path through a download: clear results, request,
 * wait, run the test's hook, complete the pending downloads, wait again. Database reads go through
 * offMain, on a separate thread, as DownloadDevice.install also does.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.keyboard.dictionary.download.path.DictionaryPaths;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.function.dictionary.db.DictionaryDb;
import com.zennobex.inputmethod.latin.Suggest;

import dictionary.download.DictionaryDownloader;
import dictionary.download.DownloadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/** Dictionary download from the stand-in server (DownloadDevice plays DownloadManager), and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the callback; refresh clears it before each request and returns only the
     * first entry.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Each test can edit or rename the served zips in this folder to make a download fail.
     */
    private File zips;
    private DictionaryDownloader downloader;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance below, so that a fresh ServiceManager and
        // DictionaryDownloader are built for this test.
        DownloadDevice.newProcess();
        // Also writes the server's URL to the default preferences under PREF_API_BASE_URL.
        zips = DownloadDevice.startServer(app);
        DictionaryDownloader.setContext(app);
        downloader = DictionaryDownloader.getInstance();
        downloader.setCallback(new DownloadCallback() {
            public void onComplete() {
                results.add("complete");
            }

            public void onFailed(int errorCode) {
                results.add("failed " + errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        DownloadDevice.stopServer();
        // Closes the database so the next test, which resets ServiceManager, does not find it
        // still open.
        ServiceManager.getInstance().getDatabase(DictionaryDb.class).close();
    }

    /** Requests the locale's dictionaries and does the device's downloads until the callback is told. */
    private String refresh(String locale, Runnable beforeDownload) {
        results.clear();
        downloader.requestDictionaryConfig(locale);
        // Stops on either a result or a pending download; a request that fails outright, such as
        // with the server stopped, yields a result with nothing pending.
        DownloadDevice.idleUntil(() -> !results.isEmpty() || !DownloadDevice.pending(app).isEmpty());
        // The hook runs after the download is enqueued but before it is fetched, so it can tamper
        // with the served zip or count pending downloads.
        beforeDownload.run();
        // A fetch that throws IOException is marked STATUS_FAILED and writes no file; either way
        // ACTION_DOWNLOAD_COMPLETE is broadcast.
        DownloadDevice.completeAll(app);
        DownloadDevice.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    private static <T> T offMain(Callable<T> c) throws Exception {
        // get blocks until the callable finishes, wrapping any exception it throws in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(c).get();
    }

    private List<Integer> installedIds() throws Exception {
        // Sorted so that the comparison does not depend on the database's row order.
        return offMain(() -> downloader.getDictionaryItems().dictionaryItemList.stream()
                .map(i -> i.id).sorted().collect(Collectors.toList()));
    }

    private List<String> suggest(String locale, String typed) {
        Suggest suggest = new Suggest();
        // A one-element array, because the lambda below cannot assign to a local variable.
        boolean[] loaded = {false};
        suggest.resetDictionaries(locale, () -> loaded[0] = true);
        DownloadDevice.idleUntil(() -> loaded[0]);
        return suggest.getSuggestions(typed, 3);
    }

    @Test
    public void downloadsChecksAndInstallsTheLocalesDictionary() throws Exception {
        assertEquals("complete", refresh("en_US", () -> assertEquals(1, DownloadDevice.pending(app).size())));
        assertEquals(Arrays.asList(1), installedIds());
        assertTrue(new File(DictionaryPaths.getDictFile(app, 1), "words.txt").isFile());
        // After installing, the temp directory must be left empty.
        assertEquals(0, DictionaryPaths.getTempDir(app).list().length);
    }

    @Test
    public void failuresReportTheirCodeAndInstallNothing() throws Exception {
        String md5 = refresh("fr_FR", () -> {
            try {
                // The zip is overwritten with three bytes after the request but before the fetch,
                // so the downloaded file is not the zip the server listed.
                Files.write(new File(zips, "3-fr_FR.zip").toPath(), new byte[]{1, 2, 3});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("failed 104", md5);
        assertEquals(Collections.emptyList(), installedIds());
        assertFalse(DictionaryPaths.getDictFile(app, 3).exists());

        DownloadDevice.stopServer();
        // With the server stopped, the failure arrives at the first wait and completeAll finds
        // nothing to fetch.
        assertEquals("failed 101", refresh("fr_FR", () -> { }));
    }

    @Test
    public void keepsInstalledDictionariesStillListedAndDeletesTheOthers() throws Exception {
        DownloadDevice.install(app, 2, "en_GB", "colour\t9\n");
        DownloadDevice.install(app, 99, "en_GB", "gone\t9\n");
        // Ids 2 and 99 are both installed already, so no download is enqueued; only id 2 survives
        // the refresh.
        assertEquals("complete", refresh("en_GB", () -> assertEquals(0, DownloadDevice.pending(app).size())));
        assertEquals(Arrays.asList(2), installedIds());
        assertTrue(DictionaryPaths.getDictFile(app, 2).exists());
        assertFalse(DictionaryPaths.getDictFile(app, 99).exists());
    }

    @Test
    public void aFailedDownloadClearsItsStateSoTheNextRequestDownloadsAgain() throws Exception {
        File zip = new File(zips, "4-de_DE.zip");
        File away = new File(zips, "away");
        // With the zip renamed away, the fetch fails and the request ends without leaving a
        // download pending.
        assertEquals("failed 105", refresh("de_DE", () -> assertTrue(zip.renameTo(away))));
        assertEquals(0, DownloadDevice.pending(app).size());
        assertTrue(away.renameTo(zip));
        // The earlier failure does not block a second attempt: the same request enqueues one
        // download again.
        assertEquals("complete", refresh("de_DE", () -> assertEquals(1, DownloadDevice.pending(app).size())));
        assertEquals(Arrays.asList(4), installedIds());
    }

    @Test
    public void suggestionsAreCompletionsFromAllTheLocalesDictionariesEachWordOnce() throws Exception {
        DownloadDevice.install(app, 1, "en_US", "the\t9\nthen\t9\nof\t9\n");
        DownloadDevice.install(app, 7, "en_US", "theory\t9\nthe\t9\n");
        DownloadDevice.install(app, 3, "fr_FR", "thé\t999\n");
        // Typed as "Th", yet it matches the lowercase words: "of" does not match, "the" is in both
        // dictionaries but appears once, and "thé" of fr_FR is left out despite its weight.
        final List<String> words = suggest("en_US", "Th");
        // Sorted because the test does not check the order of suggestions.
        Collections.sort(words);
        assertEquals(Arrays.asList("the", "then", "theory"), words);
    }
}
