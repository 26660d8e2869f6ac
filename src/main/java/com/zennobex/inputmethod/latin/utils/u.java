package com.zennobex.inputmethod.latin.utils;

public class u {
    /** Splits text around matches of regex; trailing empty parts are kept when keepTrailingEmpty. */
    public static CharSequence[] a(CharSequence text, String regex, boolean keepTrailingEmpty) {
        return text.toString().split(regex, keepTrailingEmpty ? -1 : 0);
    }
}
