/*
 * Checks under Robolectric that a created GuardService answers the ServiceOneKilled broadcast by
 * starting JWebSocketClientService, and that it starts nothing once destroyed.
 */
package com.peltavio.ruizhengtong.webSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {

    @Test
    public void killedBroadcastStartsTheWebSocketServiceOfThisApp() {
        ServiceController<GuardService> guard = Robolectric.buildService(GuardService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peltavio.ruizhengtongapp.ServiceOneKilled"));
        // Broadcast receivers run on the main looper, so it is idled before the started services
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.selrotra.cmobile", started.getComponent().getPackageName());
        assertEquals("com.peltavio.ruizhengtong.webSocket.JWebSocketClientService", started.getComponent().getClassName());

        // a destroyed guard no longer listens
        guard.destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peltavio.ruizhengtongapp.ServiceOneKilled"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first start was already consumed above, so null means the destroyed guard started
        // nothing more.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
