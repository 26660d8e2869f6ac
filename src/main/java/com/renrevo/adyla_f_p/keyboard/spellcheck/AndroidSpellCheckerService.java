package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.service.textservice.SpellCheckerService;

/** The spell checker the system binds; each client gets its own session. */
public final class AndroidSpellCheckerService extends SpellCheckerService {
    @Override
    public Session createSession() {
        return SpellCheckerSessionFactory.newSession(this);
    }
}
