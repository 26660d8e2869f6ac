/*
 * Content observer that empties the owning session's suggestions cache on every reported change,
 * so results cached before the change are not reused; callbacks arrive on the given Handler.
 */
package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final SpellCheckerSessionBase session;

    SettingsObserver(SpellCheckerSessionBase session, Handler handler) {
        super(handler);
        this.session = session;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.session.suggestionsCache.clear();
    }
}
