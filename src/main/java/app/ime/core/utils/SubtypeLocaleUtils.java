/*
 * Turns a subtype's locale string into a Locale through LocaleParser, so any "!script" suffix is
 * dropped.
 */
package app.ime.core.utils;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public final class SubtypeLocaleUtils {
    private SubtypeLocaleUtils() {
    }

    public static Locale toLocale(InputMethodSubtype subtype) {
        return LocaleParser.parse(subtype.getLocale());
    }
}
