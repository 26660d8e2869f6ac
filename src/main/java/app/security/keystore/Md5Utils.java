/*
 * Hashes a file's contents with MD5 in 8 KB chunks and returns the digest as hex.
 */
package app.security.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /** The file's md5 in lower-case hex, or "" when it cannot be read. */
    public static String getMd5(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop. An empty file still yields
            // the MD5 of empty input, not "".
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // "%02x" gives two digits per byte, so 16 digest bytes make 32 characters. For
                // example, byte -1 prints as "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives "", and so does an unavailable MD5 algorithm.
            return "";
        }
    }
}
