package com.peltavio.ruizhengtong.webSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {

    @Test
    public void killedBroadcastStartsTheWebSocketServiceOfThisApp() {
        Robolectric.setupService(GuardService.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peltavio.ruizhengtongapp.ServiceOneKilled"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.selrotra.cmobile", started.getComponent().getPackageName());
        assertEquals("com.peltavio.ruizhengtong.webSocket.JWebSocketClientService", started.getComponent().getClassName());
    }
}
