// Stands in for the device's key store (the "AndroidKeyStore" JCA provider, which Robolectric lacks):
// AES keys generated from a KeyGenParameterSpec, kept in memory and never exported; a key made with
// user authentication and setInvalidatedByBiometricEnrollment(true) is permanently invalidated by a
// new fingerprint enrolment (enrollNewFingerprint()), after which Cipher.init on it throws
// KeyPermanentlyInvalidatedException. The tests and the example call install().
package com.peltavio.ruizhengtong.devicekeystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class DeviceKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** the device's keys, alias -> key */
    private static final Map<String, DeviceKey> KEYS = new ConcurrentHashMap<>();

    public DeviceKeyStoreProvider() {
        super(NAME, "1.0", "stand-in for the device's key store");
        String self = DeviceKeyStoreProvider.class.getName();
        put("KeyStore." + NAME, self + "$KeyStoreImpl");
        put("KeyGenerator.AES", self + "$AesKeyGenerator");
        put("Cipher.AES/CBC/PKCS7Padding", self + "$AesCbcCipher");
    }

    /** Installs the provider first in the list, with an empty key store (a fresh device). */
    public static void install() {
        Security.removeProvider(NAME);
        KEYS.clear();
        Security.insertProviderAt(new DeviceKeyStoreProvider(), 1);
    }

    /** A new fingerprint is enrolled: keys bound to the enrolled set are permanently invalidated. */
    public static void enrollNewFingerprint() {
        for (DeviceKey key : KEYS.values()) {
            // Only fingerprint enrolment invalidates keys in this stub; on the device, removing
            // all enrolled biometrics also invalidates these keys, and turning off the secure lock
            // screen invalidates every key that needs user authentication.
            if (key.invalidatedByBiometricEnrollment) {
                key.invalidated = true;
            }
        }
    }

    /** A key of the store; like the device's keys, its material is not exported. */
    static class DeviceKey implements SecretKey {
        private final byte[] material;
        private final boolean invalidatedByBiometricEnrollment;
        private volatile boolean invalidated;

        DeviceKey(byte[] material, boolean invalidatedByBiometricEnrollment) {
            this.material = material;
            this.invalidatedByBiometricEnrollment = invalidatedByBiometricEnrollment;
        }

        @Override
        public String getAlgorithm() {
            return "AES";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    public static class KeyStoreImpl extends java.security.KeyStoreSpi {
        /**
         * The stream is ignored here, while the device's key store throws IllegalArgumentException
         * when load is given a non-null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // the device's store needs no loading
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * This gives null, while the device's key store returns the date on which the entry was
         * made.
         */
        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made with the key store's KeyGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made with the key store's KeyGenerator");
        }

        /**
         * This always throws, while the device's key store can hold trusted certificate entries
         * set this way.
         */
        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    public static class AesKeyGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            }
            this.spec = (KeyGenParameterSpec) params;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("not initialised");
            }
            // Any positive size is taken, so 100 gives 12 bytes, which the JDK's AES rejects only
            // at Cipher.init; the device refuses sizes other than 128, 192 or 256 bits when the
            // generator is initialised.
            byte[] material = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
            random.nextBytes(material);
            // The stub keeps only biometric invalidation from the spec and ignores purposes, block
            // modes, paddings and the need to authenticate, which the device enforces at
            // Cipher.init.
            DeviceKey key = new DeviceKey(material,
                    spec.isUserAuthenticationRequired() && spec.isInvalidatedByBiometricEnrollment());
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    /** AES/CBC with PKCS#7 padding over a key of this store, handed on to the JDK's AES. */
    public static class AesCbcCipher extends CipherSpi {
        private final Cipher aes;

        public AesCbcCipher() throws GeneralSecurityException {
            // for AES' 16-byte blocks the JDK's PKCS5Padding is PKCS#7 padding
            aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }

        private static SecretKeySpec material(Key key) throws InvalidKeyException {
            if (!(key instanceof DeviceKey)) {
                throw new InvalidKeyException("not a key of the device's key store");
            }
            DeviceKey deviceKey = (DeviceKey) key;
            if (deviceKey.invalidated) {
                throw new KeyPermanentlyInvalidatedException();
            }
            return new SecretKeySpec(deviceKey.material, "AES");
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            aes.init(opmode, material(key), random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            // A caller's IV goes straight to the JDK here, while the device refuses one for
            // encryption unless randomized encryption was turned off for the key.
            aes.init(opmode, material(key), params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            aes.init(opmode, material(key), params, random);
        }

        @Override
        protected void engineSetMode(String mode) {
            // registered for the full transformation only
        }

        @Override
        protected void engineSetPadding(String padding) {
            // registered for the full transformation only
        }

        @Override
        protected int engineGetBlockSize() {
            return aes.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return aes.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return aes.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return aes.getParameters();
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return aes.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException {
            return aes.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
                throws IllegalBlockSizeException, BadPaddingException {
            return aes.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return aes.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }
    }
}
