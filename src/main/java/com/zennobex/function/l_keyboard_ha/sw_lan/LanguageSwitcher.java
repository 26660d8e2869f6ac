package com.zennobex.function.l_keyboard_ha.sw_lan;

/**
 * What a language row may hand a language choice to; no row uses one yet.
 */
public interface LanguageSwitcher {
}
