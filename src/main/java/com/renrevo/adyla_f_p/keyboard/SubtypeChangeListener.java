/*
 * Passes each input method subtype change reported to this listener straight to the service's own
 * subtype-change handler.
 */
package com.renrevo.adyla_f_p.keyboard;

import android.view.inputmethod.InputMethodSubtype;

import app.ime.core.ImeListener;

class SubtypeChangeListener implements ImeListener {
    final LatinIME ime;

    SubtypeChangeListener(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onSubtypeChanged(InputMethodSubtype subtype) {
        ime.onCurrentInputMethodSubtypeChanged(subtype);
    }
}
