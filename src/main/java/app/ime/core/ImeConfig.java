/*
 * Pairs an input method subtype with the Locale parsed from its locale string. The parse happens
 * once when the object is made, not on each getLocale call.
 */
package app.ime.core;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

import app.ime.core.utils.SubtypeLocaleUtils;

/**
 * A subtype together with its locale.
 */
public final class ImeConfig {
    private final InputMethodSubtype subtype;
    private final Locale locale;

    private ImeConfig(InputMethodSubtype subtype) {
        this.subtype = subtype;
        // For example, a subtype locale "en_US" gives language en and country US, and "hi!latin"
        // gives language hi.
        this.locale = SubtypeLocaleUtils.toLocale(subtype);
    }

    public static ImeConfig of(InputMethodSubtype subtype) {
        return new ImeConfig(subtype);
    }

    public InputMethodSubtype getSubtype() {
        return subtype;
    }

    public Locale getLocale() {
        return locale;
    }
}
