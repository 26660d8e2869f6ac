/*
 * Empty public interface with no methods; LanguageAddedActivity implements it.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

public interface LanguageAddedMarker {
}
