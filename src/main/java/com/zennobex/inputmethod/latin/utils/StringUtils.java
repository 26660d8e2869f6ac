package com.zennobex.inputmethod.latin.utils;

public class StringUtils {
    /** Splits text around matches of regex; trailing empty parts are kept when keepTrailingEmpty. */
    public static CharSequence[] split(CharSequence text, String regex, boolean keepTrailingEmpty) {
        return text.toString().split(regex, keepTrailingEmpty ? -1 : 0);
    }
}
