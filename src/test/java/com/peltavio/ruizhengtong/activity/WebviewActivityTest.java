/*
 * Robolectric tests for WebviewActivity. setUp opens the activity on a page with a keysn extra and
 * takes the "android" JavaScript interface from the shadow WebView. Each test calls JsCallJava or
 * clicks buttons, then checks the last loaded URL, the app's broadcasts, started activities or
 * whether the activity is finishing. The last test also runs JWebSocketClientService against a
 * BackendServer, so the page's network check sees a real connect and disconnect. lastUrl idles the
 * main looper first so that queued work has run.
 */
package com.peltavio.ruizhengtong.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieSyncManager;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltavio.ruizhengtong.R;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.backend.BackendServer;
import com.peltavio.ruizhengtong.webSocket.JWebSocketClientService;
import com.zhangke.websocket.WebSocketHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * The page's own host; links and permission requests from other hosts are treated differently.
     */
    private static final String PAGE = "https://sign.example/stamp.html";

    private ActivityController<WebviewActivity> controller;
    private WebviewActivity activity;
    private WebView webView;
    private WebviewActivity.JsInteration bridge;

    @Before
    public void setUp() {
        // a device's WebView allows CookieSyncManager.getInstance() once it is built; Robolectric's needs this
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // The activity reads the page address from "webUrl" and the key serial from "keysn"; KEY-7
        // must reappear in the stamp calls.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("webUrl", PAGE)
                .putExtra("keysn", "KEY-7");
        // setup() drives the activity through create, start and resume, so the WebView exists and
        // the page load has begun before any test body runs.
        controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebView);
        // A null here would mean nothing is registered under "android", and every bridge call
        // would then throw NullPointerException.
        bridge = (WebviewActivity.JsInteration) shadowOf(webView).getJavascriptInterface("android");
    }

    private String lastUrl() {
        // Tasks posted to the main looper, such as broadcast delivery or javascript: loads, run
        // only when it is idled, so the URL is read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loadsThePageAndStampsWithTheKeySn() {
        // The first load is the page itself. The setting check confirms that mixed HTTP content
        // inside the page is never allowed.
        assertEquals(PAGE, lastUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // The load-complete signal is answered with a stampByYun call whose JSON carries the keysn
        // from the intent.
        bridge.JsCallJava("isLoadComplete");
        assertEquals("javascript:stampByYun('{\"keySn\":\"KEY-7\",\"password\":\"123456\"}')", lastUrl());

        activity.findViewById(R.id.btn_stamp).performClick();
        assertEquals("javascript:stampByKeySn('KEY-7')", lastUrl());

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsonWithAnActionIsBroadcastAsAScanningOperation() {
        String json = "{\"action\":\"authLogin\",\"authIdent\":\"A1\"}";
        bridge.JsCallJava(json);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, because others may have been sent earlier in the
        // run.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("scanningOperation", last.getAction());
        assertEquals(json, last.getStringExtra("content"));
        // A JSON command leaves the page open, unlike contactService and webViewGoBack.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void contactServiceBroadcastsAndCloses() {
        bridge.JsCallJava("contactService");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("contactService", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewGoBackCloses() {
        bridge.JsCallJava("webViewGoBack");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionStateIsReportedToThePage() {
        // The activity's receiver listens for this action and isConnect extra. Connected maps to
        // code 0 and disconnected to code 1.
        Intent state = new Intent("com.peltavio.ruizhengtongapp.IsConnect").putExtra("isConnect", true);
        activity.sendBroadcast(state);
        assertTrue(lastUrl().startsWith("javascript:appCheckCallback('{\"code\":0,"));

        // putExtra changes the same Intent and returns it, so the second broadcast keeps the
        // action and carries isConnect false.
        activity.sendBroadcast(state.putExtra("isConnect", false));
        assertTrue(lastUrl().startsWith("javascript:appCheckCallback('{\"code\":1,"));
        assertTrue(lastUrl().endsWith("\"action\":\"repairWebsocket\"}')"));
    }

    @Test
    public void linksAreRoutedByScheme() {
        ShadowWebView shadow = shadowOf(webView);
        // A true return means the WebView does not load the link itself; a tel: link is handed to
        // another app with ACTION_VIEW.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:10086", started.getDataString());

        String pay = "https://wx.tenpay.com/pay?id=1";
        // The payment link stays in the WebView but is loaded with a fixed Referer header added.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, pay));
        assertEquals(pay, shadow.getLastLoadedUrl());
        assertEquals("http://pay-referer.example", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        String next = "https://sign.example/next.html";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals(next, shadow.getLastLoadedUrl());

        // another site opens in the browser, away from the bridge
        String foreign = "https://other.example/login.html";
        // A link to a foreign host is sent out as an activity start rather than loaded in the
        // WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, foreign));
        assertEquals(foreign, shadowOf(activity).getNextStartedActivity().getDataString());
        // The last loaded URL is still the same-site page, which shows the foreign link never
        // reached the WebView.
        assertEquals(next, shadow.getLastLoadedUrl());
    }

    @Test
    public void onlyThePagesOwnSiteIsGrantedTheCameraAndMicrophone() {
        Request own = new Request("https://sign.example/");
        Request other = new Request("https://other.example/");
        // Both requests ask for video and audio capture; only the one whose origin matches the
        // page's host should be granted.
        shadowOf(webView).getWebChromeClient().onPermissionRequest(own);
        shadowOf(webView).getWebChromeClient().onPermissionRequest(other);
        // Compared by content, because getResources builds a new array on each call.
        assertArrayEquals(own.getResources(), own.granted);
        assertNull(other.granted);
        assertTrue(other.denied);
    }

    /**
     * Test double for PermissionRequest that records whether grant or deny was called. granted
     * stays null and denied stays false until then.
     */
    private static class Request extends PermissionRequest {
        private final Uri origin;
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    @Test
    public void localNetCheckIsAnsweredWithTheWebSocketServiceState() throws Exception {
        // a new process: the page's check is the service's first start, before any websocket was set up
        clearStatic(JWebSocketClientService.class, "manager");
        clearStatic(WebSocketHandler.class, "defaultManager");
        // Created but never started, so its answer to the check comes from the start command that
        // the bridge call triggers.
        ServiceController<JWebSocketClientService> first = Robolectric.buildService(JWebSocketClientService.class).create();
        assertTrue(localNetCheck(first).startsWith("javascript:appCheckCallback('{\"code\":1,"));
        first.destroy();

        BackendServer backend = new BackendServer();
        LoginService.Url = backend.start();
        LoginService.ws_url = "";
        // The service's first start command; the test then waits for the default WebSocketHandler
        // to report a connection.
        ServiceController<JWebSocketClientService> service = Robolectric.buildService(JWebSocketClientService.class).create().startCommand(0, 1);
        try {
            await(() -> WebSocketHandler.getDefault().isConnect());
            assertTrue(localNetCheck(service).startsWith("javascript:appCheckCallback('{\"code\":0,"));

            // Shutting the back end down drops the connection, so the next check must report code
            // 1.
            backend.shutdown();
            await(() -> !WebSocketHandler.getDefault().isConnect());
            assertTrue(localNetCheck(service).startsWith("javascript:appCheckCallback('{\"code\":1,"));
        } finally {
            // Cleanup runs even after a failed assertion; the back end may therefore be shut down
            // twice.
            service.destroy();
            WebSocketHandler.getDefault().disConnect();
            backend.shutdown();
        }
    }

    /** The page's check; the service gets the start the activity asks for. */
    private String localNetCheck(ServiceController<JWebSocketClientService> service) {
        // Clearing the record makes getNextStartedService return the start caused by this bridge
        // call, not an older one.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        bridge.JsCallJava("localNetCheck");
        // Robolectric does not deliver started services by itself, so the intent is handed to the
        // controller with start id 2.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        return lastUrl();
    }

    /**
     * setAccessible lets private static fields be cleared. A static final field would still throw
     * IllegalAccessException.
     */
    private static void clearStatic(Class<?> holder, String name) throws ReflectiveOperationException {
        Field field = holder.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Polls every 10 ms for up to 20 seconds, idling the main looper each round so callbacks
     * posted there can run. It fails with "timed out" as soon as the limit passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
