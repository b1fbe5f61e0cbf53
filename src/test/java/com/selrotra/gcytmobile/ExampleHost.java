/*
 * Plays the Flutter host for BsRuishuSdkPlugin under Robolectric. It first sets up the in-process
 * back end with one account, one owed certificate operation and one seal, and logs in over HTTP to
 * get a token. It then replays the file's calls one at a time on "bs_ruishu_sdk". After each call
 * it picks up any services the call started, building the websocket service by hand the first
 * time. Once a certificate serial shows up under "personalCASN", it has the back end push one
 * signing request and waits for a verified result.
 */
package com.selrotra.gcytmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.backend.BackendServer;
import com.peltavio.ruizhengtong.devicekeystore.DeviceKeyStoreProvider;
import com.peltavio.ruizhengtong.util.PeltavioUtils;
import com.peltavio.ruizhengtong.util.SPUtils;
import com.peltavio.ruizhengtong.webSocket.JWebSocketClientService;
import com.zhangke.websocket.WebSocketHandler;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The example: plays the Flutter host. Starts the back-end stand-in in-process, creates the engine with the
 * application context, adds BsRuishuSdkPlugin, sends the calls of a JSON file (-Dcalls=..., default
 * example/calls.json) on "bs_ruishu_sdk" and prints each answer. "${token}" in an argument stands for a
 * token the back end issued to the demo account, "${keySn}" for the serial of the certificate downloaded,
 * "${sealKeySn}" for the key of the account's seal that the back end holds. It starts the websocket service when
 * RS_Initialize asks for it; once a certificate is downloaded the back end pushes a signing request for it, and
 * the answer the device sends back is printed.
 * Run: mvn -B test -Dtest=ExampleHost [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // The engine, SPUtils and PeltavioUtils.getDeviceId all use this one context, so the
        // serial the plugin stores under "personalCASN" can be read back here between calls.
        Application app = RuntimeEnvironment.getApplication();
        DeviceKeyStoreProvider.install();
        BackendServer backend = new BackendServer();
        // start() binds a free local port and returns its base address. Both Url and new_url point
        // at it, so plugin requests and login() reach the same in-memory state; this has to happen
        // before login() posts to LoginService.Url.
        LoginService.Url = LoginService.new_url = backend.start();
        LoginService.ws_url = "";   // the websocket service derives it from Url
        backend.addAccount("u1", "alice", "13800000001", "pw", "Alice", "110101199001011234");
        // Owes account "u1" one operation (caId "2", operationType "1", certificateType "1"), so
        // login and the certificate calls in the file have pending work to report and carry out.
        backend.owe("u1", "2", "1", "1");
        String sealKeySn = backend.addSeal("u1", "Alice seal", "P1").keySn;
        // The token is fetched once, so every "${token}" in the file is replaced by the same login
        // token.
        String token = login("alice", "pw");

        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new BsRuishuSdkPlugin());

        String file = System.getProperty("calls", "example/calls.json");
        ServiceController<JWebSocketClientService> service = null;
        boolean pushed = false;
        // The file must hold a JSON array of objects, each with a "method" and an optional
        // "arguments" object; a missing or malformed file throws and fails the run.
        JsonArray calls = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : calls) {
            JsonObject call = element.getAsJsonObject();
            HashMap<String, String> arguments = new HashMap<>();
            if (call.has("arguments")) {
                for (Map.Entry<String, JsonElement> argument : call.getAsJsonObject("arguments").entrySet()) {
                    // Each argument value must be a JSON primitive or getAsString throws.
                    // "${keySn}" is looked up again for every call, so calls after a certificate
                    // download get its serial and earlier calls get the SPUtils default.
                    arguments.put(argument.getKey(), argument.getValue().getAsString()
                            .replace("${token}", token)
                            .replace("${keySn}", SPUtils.get(app, "personalCASN", "").toString())
                            .replace("${sealKeySn}", sealKeySn));
                }
            }
            String method = call.get("method").getAsString();
            System.out.println("> " + method + " " + arguments);
            System.out.println("< " + send(engine, method, arguments));
            // Robolectric only records started services and never runs them, so this drains every
            // start the call made. Only the first JWebSocketClientService intent is built, created
            // and sent onStartCommand; later starts are thrown away.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (service == null && JWebSocketClientService.class.getName().equals(started.getComponent().getClassName())) {
                    service = Robolectric.buildService(JWebSocketClientService.class, started).create().startCommand(0, 1);
                }
            }
            String keySn = SPUtils.get(app, "personalCASN", "").toString();
            // The push happens at most once per run and needs both a running websocket service and
            // a stored certificate serial.
            if (service != null && !pushed && !keySn.isEmpty()) {
                pushed = true;
                // The request goes to this device id; the back end sends it at once if that
                // device's socket is open, and otherwise when the socket opens.
                System.out.println("> (back end pushes) " + backend.addSignRequest(PeltavioUtils.getDeviceId(app), keySn, "contract #42"));
                long end = System.currentTimeMillis() + 60_000;
                while (backend.getSignResults().isEmpty() && System.currentTimeMillis() < end) {
                    // Each pass moves the main looper on by 50 ms of emulated time and sleeps 5 ms
                    // of real time, so socket threads can deliver. The wait ends at the first
                    // recorded sign result or after 60 s of wall time.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(5);
                }
                System.out.println("< (signed answer the back end verified) "
                        + (backend.getSignResults().isEmpty() ? "(none)" : backend.getSignResults().get(0)));
            }
        }
        if (service != null) {
            // The service is destroyed and the default WebSocketHandler disconnected before the
            // back end shuts down.
            service.destroy();
            WebSocketHandler.getDefault().disConnect();
        }
        backend.shutdown();
    }

    /**
     * Posts {"head":{"service":"BIZ.CLOGIN"},"body":{loginName,password}} and reads the answer's
     * "body", which is itself a JSON string that is parsed a second time to get "token". A refused
     * login gives no token, so this throws instead of returning.
     */
    private static String login(String loginName, String password) throws Exception {
        JsonObject head = new JsonObject();
        head.addProperty("service", "BIZ.CLOGIN");
        JsonObject body = new JsonObject();
        body.addProperty("loginName", loginName);
        body.addProperty("password", password);
        JsonObject request = new JsonObject();
        request.add("head", head);
        request.add("body", body);
        String reply = new OkHttpClient().newCall(new Request.Builder().url(LoginService.Url + LoginService.Person_url)
                .post(RequestBody.create(MediaType.parse("application/json"), request.toString())).build()).execute().body().string();
        String answer = JsonParser.parseString(reply).getAsJsonObject().get("body").getAsString();
        return JsonParser.parseString(answer).getAsJsonObject().get("token").getAsString();
    }

    /** Sends one call and runs the main looper until it is answered (60 s at most). */
    private static String send(FlutterEngine engine, String method, HashMap<String, String> arguments) throws InterruptedException {
        // A one-element array, so the anonymous Result can store the answer that the polling loop
        // below checks.
        final String[] answer = {null};
        engine.getBinaryMessenger().send("bs_ruishu_sdk", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = String.valueOf(result); }
            // Errors and notImplemented become text, so a failing call prints its answer and the
            // run goes on to the next call.
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message; }
            @Override public void notImplemented() { answer[0] = "notImplemented"; }
        });
        long end = System.currentTimeMillis() + 60_000;
        // Same pump as for the push: 50 ms of looper time and 5 ms of real sleep per pass, for up
        // to 60 s of wall time. If nothing arrives, the caller gets "(no answer)".
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return answer[0] == null ? "(no answer)" : answer[0];
    }
}
