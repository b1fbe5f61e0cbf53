package com.selrotra.gcytmobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltavio.ruizhengtong.devicekeystore.DeviceKeyStoreProvider;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {

    @Before
    public void freshDevice() {
        DeviceKeyStoreProvider.install();
    }

    @Test
    public void newFingerprintEnrolmentInvalidatesTheKeyUntilItIsRecreated() {
        CipherHelper helper = CipherHelper.getInstance();
        Cipher cipher = helper.createCipher();
        assertFalse("no key yet", helper.initCipher(cipher));

        helper.createKey(RuntimeEnvironment.getApplication(), false);
        assertTrue(helper.initCipher(cipher));

        DeviceKeyStoreProvider.enrollNewFingerprint();
        helper.createKey(RuntimeEnvironment.getApplication(), false);
        assertFalse("kept key is invalidated", helper.initCipher(cipher));

        helper.createKey(RuntimeEnvironment.getApplication(), true);
        assertTrue(helper.initCipher(cipher));
    }
}
