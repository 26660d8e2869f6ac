/*
 * Logs each subtype change, with its list of locales, under the "imetrace" tag via AppLog.
 */
package com.zennobex.keyboardtrace;

import java.util.List;

import app.ui.util.AppLog;

/**
 * Trace hooks for keyboard events.
 */
public final class KeyboardTrace {
    private KeyboardTrace() {
    }

    public static void onSubtypeChangeEvent(List<String> locales) {
        AppLog.log("imetrace", "KeyboardTrace.onSubtypeChangeEvent() locales = " + locales);
    }
}
