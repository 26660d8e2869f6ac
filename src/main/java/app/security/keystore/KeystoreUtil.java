/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android keystore under an alias
 * the caller gives, exchanging ciphertext as Base64 text. Each public call first reloads the
 * keystore and creates a 2048-bit key pair if the alias has none, so the first encryption for an
 * alias also makes its key. Failures are printed or logged and turn into an empty string rather
 * than an exception, so "" is both the empty-input result and the error result.
 */
package app.security.keystore;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import app.ui.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeystoreUtil {

    private static KeystoreUtil instance = new KeystoreUtil();
    /**
     * Replaced on every loadKeyStore call and shared by both public methods.
     */
    private KeyStore keyStore;

    private KeystoreUtil() {
    }

    public static KeystoreUtil getInstance() {
        return instance;
    }

    private void loadKeyStore(Context context, String alias) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no input stream; load(null) just opens it.
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if loading failed; containsAlias then throws inside the caught block and no
        // key is made.
        createKeyIfMissing(context, alias);
    }

    private void createKeyIfMissing(Context context, String alias) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        try {
            // Create new key if needed
            if (!keyStore.containsAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid for ten years from the moment the key is
                // created.
                end.add(Calendar.YEAR, 10);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=examplekb, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .setKeySize(2048)
                        .build();
                // The key pair is generated inside the keystore; callers reach it only through the
                // alias.
                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpGenerator.initialize(spec);
                kpGenerator.generateKeyPair();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty alias or data returns "" before the keystore is touched. PKCS#1 v1.5 padding fits
     * modulus size minus 11 bytes in one RSA block: with the 2048-bit key that is 245 bytes of
     * UTF-8.
     */
    public String encryptString(Context context, String data, String alias) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(data)) {
            return "";
        }
        loadKeyStore(context, alias);
        String encryptedBase64Encoded = "";
        try {
            if (data.isEmpty()) {
                return encryptedBase64Encoded;
            }
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
            // Encrypt data with public key
            PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
            // Encryption asks for the AndroidOpenSSL provider by name, while decryption uses the
            // default provider with the same transformation.
            Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, encryptCipher);
            cipherOutputStream.write(data.getBytes("UTF-8"));
            // close() runs doFinal, which is when the RSA block is actually produced; for a
            // 2048-bit key the output is 256 bytes.
            cipherOutputStream.close();

            byte[] encrypted = outputStream.toByteArray();
            // Base64.DEFAULT wraps lines and ends with a newline; 256 ciphertext bytes become 344
            // characters plus those breaks, which decryptString's DEFAULT decode accepts.
            encryptedBase64Encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            AppLog.log("xthtrace", "KeystoreUtil.encryptString() ex=" + e.getMessage());
        }

        return encryptedBase64Encoded;
    }

    public String decryptString(Context context, String data, String alias) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(data)) {
            return "";
        }
        loadKeyStore(context, alias);
        String decryptedText = "";
        try {
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
            keyStore.getCertificate(alias).getPublicKey();
            // Decrypt data with private key
            Cipher decryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)), decryptCipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // read() returns -1 at end of input; the plaintext comes out once the stream reaches
            // that end and finishes the cipher.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            // UTF-8 matches the encoding used before encryption, so the original text comes back
            // unchanged.
            decryptedText = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            AppLog.log("xthtrace", "KeystoreUtil.decryptString() ex=" + e.getMessage());
        }
        return decryptedText;
    }
}
