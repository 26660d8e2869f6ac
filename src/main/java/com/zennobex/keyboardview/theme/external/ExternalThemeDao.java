/*
 * Reads all stored external theme rows and inserts new ones.
 */
package com.zennobex.keyboardview.theme.external;

import java.util.List;

public interface ExternalThemeDao {
    List<ExternalThemeDbItem> getAll();

    long[] insert(ExternalThemeDbItem... items);
}
