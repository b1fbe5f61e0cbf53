/*
 * Exercises JWebSocketClientService the way RS_Initialize launches it. setUp logs in over HTTP for
 * a token and initializes RSUtils with it. It then builds the service from the intent that call
 * started and waits until both the server and WebSocketHandler report a connection. Tests drive
 * the service with intent extras, server-pushed sign requests and destroy, and they observe
 * IsConnect broadcasts, the wake lock, the foreground notification, heartbeats and EventBus
 * events. WebSocketHandler.getDefault() is static, so tearDown closes its socket as well as
 * destroying the service.
 */
package com.peltavio.ruizhengtong.webSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.peltavio.ruizhengtong.R;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.app.service.MessageEvent;
import com.peltavio.ruizhengtong.backend.BackendServer;
import com.peltavio.ruizhengtong.devicekeystore.DeviceKeyStoreProvider;
import com.peltavio.ruizhengtong.util.PeltavioUtils;
import com.peltavio.ruizhengtong.util.RSUtils;
import com.zhangke.websocket.WebSocketHandler;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.simple.eventbus.EventBus;

/** The websocket service as RS_Initialize starts it, against the back-end stand-in's websocket. */
@RunWith(RobolectricTestRunner.class)
public class JWebSocketClientServiceTest {
    private static final String IS_CONNECT = "com.peltavio.ruizhengtongapp.IsConnect";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private ServiceController<JWebSocketClientService> controller;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        // The device key store must be installed before any key is created or read.
        DeviceKeyStoreProvider.install();
        backend = new BackendServer();
        LoginService.Url = LoginService.new_url = backend.start();
        LoginService.ws_url = "";
        backend.addAccount("u1", "alice", "13800000001", "pw", "Alice", "110101199001011234");
        // The owed certificate is the one pushedRequestIsSignedWithTheHeldKeyAndAnswered
        // downloads.
        backend.owe("u1", "2", "1", "1");
        deviceId = PeltavioUtils.getDeviceId(app);

        // Logs in with a raw request rather than the app's code. The reply's body field is JSON
        // text that holds the token, hence the double parse.
        String login = "{\"head\":{\"service\":\"BIZ.CLOGIN\"},\"body\":{\"loginName\":\"alice\",\"password\":\"pw\"}}";
        String reply = new OkHttpClient().newCall(new Request.Builder().url(LoginService.Url + LoginService.Person_url)
                .post(RequestBody.create(MediaType.parse("application/json"), login)).build()).execute().body().string();
        String token = JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("body").getAsString())
                .getAsJsonObject().get("token").getAsString();
        List<String> answers = new CopyOnWriteArrayList<>();
        // RS_Initialize answers once through the list and also asks the system to start the
        // websocket service, which is picked up below.
        RSUtils.RS_Initialize(app, "RZT", "RZT", token, "0", "1", answers::add);
        await(Duration.ofMillis(50), () -> !answers.isEmpty());

        // the system would now create and start the service RS_Initialize asked for
        controller = Robolectric.buildService(JWebSocketClientService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Duration.ZERO runs only main-looper work that is already due and leaves the simulated
        // clock alone while the socket connects on real threads.
        await(Duration.ZERO, () -> backend.isConnected(deviceId) && WebSocketHandler.getDefault().isConnect());
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        WebSocketHandler.getDefault().disConnect();
        backend.shutdown();
    }

    /** Idles the main looper (advancing the clock by step each time) until done, 20 s at most. */
    private static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        // A timeout fails at once inside the loop. The final idle runs whatever the last round
        // posted, so checks made after await see it.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent start(String extra) {
        // onStartCommand is given a single boolean extra. Start id 2 follows the 1 that setUp
        // used.
        Intent intent = new Intent(app, JWebSocketClientService.class).putExtra(extra, true);
        controller.withIntent(intent).startCommand(0, 2);
        return intent;
    }

    /** The isConnect extra of the last IsConnect broadcast. */
    private boolean lastIsConnect() {
        // Scans from newest to oldest so only the latest IsConnect broadcast counts; a missing
        // extra reads as false.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (IS_CONNECT.equals(sent.get(i).getAction())) {
                return sent.get(i).getBooleanExtra("isConnect", false);
            }
        }
        throw new AssertionError("no IsConnect broadcast");
    }

    @Test
    public void runsInTheForegroundConnectsForThisDeviceAndSendsOneHeartbeatUntilDestroyed() throws Exception {
        // Once connected, the service is in the foreground with the R.mipmap.xx icon and holds a
        // wake lock.
        assertEquals(R.mipmap.xx, shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());
        assertTrue(backend.isConnected(deviceId));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // started again with no extra, as the guard does
        controller.withIntent(new Intent(app, JWebSocketClientService.class)).startCommand(0, 2);
        // A start without extras must leave the socket connected.
        await(Duration.ZERO, () -> WebSocketHandler.getDefault().isConnect());
        // Five simulated seconds give scheduled heartbeats a chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        controller.destroy();
        // Destroy releases the wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the back end has read every heartbeat once it has seen the socket close
        WebSocketHandler.getDefault().disConnect();
        await(Duration.ZERO, () -> backend.getHeartbeats(deviceId) > 0 && !backend.isConnected(deviceId));
        // Across ten simulated seconds, five before destroy and five after, the server counts
        // exactly one heartbeat, so destroy leaves none scheduled.
        assertEquals(1, backend.getHeartbeats(deviceId));
    }

    @Test
    public void pushedRequestIsSignedWithTheHeldKeyAndAnswered() throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        // Downloads the owed certificate under PIN 123456; the server records its serial as
        // ser_number.
        RSUtils.RS_CertificateDownload("123456", answers::add);
        await(Duration.ofMillis(50), () -> !answers.isEmpty());
        String sn = backend.getRecords().get(0).get("ser_number");
        List<Object> events = new CopyOnWriteArrayList<>();
        EventBus.Receiver receiver = events::add;
        // Listens on the sendNotification tag for the event the service posts about the pushed
        // request.
        EventBus.getDefault().register("sendNotification", receiver);
        try {
            // Pushed over the socket for this device and serial. The service signs the text and
            // answers with the same transId.
            Map<String, String> request = backend.addSignRequest(deviceId, sn, "contract #42");
            // the back end keeps only answers whose signature verifies against the device's certificate
            await(Duration.ZERO, () -> !backend.getSignResults().isEmpty());
            Map<String, String> result = backend.getSignResults().get(0);
            assertEquals(request.get("transId"), result.get("transId"));
            assertTrue(sn.equalsIgnoreCase(result.get("keySn")));
            assertEquals(1, events.size());
            assertTrue(((MessageEvent) events.get(0)).getMessage().contains(request.get("transId")));
        } finally {
            // Unregistering in finally keeps the receiver from outliving the test on the default
            // bus.
            EventBus.getDefault().unregister(receiver);
        }
    }

    @Test
    public void intentsReportTheStateDisconnectAndReconnect() throws Exception {
        // isConnect only reports: it broadcasts IsConnect with the current state and changes
        // nothing.
        start("isConnect");
        assertTrue(lastIsConnect());

        start("disConnect");
        // Waiting on the server side ensures the next report is made after the socket has closed.
        await(Duration.ZERO, () -> !backend.isConnected(deviceId));
        start("isConnect");
        assertFalse(lastIsConnect());

        start("reconnect");
        // Both sides are polled, because the IsConnect broadcast can lag the reconnection.
        await(Duration.ZERO, () -> backend.isConnected(deviceId) && lastIsConnect());
    }

    /** IsOver destroys the service itself; the system's destroy that follows must not throw. */
    @Test
    public void guardPairStartsEachOtherAgain() throws Exception {
        // the service started its guard in onCreate
        Intent guardIntent = shadowOf(app).getNextStartedService();
        // setUp already consumed the websocket intent, so the next started service is the guard,
        // started from onCreate.
        assertEquals(GuardService.class.getName(), guardIntent.getComponent().getClassName());
        ServiceController<GuardService> guard = Robolectric.buildService(GuardService.class, guardIntent).create();

        // Clearing started services leaves only what the teardown below triggers.
        shadowOf(app).clearStartedServices();
        controller.get().IsOver(true);
        controller.destroy();
        // Idling lets the guard react to whatever the ending service sent, and it must start the
        // websocket service again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(JWebSocketClientService.class.getName(), restarted.getComponent().getClassName());
        // The restarted service replaces controller, so tearDown destroys the live instance.
        controller = Robolectric.buildService(JWebSocketClientService.class, restarted).create().startCommand(0, 1);

        shadowOf(app).clearStartedServices();
        // The same in reverse: ending the guard must make the restarted websocket service start
        // the guard again.
        guard.get().IsOver(true);
        guard.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GuardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
