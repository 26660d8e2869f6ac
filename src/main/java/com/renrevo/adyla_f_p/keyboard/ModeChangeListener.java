package com.renrevo.adyla_f_p.keyboard;

import app.ime.mode.callback.ModeCallback;

class ModeChangeListener implements ModeCallback {
    final LatinIME ime;

    ModeChangeListener(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onModeChanged(int mode) {
        // Only modes 0 and 1 are acted on. Any other value does nothing.
        switch (mode) {
        case 0:
            ime.onMainKeyboardShown();
            return;
        case 1:
            ime.onEmojiModeEntered();
        }
    }

    @Override
    public boolean isHandled() {
        // This always reports false, whatever the IME's state.
        return false;
    }
}
