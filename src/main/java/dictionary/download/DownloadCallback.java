package dictionary.download;

/** Told on the main thread how a DictionaryDownloader refresh ended. */
public interface DownloadCallback {
    void onComplete();

    /** errorCode: 101 config request failed, 102-107 see DictionaryDownloader. */
    void onFailed(int errorCode);
}
