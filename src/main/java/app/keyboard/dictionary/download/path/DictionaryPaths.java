/*
 * Builds File paths only and creates no directories. The int-id helpers use the id's decimal
 * string, so id 42 maps to tempDict/42 for a download and dict/42 for an installed dictionary.
 */
package app.keyboard.dictionary.download.path;

import android.content.Context;

import java.io.File;

/**
 * Where dictionaries live: downloads in the DownloadManager destination
 * getExternalFilesDir("tempDict"), installed dictionaries in files/dict/<id> (a folder per id).
 */
public class DictionaryPaths {
    private static final String TEMP_DIR = "tempDict";

    public static File getTempDir(Context context) {
        // The platform gives the app-specific external directory of this name.
        return context.getExternalFilesDir(TEMP_DIR);
    }

    public static File getTempFile(Context context, String name) {
        return new File(getTempDir(context), name);
    }

    public static File getDownloadFile(Context context, int id) {
        return getTempFile(context, String.valueOf(id));
    }

    public static File getDictDir(Context context) {
        return new File(context.getFilesDir(), "dict");
    }

    public static File getDictFileByName(Context context, String id) {
        return new File(getDictDir(context), id);
    }

    public static File getDictFile(Context context, int id) {
        return getDictFileByName(context, String.valueOf(id));
    }

    /**
     * File.listFiles returns null when files/dict does not exist or is not a directory, so callers
     * must check for null.
     */
    public static File[] listDictFiles(Context context) {
        return getDictDir(context).listFiles();
    }
}
