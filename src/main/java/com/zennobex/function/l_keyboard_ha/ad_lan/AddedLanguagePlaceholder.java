/*
 * Empty package-private class with no members or behavior.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

class AddedLanguagePlaceholder {
}
