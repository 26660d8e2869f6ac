/*
 * Static factory that returns a new SpellCheckerSession for the given service on each call.
 */
package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.service.textservice.SpellCheckerService;

public abstract class SpellCheckerSessionFactory {
  public static SpellCheckerService.Session newSession(AndroidSpellCheckerService spellCheckerService) {
    return new SpellCheckerSession(spellCheckerService);
  }
}
