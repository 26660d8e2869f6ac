/*
 * Keeps the installed dictionaries in step with a server-side list. requestDictionaryConfig moves
 * to an IO thread and sends the locale, the validator version and the installed ids; the returned
 * item list is handled in onResponse. Items whose local file passes validation go straight into
 * readyItems, and the rest are queued with the system DownloadManager and tracked in two mirrored
 * id maps and in pendingIds. DownloadReceiver hands each finished download to onDownloadComplete,
 * which copies, MD5-checks and unzips the file; once pendingIds is empty, onComplete rewrites the
 * database and deletes stray files, while any failure clears everything through onFailed.
 * setContext must be called before getInstance.
 */
package dictionary.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.security.keystore.Md5Utils;
import app.ui.util.AppLog;
import app.ui.util.FileUtils;
import app.keyboard.check.DictionaryChecks;
import app.keyboard.dictionary.download.path.DictionaryPaths;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.domain.DictionaryItems;
import com.zennobex.function.dictionary.db.DictionaryDb;
import com.zennobex.inputmethod.latin.utils.FileSizeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Retrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryDownloader {
    /**
     * Error codes reported to DownloadCallback.onFailed. The validation steps store their code in
     * errorCode before returning false, and that stored value is reported; ERROR_DOWNLOAD is
     * passed directly when enqueueing throws.
     */
    private static final int ERROR_DOWNLOAD = 102;
    private static final int ERROR_INVALID = 103;
    private static final int ERROR_MD5 = 104;
    private static final int ERROR_FILE = 105;
    private static final int ERROR_DETAIL = 106;
    private static final int ERROR_UNZIP = 107;

    /**
     * Ids marked by blockDict; only isAvailable reads them, and the set is emptied whenever a
     * round completes or fails.
     */
    private Set<String> blockedIds = new HashSet();
    private DownloadCallback callback;
    private Retrofit retrofit;
    /**
     * Items waiting for a download, keyed by dictionary id as a string; several items may share
     * one id, and the first item of each list drives the download, the MD5 check and the unzip.
     */
    private Map<String, List<DictionaryItem>> itemsByDictId = new HashMap();
    private DictionaryDb dictionaryDb;
    /**
     * Set by any failure and reset only by requestConfig; while it is set, download() enqueues
     * nothing and the receiver ignores completion broadcasts.
     */
    private boolean downloadFailed;
    private DownloadManager downloadManager;
    /**
     * Mirror of dictToDownloadId, mapping DownloadManager id (as a string) to dictionary id;
     * saveDownloadId, removeDownloadId, clearDownloadIds and cancelStaleDownloads each update both
     * maps together.
     */
    private Map<String, String> downloadToDictId = new HashMap();
    private Map<String, String> dictToDownloadId = new HashMap();
    private static DictionaryDownloader instance;
    /**
     * Last code stored by isValid or unzipAndValidate, read by the failure path right after.
     */
    private int errorCode;
    /**
     * When true, download requests may use mobile networks as well as Wi-Fi.
     */
    private boolean allowMobile = true;
    /**
     * Items whose local file has been verified, gathered by onResponse and onSuccess; onComplete
     * writes exactly these rows to the database.
     */
    private Set<DictionaryItem> readyItems = new HashSet();
    /**
     * Wall-clock milliseconds of the last onComplete; zero until a round has finished.
     */
    private long lastCompleteTime;
    String locale;
    /**
     * Dictionary ids still waiting for a successful download; the round completes when this set
     * becomes empty.
     */
    private Set<String> pendingIds = new HashSet();

    /**
     * Registered in the constructor for both download-complete and notification-clicked
     * broadcasts, but only the completion action is processed.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @SuppressLint("CheckResult")
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("xthdict", "onReceive()");
            if (downloadFailed) {
                return;
            }

            String action = intent.getAction();
            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                return;
            }

            // The id goes to an IO thread because onDownloadComplete copies, hashes and unzips
            // files, while onReceive runs on the main thread.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Observable.just(downloadId)
                    .observeOn(Schedulers.io())
                    .subscribe(t -> onDownloadComplete(t));
        }
    }

    /**
     * Cancels every tracked DownloadManager job, forgets all pending, ready and blocked state,
     * then reports the code to the callback on the main thread. Setting downloadFailed first makes
     * download() and the receiver ignore further work until the next requestConfig.
     */
    private synchronized void onFailed(int errorCode) {
        AppLog.log("xthdict", "onFailed()");
        downloadFailed = true;
        Set<String> ids = downloadToDictId.keySet();
        for (String id : ids) {
            downloadManager.remove(Long.parseLong(id));
        }
        clearDownloadIds();
        clearPending();
        readyItems.clear();
        blockedIds.clear();
        if (callback == null) {
            return;
        }

        Observable.just(callback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> c.onFailed(errorCode));
    }

    /**
     * Download ids that map to no dictionary, such as ones already cancelled or cleared by
     * onFailed, return early without touching files.
     */
    private synchronized void onDownloadComplete(long downloadId) {
        String id = downloadToDictId.get(String.valueOf(downloadId));
        AppLog.log("xthdict", "onReceive.complete() downloadid=" + downloadId + ";id=" + id);
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Copy the downloaded file to its "_tmp" file, which is validated and unzipped below
        FileUtils.copy(DictionaryPaths.getTempFile(appContext, id),
                DictionaryPaths.getTempFile(appContext, id + "_tmp"), true);
        // Validation uses the first item registered for the id; a missing list makes isValid store
        // ERROR_DETAIL.
        List<DictionaryItem> itemList = itemsByDictId.get(id);
        File f = DictionaryPaths.getTempFile(appContext, id + "_tmp");
        boolean valid = isValid(itemList, f);
        if (!valid) {
            AppLog.log("xthdict", "OnReceive() file not exist");
            downloadFailed = true;
        }

        // The branch follows the shared flag rather than valid alone, so the failure path is taken
        // whenever the flag is set.
        if (downloadFailed) {
            onFailed(errorCode);
        } else {
            // Only reached when isValid returned true, so the list is non-null and has a first
            // element.
            onDownloadSuccess(itemList.get(0), downloadId, id);
        }
    }

    /**
     * Enqueues one system download per dictionary id. Ids already in dictToDownloadId are skipped,
     * so a job still running from an earlier response is reused instead of being started twice.
     */
    private void download(DictionaryItem item) {
        if (downloadFailed) {
            return;
        }
        String id = String.valueOf(item.id);
        if (dictToDownloadId.containsKey(id)) {
            return;
        }
        AppLog.log("xthdict", "download() url = " + item.downloadUrl);
        Uri uri = Uri.parse(item.downloadUrl);
        try {
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setAllowedNetworkTypes(allowMobile ? DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE : DownloadManager.Request.NETWORK_WIFI);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The title shown in the notification is the first locale followed by the formatted
            // size.
            req.setTitle(item.locales.get(0) + "  " + FileSizeUtils.formatSize(item.size));
            req.setVisibleInDownloadsUi(true);
            // Saved under the tempDict folder of the app's external files directory, named by the
            // dictionary id.
            req.setDestinationInExternalFilesDir(appContext, "tempDict", id);

            // The returned id is stored in both maps so the completion broadcast can be matched
            // back to its dictionary.
            long downloadId = downloadManager.enqueue(req);
            AppLog.log("xthdict", "download() downloadId=" + downloadId);
            saveDownloadId(id, String.valueOf(downloadId));
        } catch (Throwable throwable) {
            onFailed(ERROR_DOWNLOAD);
            AppLog.log("xthdict", "download() fail=" + item.downloadUrl);
        }
    }

    /**
     * The id mapping is removed first so the finished job no longer counts as running; the unzip
     * result then decides between onSuccess and the failure path, which reports the code
     * unzipAndValidate stored.
     */
    private void onDownloadSuccess(DictionaryItem item, long downloadId, String id) {
        AppLog.log("xthdict", "onDownloadSuccess() idStr=" + id);
        removeDownloadId(id, String.valueOf(downloadId));
        if (unzipAndValidate(item, id)) {
            onSuccess(id);
        } else {
            onFailed(errorCode);
        }
    }

    /**
     * Groups items by dictionary id without adding an equal item twice. Example: items a and b
     * both with id 7 give itemsByDictId {"7": [a, b]} and one pending id "7", so a single download
     * serves both.
     */
    private void addPendingItem(DictionaryItem item, String id) {
        pendingIds.add(id);
        if (itemsByDictId.get(id) == null) {
            List<DictionaryItem> itemList = new ArrayList<>();
            itemList.add(item);
            itemsByDictId.put(id, itemList);
        } else if (!itemsByDictId.get(id).contains(item)) {
            itemsByDictId.get(id).add(item);
        }
    }

    private void saveDownloadId(String id, String downloadId) {
        dictToDownloadId.put(id, downloadId);
        downloadToDictId.put(downloadId, id);
    }

    /**
     * Starts handling a new server list. Pending maps are reset but the download id maps are kept,
     * so jobs still running for wanted ids are reused and the others are cancelled afterwards.
     */
    private synchronized void onResponse(List<DictionaryItem> itemList) {
        clearPending();
        AppLog.log("xthdict", "onResponse size = " + itemList.size());
        for (DictionaryItem item : itemList) {
            // Keep items whose local file is already valid, download the others again
            File f = DictionaryPaths.getDictFile(appContext, item.id);
            // item.path points at the installed file so the validator checks that file.
            item.path = f.getAbsolutePath();
            boolean valid = DictionaryChecks.ItemValidator.isValid(item);
            if (valid) {
                readyItems.add(item);
                continue;
            }

            // An invalid file and its database row are both removed so the item is installed
            // fresh.
            FileUtils.delete(f);
            dictionaryDb.getDictionaryDao().deleteById(item.id);
            String id = String.valueOf(item.id);
            // The old download file is kept while a job for this id is still tracked, because
            // download() will reuse that job.
            if (!dictToDownloadId.containsKey(id)) {
                FileUtils.delete(DictionaryPaths.getDownloadFile(appContext, item.id));
            }
            addPendingItem(item, id);
        }

        Set<String> ids = itemsByDictId.keySet();
        for (String id : ids) {
            // One download per id, driven by the first item of its list.
            download(itemsByDictId.get(id).get(0));
        }

        // If enqueueing failed, onFailed has already cleared state and reported the error.
        if (downloadFailed) {
            return;
        }

        cancelStaleDownloads();
        // When every item was already valid, nothing is pending and the round finishes at once.
        if (pendingIds.size() <= 0) {
            onComplete();
        }
    }

    /**
     * Empties the temporary download folder, then deletes every entry in the dictionary folder
     * whose name is not in ids; since ids are dictionary ids as strings, only entries named by a
     * ready id survive.
     */
    private void cleanUselessDictFiles(Set<String> ids) {
        AppLog.log("xthdict", "cleanUselessDictFiles() size = " + ids.size());
        clearDownloadDir();
        File[] files = DictionaryPaths.listDictFiles(appContext);
        // listFiles-style results are null when the folder is missing, leaving nothing to clean.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f == null) {
                continue;
            }
            if (!ids.contains(f.getName())) {
                FileUtils.delete(f);
            }
        }
    }

    /**
     * Compares the MD5 of the downloaded copy with the md5 of the first item, storing ERROR_DETAIL
     * when no item is known, ERROR_FILE when the file is missing and ERROR_MD5 on a mismatch. The
     * string comparison is exact, so the hex case of both values must match.
     */
    private boolean isValid(List<DictionaryItem> itemList, File f) {
        if (itemList == null || itemList.get(0) == null) {
            errorCode = ERROR_DETAIL;
            return false;
        }

        if (!FileUtils.exists(f)) {
            errorCode = ERROR_FILE;
            return false;
        }

        DictionaryItem item = itemList.get(0);
        String md5 = Md5Utils.getMd5(f);
        AppLog.log("xthdict", "isValid f.md5=" + md5 + ";item.md5=" + item.md5);
        boolean valid = md5.equals(item.md5);
        if (!valid) {
            errorCode = ERROR_MD5;
        }
        return valid;
    }

    /**
     * Must be set through setContext before getInstance, since the constructor uses it for
     * services and receiver registration.
     */
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    // Entry points for ConfigRequestCallback
    static void notifyRequestFailed(DictionaryDownloader downloader, int errorCode) {
        downloader.onFailed(errorCode);
    }

    static void notifyResponse(DictionaryDownloader downloader, List<DictionaryItem> itemList) {
        downloader.onResponse(itemList);
    }

    /**
     * Creates the single instance lazily with double-checked locking, and throws at once when no
     * context has been set.
     */
    public static DictionaryDownloader getInstance() {
        if (appContext == null) {
            throw new RuntimeException("Missing context. Do you forget to call DictionaryDownloader.setContext() ?");
        }
        if (instance == null) {
            synchronized (DictionaryDownloader.class) {
                if (instance == null) {
                    instance = new DictionaryDownloader();
                }
            }
        }
        return instance;
    }

    private void removeDownloadId(String id, String downloadId) {
        dictToDownloadId.remove(id);
        downloadToDictId.remove(downloadId);
    }

    /**
     * Unzips the _tmp copy into a folder named by the id inside the dictionary directory, points
     * item.path at the installed file and validates it, storing ERROR_UNZIP or ERROR_INVALID on
     * failure.
     */
    private boolean unzipAndValidate(DictionaryItem item, String id) {
        File tmp = DictionaryPaths.getTempFile(appContext, id + "_tmp");
        boolean result = FileUtils.unzip(tmp.getAbsolutePath(), DictionaryPaths.getDictDir(appContext) + File.separator + id);
        AppLog.log("xthdict", "unzipAndValidate() idStr=" + id + ";result=" + result);
        if (!result) {
            errorCode = ERROR_UNZIP;
            return false;
        }

        item.path = DictionaryPaths.getDictFileByName(appContext, id).getAbsolutePath();
        boolean valid = DictionaryChecks.ItemValidator.isValid(item);
        if (!valid) {
            errorCode = ERROR_INVALID;
        }
        return valid;
    }

    private void clearDownloadDir() {
        FileUtils.delete(DictionaryPaths.getTempDir(appContext));
    }

    private DictionaryDownloader() {
        retrofit = ServiceManager.getInstance().getApiClient();
        dictionaryDb = ServiceManager.getInstance().getDatabase(DictionaryDb.class);
        // The constructor reads appContext, which is why getInstance checks it before creating the
        // instance.
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        BroadcastReceiver receiver = new DownloadReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The broadcast comes from the system's download provider
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Moves every item of the id into readyItems and drops the id from the pending state; the last
     * pending id to succeed triggers onComplete.
     */
    private void onSuccess(String id) {
        AppLog.log("xthdict", "onSuccess() idStr=" + id);
        List<DictionaryItem> itemList = itemsByDictId.get(id);
        if (itemList != null) {
            readyItems.addAll(itemList);
        }
        removePending(id);
        if (pendingIds.size() <= 0) {
            onComplete();
        }
    }

    private void clearPending() {
        itemsByDictId.clear();
        pendingIds.clear();
    }

    private void removePending(String id) {
        pendingIds.remove(id);
        itemsByDictId.remove(id);
    }

    private void clearDownloadIds() {
        dictToDownloadId.clear();
        downloadToDictId.clear();
    }

    /**
     * Joins the installed ids with semicolons, e.g. [3, 8, 12] gives "3;8;12"; a null or empty
     * list gives an empty string.
     */
    private String getDictionaryIdsString() {
        List<Integer> ids = dictionaryDb.getDictionaryDao().getIds();
        if (ids == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            if (i < ids.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * The whole table is cleared before inserting readyItems, so rows for dictionaries the server
     * no longer lists disappear. Files outside the ready ids are then deleted, round state is
     * cleared and the callback is notified on the main thread.
     */
    @SuppressLint("CheckResult")
    private void onComplete() {
        AppLog.log("xthdict", "onComplete()");
        lastCompleteTime = System.currentTimeMillis();
        dictionaryDb.getDictionaryDao().deleteAll();
        Set<String> ids = new HashSet();
        for (DictionaryItem item : readyItems) {
            ids.add(String.valueOf(item.id));
            dictionaryDb.getDictionaryDao().insert(new DictionaryItem[]{item});
        }
        cleanUselessDictFiles(ids);
        readyItems.clear();
        blockedIds.clear();
        clearPending();
        if (callback == null) {
            return;
        }
        Observable.just(callback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadCallback::onComplete);
    }

    /**
     * Cancels tracked downloads whose id is not pending in the current round. iterator.remove lets
     * the map shrink during the loop, and the mirrored entry is removed as well.
     */
    private void cancelStaleDownloads() {
        Set<Map.Entry<String, String>> entries = dictToDownloadId.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entries.iterator(); iterator.hasNext(); ) {
            String id = iterator.next().getKey();
            if (pendingIds.contains(id)) {
                continue;
            }

            String downloadId = dictToDownloadId.get(id);
            downloadManager.remove(Long.parseLong(downloadId));
            iterator.remove();
            downloadToDictId.remove(downloadId);
        }
    }

    /**
     * Reads straight from the database on the caller's thread.
     */
    public DictionaryItems getDictionaryItems() {
        List<DictionaryItem> list = dictionaryDb.getDictionaryDao().getAll();
        DictionaryItems result = new DictionaryItems();
        result.dictionaryItemList = list;
        return result;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Affects only isAvailable; the set is cleared when a round completes or fails.
     */
    public void blockDict(String id) {
        blockedIds.add(id);
    }

    public boolean isAvailable(String id) {
        return !blockedIds.contains(id);
    }

    public long getLastCompleteTime() {
        return lastCompleteTime;
    }

    public void unblockDict(String id) {
        blockedIds.remove(id);
    }

    public void clearCallback() {
        callback = null;
    }

    @SuppressLint("CheckResult")
    public void requestDictionaryConfig(String locale) {
        // The installed ids are read from the database, which is not used on the main thread
        Observable.just(locale)
                .observeOn(Schedulers.io())
                .subscribe(this::requestConfig);
    }

    /**
     * Starts a new round: clearing downloadFailed lets downloads and broadcasts be handled again.
     * The request runs asynchronously, and notifyResponse and notifyRequestFailed route its
     * outcome into onResponse or onFailed.
     */
    private synchronized void requestConfig(String locale) {
        downloadFailed = false;
        this.locale = locale;
        String ids = getDictionaryIdsString();
        AppLog.log("xthdict", "requestDictionaryConfig() locale = " + this.locale + ";dict=" + ids);
        Call<DictionaryItems> request = retrofit.create(DictionaryApi.class).getDictionaryConfig(this.locale, DictionaryChecks.ItemValidator.getVersion(), ids);
        AppLog.log("xthdict", "requestDictionaryConfig() url = " + request.request().url());
        request.enqueue(new ConfigRequestCallback(this));
    }
}
