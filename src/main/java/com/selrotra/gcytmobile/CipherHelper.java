/*
 * Manages one AES key in the Android key store for fingerprint use. createKey generates the key,
 * createCipher returns an uninitialized AES/CBC/PKCS7 Cipher, and initCipher binds that cipher to
 * the key for encryption. createKey must run before initCipher, or initCipher finds no key and
 * returns false. After the key is invalidated, only createKey(context, true) produces a usable key
 * again.
 */
package com.selrotra.gcytmobile;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹认证用的密钥：设备 "AndroidKeyStore" 中的 AES 密钥，使用前须指纹认证，新录入指纹后永久失效。
 */
public class CipherHelper {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "bs_ruishu_sdk_fingerprint_key";

    private static CipherHelper instance;

    /**
     * Synchronized on the class, so threads calling at the same time still share one instance.
     */
    public static synchronized CipherHelper getInstance() {
        if (instance == null) {
            instance = new CipherHelper();
        }
        return instance;
    }

    public Cipher createCipher() {
        try {
            // This transformation must match the block mode and padding that createKey sets on the
            // key, or init on the cipher fails.
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
    }

    /**
     * @param recreate true: 生成新密钥（替换已有的）；false: 仅在密钥不存在时生成，已有的（可能已失效）保留
     */
    public void createKey(Context context, boolean recreate) {
        try {
            // Checking the alias first lets the non-recreate path return without generating
            // anything.
            if (!recreate && loadKeyStore().containsAlias(KEY_NAME)) {
                return;
            }
            // Generating under an alias that already exists replaces that entry, which is how
            // recreate true discards an invalidated key.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true);
            // setInvalidatedByBiometricEnrollment exists only from API 24, so the call is guarded
            // against a missing method on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 6.0 上此类密钥默认即随新录入指纹失效
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed to create key", e);
        }
    }

    /** false: 密钥不存在，或因新录入指纹已失效 */
    public boolean initCipher(Cipher cipher) {
        try {
            // The Android key store takes no key password, hence null. A missing alias returns
            // null rather than throwing.
            SecretKey key = (SecretKey) loadKeyStore().getKey(KEY_NAME, null);
            if (key == null) {
                return false;
            }
            // In encrypt mode the provider chooses a fresh random IV. init throws
            // KeyPermanentlyInvalidatedException once the key has been invalidated.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private KeyStore loadKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store must be loaded with null before its entries can be read, since it
        // takes no stream or password.
        keyStore.load(null);
        return keyStore;
    }
}
