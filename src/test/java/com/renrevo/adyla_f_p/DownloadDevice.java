package com.renrevo.adyla_f_p;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part of DownloadManager, which Robolectric only records: fetches each pending
 * request's URI into its destination, marks it done and broadcasts ACTION_DOWNLOAD_COMPLETE.
 */
public final class DownloadDevice {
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
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
