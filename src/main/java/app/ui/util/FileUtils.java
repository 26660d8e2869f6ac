/*
 * Static helpers over java.io files: existence checks, recursive deletion, copying one file and
 * unpacking a zip archive. The copy and the unzip share one buffered pipe loop and report failure
 * as false instead of throwing.
 */
package app.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static boolean exists(File f) {
        return f != null && f.exists();
    }

    /** Deletes a file or a folder with all it holds. */
    public static void delete(File f) {
        if (f == null) {
            return;
        }
        // listFiles returns null for a plain file or on an I/O error, so the recursion stops
        // there. Children are deleted first because File.delete fails on a folder that is not
        // empty.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    public static boolean copy(File src, File dst, boolean overwrite) {
        if (!exists(src) || (dst.exists() && !overwrite)) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            pipe(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks the zip at zipPath into destDir. */
    public static boolean unzip(String zipPath, String destDir) {
        File root = new File(destDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            root.mkdirs();
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(root, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // An archive may list a file without a separate entry for its folder, so the
                // parent folders are made before each file is written.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    // Reads from a ZipInputStream end at the end of the current entry, so pipe
                    // copies only this entry.
                    pipe(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
