/*
 * IME event callback that ignores every suggestion, notification and reset it receives; the stored
 * service is never called.
 */
package com.renrevo.adyla_f_p.keyboard;

import app.ime.ImeEventCallback;

class ImeCallbackStub implements ImeEventCallback {
    final LatinIME ime;

    ImeCallbackStub(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onSuggestion(String word) {}

    @Override
    public void onNotify(String note) {}
    
    @Override
    public void onReset() {}
}
