/*
 * Encrypts and decrypts strings through KeystoreUtil, with an AndroidKeyStore provider installed
 * before each test. The tests check that decrypting needs the same alias used to encrypt, and that
 * encrypting again under an alias keeps its existing key. The first test also opens the key store
 * by name and expects a 2048-bit RSA key stored under the alias.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.security.keystore.KeystoreUtil;

import device.keystore.AndroidKeyStore;

import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeystoreUtilTest {
    private final KeystoreUtil util = KeystoreUtil.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installKeyStore() {
        // Lets KeyStore.getInstance("AndroidKeyStore") resolve in the test JVM.
        AndroidKeyStore.install();
    }

    @Test
    public void encryptThenDecryptGivesTheText() throws Exception {
        // Non-ASCII characters test that the text survives the byte conversion both ways.
        String sealed = util.encryptString(context, "héllo wörld", "j20");
        assertEquals("héllo wörld", util.decryptString(context, sealed, "j20"));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertEquals(2048, ((RSAPublicKey) keyStore.getCertificate("j20").getPublicKey()).getModulus().bitLength());
    }

    @Test
    public void anotherAliasCannotDecrypt() {
        String sealed = util.encryptString(context, "secret", "owner");
        // With the wrong alias, decryption returns an empty string instead of throwing.
        assertEquals("", util.decryptString(context, sealed, "stranger"));
    }

    @Test
    public void existingAliasKeepsItsKey() {
        String first = util.encryptString(context, "first", "kept");
        // If this second call replaced the key for "kept", the first ciphertext could no longer be
        // decrypted.
        util.encryptString(context, "second", "kept");
        assertEquals("first", util.decryptString(context, first, "kept"));
    }
}
