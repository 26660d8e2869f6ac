package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final SpellCheckerSessionBase session;

    SettingsObserver(SpellCheckerSessionBase spellCheckerSessionBase, Handler handler) {
        super(handler);
        this.session = spellCheckerSessionBase;
    }

    @Override
    public void onChange(boolean z) {
        // Any settings change drops all cached suggestions, and the next lookups compute them
        // again. The selfChange flag is ignored.
        this.session.suggestionsCache.clear();
    }
}
