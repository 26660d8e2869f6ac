package com.zennobex.keyboardview.theme.external;

import androidx.room.RoomDatabase;

/** The ids given to external themes, kept across restarts. */
public abstract class ExternalThemeDb extends RoomDatabase {
    public abstract ExternalThemeDao getExternalThemeDao();
}
