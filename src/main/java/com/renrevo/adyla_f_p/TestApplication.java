package com.renrevo.adyla_f_p;

import android.app.Application;

import app.ime.core.ImeFacade;
import app.ime.core.InputMethodHelper;
import dictionary.download.DictionaryDownloader;

/**
 * The application: keeps itself as the process-wide context for code that has none at hand.
 */
public class TestApplication extends Application {
    private static TestApplication instance;

    public static TestApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImeFacade.init(this);
        InputMethodHelper.init(this);
        DictionaryDownloader.setContext(this);
    }
}
