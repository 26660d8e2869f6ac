package com.renrevo.adyla_f_p;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.keyboard.check.DictionaryChecks;
import app.keyboard.dictionary.download.path.DictionaryPaths;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.function.dictionary.db.DictionaryDb;

import dictionary.download.DictionaryDownloader;
import dictserver.DictionaryServer;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowDownloadManager;

import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The device's part of DownloadManager, which Robolectric only records: fetches each pending
 * request's URI into its destination, marks it done and broadcasts ACTION_DOWNLOAD_COMPLETE.
 * Also what the downloads rest on: the stand-in server, installed dictionaries, the wait for the
 * app's background work.
 */
public final class DownloadDevice {
    private static final Set<Object> backgroundTasks = ConcurrentHashMap.newKeySet();
    private static DictionaryServer server;

    /** The app's process-wide dictionary state as a new process has it (Robolectric keeps statics from test to test). */
    public static void newProcess() {
        try {
            for (Class<?> c : new Class<?>[]{ServiceManager.class, DictionaryDownloader.class}) {
                field(c, "instance").set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Counts the app's RxJava tasks from now on, so that idleBackground can wait for them. */
    public static void watchBackground() {
        backgroundTasks.clear();
        RxJavaPlugins.setScheduleHandler(task -> {
            Object mark = new Object();
            backgroundTasks.add(mark);
            return () -> {
                try {
                    task.run();
                } finally {
                    backgroundTasks.remove(mark);
                }
            };
        });
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the app's RxJava tasks and HTTP calls are done. */
    public static void idleBackground() {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return backgroundTasks.isEmpty() && httpCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    private static int httpCalls() {
        try {
            Retrofit api = (Retrofit) field(ServiceManager.class, "apiClient").get(ServiceManager.getInstance());
            return api == null ? 0 : ((OkHttpClient) api.callFactory()).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the stand-in dictionary server on the word lists of stubs/dictserver/data and points
     * the setting at it; returns the folder of the zips it serves.
     */
    public static File startServer(Context context) throws IOException {
        stopServer();
        File zips = Files.createTempDirectory("zips").toFile();
        DictionaryServer.makeZips(new File("stubs/dictserver/data"), zips);
        server = new DictionaryServer(0, zips);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ServiceManager.PREF_API_BASE_URL, server.url()).commit();
        return zips;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** A dictionary installed as the download leaves it: its word list and its DictionaryDb row. */
    public static void install(Context context, int id, String locale, String words) throws Exception {
        File dir = DictionaryPaths.getDictFile(context, id);
        dir.mkdirs();
        Files.write(new File(dir, DictionaryChecks.WORDS_FILE).toPath(), words.getBytes(StandardCharsets.UTF_8));
        DictionaryItem item = new DictionaryItem();
        item.id = id;
        item.locales = Collections.singletonList(locale);
        item.path = dir.getAbsolutePath();
        Executors.newSingleThreadExecutor().submit(() -> {
            ServiceManager.getInstance().getDatabase(DictionaryDb.class).getDictionaryDao().insert(item);
            return null;
        }).get();
    }

    public static List<Long> pending(Context context) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = context.getSystemService(DownloadManager.class).query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                    ids.add(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                }
            }
        }
        return ids;
    }

    /** Completes every pending download (a failed fetch leaves no file) and returns how many. */
    public static int completeAll(Context context) {
        List<Long> ids = pending(context);
        for (long id : ids) {
            ShadowDownloadManager.ShadowRequest req =
                    shadowOf(shadowOf(context.getSystemService(DownloadManager.class)).getRequest(id));
            File dest = new File(req.getDestination().getPath());
            dest.getParentFile().mkdirs();
            try (InputStream in = new URL(req.getUri().toString()).openStream()) {
                Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                req.setStatus(DownloadManager.STATUS_FAILED);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        return ids.size();
    }

    /** Runs the main looper until done holds (at most 10 s), for work on background threads. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A real wait for the background threads (Robolectric turns Thread.sleep into clock time).
            LockSupport.parkNanos(10_000_000L);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
