/*
 * Looks up the InputMethodManager system service once from the given context and exposes it as a
 * final field.
 */
package app.ime.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Holds the system's InputMethodManager.
 */
public final class ImeManagerHolder {
    public final InputMethodManager inputMethodManager;

    public ImeManagerHolder(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
