// Stand-in for the device's Android key store (part of the system, absent under Robolectric):
// registers the providers "AndroidKeyStore" (KeyStore, RSA KeyPairGenerator taking a
// KeyPairGeneratorSpec) and "AndroidOpenSSL" (Cipher RSA/ECB/PKCS1Padding), doing the work with the
// JDK's RSA. Keys live in memory for the process, each with a certificate that carries its public key.
package device.keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public final class AndroidKeyStore {
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private static final class Entry {
        final PrivateKey key;
        final Certificate cert;

        Entry(KeyPair pair) {
            // The private key is a plain JDK RSA key whose material can be read, through
            // getEncoded for example, unlike keys from the system key store, whose getEncoded
            // gives null.
            this.key = pair.getPrivate();
            this.cert = new PublicKeyCertificate(pair.getPublic());
        }
    }

    /** What the app reads of a key's certificate: its public key. */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() {
            // Gives the public key's encoding, not a DER certificate, unlike the certificate the
            // system key store returns.
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
            // Verification always throws here, while the certificate of a system key store entry
            // can be verified.
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "certificate of " + publicKey;
        }
    }

    /** Registers both providers, as the system does before app code runs. */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") != null) {
            return;
        }
        // Only RSA key pairs and one cipher transformation are offered, unlike the system
        // providers, which also offer EC keys and symmetric keys, among others.
        Provider store = new Provider("AndroidKeyStore", "1.0", "device key store stand-in") {};
        store.put("KeyStore.AndroidKeyStore", Store.class.getName());
        store.put("KeyPairGenerator.RSA", Generator.class.getName());
        Provider ssl = new Provider("AndroidOpenSSL", "1.0", "device RSA cipher stand-in") {};
        ssl.put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
        Security.addProvider(store);
        Security.addProvider(ssl);
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyPairGeneratorSpec spec;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            // Only the older KeyPairGeneratorSpec is accepted, unlike the system generator, which
            // also takes KeyGenParameterSpec.
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("KeyPairGeneratorSpec required");
            }
            spec = (KeyPairGeneratorSpec) params;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                java.security.KeyPairGenerator rsa = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = rsa.generateKeyPair();
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair));
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The key store as the app reads it: load, containsAlias, getKey and getCertificate. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.key;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.cert;
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        // Not reached by the app.
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * These do nothing or give null, zero or false, unlike the system key store, where
         * deleteEntry removes the key, size counts the entries and aliases lists them.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { }
        @Override public Enumeration<String> engineAliases() { return null; }
        @Override public int engineSize() { return 0; }
        @Override public boolean engineIsKeyEntry(String alias) { return false; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    }

    /** RSA/ECB/PKCS1Padding, handed to the JDK's cipher. */
    public static final class RsaCipher extends CipherSpi {
        private final javax.crypto.Cipher rsa;

        public RsaCipher() throws GeneralSecurityException {
            rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            throw new NoSuchAlgorithmException("only RSA/ECB/PKCS1Padding");
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            throw new NoSuchPaddingException("only RSA/ECB/PKCS1Padding");
        }

        @Override
        protected int engineGetBlockSize() {
            return rsa.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return rsa.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return rsa.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return rsa.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            rsa.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            rsa.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            rsa.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return rsa.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException {
            return rsa.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws IllegalBlockSizeException, BadPaddingException {
            return input == null ? rsa.doFinal() : rsa.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return input == null ? rsa.doFinal(output, outputOffset)
                    : rsa.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
