/*
 * Handles the result of the dictionary config request. A failed HTTP status, a missing body or a
 * network failure each report ERROR_REQUEST to the downloader. A good body's item list, or an
 * empty list when the body has none, is passed to the downloader on an RxJava io thread.
 */
package dictionary.download;

import android.annotation.SuppressLint;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.domain.DictionaryItems;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Hands the server's answer to the downloader off the main thread (it queries the database). */
class ConfigRequestCallback implements Callback<DictionaryItems> {
    static final int ERROR_REQUEST = 101;

    private final DictionaryDownloader downloader;

    ConfigRequestCallback(DictionaryDownloader downloader) {
        this.downloader = downloader;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResponse(Call<DictionaryItems> call, Response<DictionaryItems> response) {
        DictionaryItems body = response.body();
        if (!response.isSuccessful() || body == null) {
            DictionaryDownloader.notifyRequestFailed(downloader, ERROR_REQUEST);
            return;
        }
        List<DictionaryItem> items = body.dictionaryItemList != null ? body.dictionaryItemList : new ArrayList<>();
        // observeOn moves the single emission to the io scheduler, so notifyResponse runs off the
        // thread that delivered the response. The returned Disposable is not kept.
        Observable.just(items).observeOn(Schedulers.io())
                .subscribe(list -> DictionaryDownloader.notifyResponse(downloader, list));
    }

    @Override
    public void onFailure(Call<DictionaryItems> call, Throwable t) {
        DictionaryDownloader.notifyRequestFailed(downloader, ERROR_REQUEST);
    }
}
