package app.ime.core;

import android.view.inputmethod.InputMethodSubtype;

/**
 * Told when the current subtype changes.
 */
public interface ImeListener {
    void onSubtypeChanged(InputMethodSubtype subtype);
}
