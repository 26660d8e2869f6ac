/*
 * Turns a byte count into a short readable size with one decimal place.
 */
package com.zennobex.inputmethod.latin.utils;

import java.util.Locale;

public class FileSizeUtils {
    /** "512 B", "1.5 KB", "2.0 MB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 per step but stops at GB, so 1536 gives "1.5 KB" while 2 TB prints as
        // "2048.0 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
