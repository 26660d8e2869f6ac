package com.renrevo.adyla_f_p.keyboard;

import android.content.Context;

import app.ime.core.InputMethodHelper;
import app.ui.util.AppLog;

import dictionary.download.DictionaryDownloader;

/** Answers the dictionary pack when it does not know this keyboard as a client. */
final class DictionaryPackHelper {
    private DictionaryPackHelper() {
    }

    /** The client asks again for the dictionaries of its current language. */
    static void handleUnknownClient(Context context, String clientId) {
        AppLog.log("xthdict", "handleUnknownClient() client=" + clientId);
        DictionaryDownloader.getInstance().requestDictionaryConfig(InputMethodHelper.getInstance().getLocale().toString());
    }
}
