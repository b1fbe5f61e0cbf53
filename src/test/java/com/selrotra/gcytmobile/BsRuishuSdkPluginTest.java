/*
 * Sends Flutter method calls on the bs_ruishu_sdk channel straight to the engine's binary
 * messenger, as the Dart side would. It checks the answers that BsRuishuSdkPlugin gives through
 * RSUtils against a local BackendServer. setUp obtains a real token by logging in over HTTP. Most
 * tests pass that token to RS_Initialize before any certificate, PIN or seal call. code and field
 * read values out of the answer text with regular expressions rather than parsing it. call also
 * fails when a method answers more than once.
 */
package com.selrotra.gcytmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.backend.BackendServer;
import com.peltavio.ruizhengtong.devicekeystore.DeviceKeyStoreProvider;
import com.peltavio.ruizhengtong.util.SPUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The Dart side's calls on "bs_ruishu_sdk", answered through RSUtils by the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BsRuishuSdkPluginTest {
    private static final String PIN = "123456";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private FlutterEngine engine;
    private String token;

    @Before
    public void setUp() throws Exception {
        // The key store provider must be installed before the plugin creates or uses keys.
        DeviceKeyStoreProvider.install();
        backend = new BackendServer();
        LoginService.Url = LoginService.new_url = backend.start();
        backend.addAccount("u1", "alice", "13800000001", "pw", "Alice", "110101199001011234");
        // The owed certificate is what RS_CertificateDownload later fetches.
        backend.owe("u1", "2", "1", "1");
        String login = "{\"head\":{\"service\":\"BIZ.CLOGIN\"},\"body\":{\"loginName\":\"alice\",\"password\":\"pw\"}}";
        String reply = new OkHttpClient().newCall(new Request.Builder().url(LoginService.Url + LoginService.Person_url)
                .post(RequestBody.create(MediaType.parse("application/json"), login)).build()).execute().body().string();
        // The reply's body field is JSON text that holds the token, hence the double parse.
        token = JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("body").getAsString())
                .getAsJsonObject().get("token").getAsString();
        engine = new FlutterEngine(app);
        // Adding the plugin registers its handler on the engine, so the messenger can route
        // bs_ruishu_sdk calls to it.
        engine.getPlugins().add(new BsRuishuSdkPlugin());
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Sends the call; every answer lands in the list (the messenger refuses a second one). */
    private List<Object> send(String method, String... args) {
        // args are flat key/value pairs: ("pin", "123456") becomes {pin=123456}. The count must be
        // even, or args[i + 1] runs past the end.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            map.put(args[i], args[i + 1]);
        }
        final List<Object> answers = new ArrayList<>();
        // Errors and notImplemented are stored as text, so every outcome is one list entry and a
        // second answer can be counted.
        engine.getBinaryMessenger().send("bs_ruishu_sdk", new MethodCall(method, map), new MethodChannel.Result() {
            @Override public void success(Object result) { answers.add(result); }
            @Override public void error(String code, String message, Object details) { answers.add("error " + code); }
            @Override public void notImplemented() { answers.add("notImplemented"); }
        });
        return answers;
    }

    /** Sends the call and idles the main looper until it is answered; returns the one answer. */
    private String call(String method, String... args) throws InterruptedException {
        List<Object> answers = send(method, args);
        long end = System.currentTimeMillis() + 20_000;
        // Polls with 50 ms of simulated time and a 5 ms real sleep per round until the first
        // answer arrives, for 20 s at most.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Two more simulated seconds give a late duplicate answer time to arrive before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(method + " answers once", 1, answers.size());
        return String.valueOf(answers.get(0));
    }

    private static int code(String answer) {
        // Takes the first unquoted number after "code": in the text, so {"code":0,"msg":"x"}
        // yields 0. A quoted "code":"0" does not match and fails the assert.
        Matcher m = Pattern.compile("\"code\":(\\d+)").matcher(answer);
        assertTrue(answer, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static String field(String answer, String name) {
        // Matches only quoted values, so "keySn":"AB12" with name keySn yields AB12, and an empty
        // value yields an empty string.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    private void init() throws InterruptedException {
        // appId and businessNO are RZT, and urlType "0" and appType "1" are passed as they stand.
        // Success is code 0.
        assertEquals(0, code(call("RS_Initialize", "appId", "RZT", "businessNO", "RZT", "token", token, "urlType", "0", "appType", "1")));
    }

    /** Initializes and downloads the owed CFCA personal certificate; returns its serial. */
    private String download() throws InterruptedException {
        init();
        String answer = call("RS_CertificateDownload", "pin", PIN);
        // The whole answer is the assertion message, so a failing code shows the reply.
        assertEquals(answer, 0, code(answer));
        // No other certificate has been recorded, so the server's first record is this download.
        return backend.getRecords().get(0).get("ser_number");
    }

    @Test
    public void deviceUuidIsKeptAndAnUnknownMethodIsNotImplemented() throws Exception {
        String uuid = call("RS_GetDeviceUUID");
        assertFalse(uuid.isEmpty());
        // The UUID must be non-empty and identical on a second call.
        assertEquals(uuid, call("RS_GetDeviceUUID"));
        assertEquals("notImplemented", call("RS_NoSuchMethod"));
    }

    @Test
    public void initializeVerifiesTheTokenAndOnlyThenStartsTheWebSocketService() throws Exception {
        // An unissued token answers 2 and starts no service. Only the real token starts the
        // websocket service.
        assertEquals(2, code(call("RS_Initialize", "appId", "RZT", "businessNO", "RZT", "token", "not-issued", "urlType", "0", "appType", "1")));
        assertNull(shadowOf(app).getNextStartedService());

        init();
        assertEquals("com.peltavio.ruizhengtong.webSocket.JWebSocketClientService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void certificateDownloadLeavesACertificateOnTheDevice() throws Exception {
        init();
        // Before download, RS_IsThereACertificate answers 1 and RS_IsDownCertificate answers 4.
        // After download both answer 0, and the server has recorded the serial.
        assertEquals(1, code(call("RS_IsThereACertificate")));
        assertEquals(4, code(call("RS_IsDownCertificate")));

        String answer = call("RS_CertificateDownload", "pin", PIN);
        assertEquals(0, code(answer));
        assertTrue(answer, answer.contains("下载成功"));
        String sn = backend.getRecords().get(0).get("ser_number");
        assertTrue(backend.getCert(sn).recorded);
        assertEquals(0, code(call("RS_IsThereACertificate")));
        assertEquals(0, code(call("RS_IsDownCertificate")));
    }

    @Test
    public void pinIsCheckedByTheKeyStoreAndCanBeChanged() throws Exception {
        download();
        assertEquals(0, code(call("RS_VerifyCertificatePin", "pin", PIN)));
        // A wrong PIN answers 1. RS_RestPin replaces the PIN without asking for the old one.
        assertEquals(1, code(call("RS_VerifyCertificatePin", "pin", "000000")));

        assertEquals(0, code(call("RS_RestPin", "pin", "222222")));
        assertEquals(1, code(call("RS_VerifyCertificatePin", "pin", PIN)));
        assertEquals(0, code(call("RS_VerifyCertificatePin", "pin", "222222")));

        // The combined call changes the PIN only when oldPin matches. With the stale PIN it
        // answers 1 and 222222 stays valid, as the next call shows.
        assertEquals(1, code(call("RS_VerifyCertificatePinAndRestPin", "oldPin", PIN, "newPin", "333333")));
        assertEquals(0, code(call("RS_VerifyCertificatePinAndRestPin", "oldPin", "222222", "newPin", "333333")));
        assertEquals(1, code(call("RS_VerifyCertificatePin", "pin", "222222")));
        assertEquals(0, code(call("RS_VerifyCertificatePin", "pin", "333333")));
    }

    @Test
    public void scanningOperationSendsEachActionWithTheHeldCertificate() throws Exception {
        String sn = download();
        // Each action is paired with a key its answer must contain, or with null when the answer
        // must carry no "data" key at all. For example, withdraw must answer 0 with innerToken
        // present.
        String[][] actions = {{"login", null}, {"signLogin", "innerToken"}, {"withdraw", "innerToken"}, {"pki", "innerToken"},
                {"tenderEncrypt", null}, {"bidEncrypt", null}, {"withdrawConfirm", "status"}};
        for (String[] action : actions) {
            String answer = call("RS_ScanningOperation", "actions", action[0], "authIdent", "QR-" + action[0], "keySn", sn,
                    "signSn", "", "type", "1", "caType", "2");
            assertEquals(answer, 0, code(answer));
            assertEquals(answer, action[1] != null, answer.contains("\"data\""));
            if (action[1] != null) {
                assertTrue(answer, answer.contains(action[1]));
            }
        }
        // An action outside that list answers 1.
        assertEquals(1, code(call("RS_ScanningOperation", "actions", "other", "authIdent", "QR", "caType", "2")));

        backend.revoke(sn);
        // After the server revokes the serial, the same pki call answers 1.
        assertEquals(1, code(call("RS_ScanningOperation", "actions", "pki", "authIdent", "QR-2", "keySn", sn, "caType", "2")));
    }

    @Test
    public void certificateListsShowTheDownloadedCertificate() throws Exception {
        String sn = download();
        // The serial appears in the certificate list and the company certificate info, and it is
        // reported with isExist "1" for caOrg "2".
        assertTrue(call("RS_GetCertList", "actions", "login", "authIdent", "QR").contains(sn));
        String company = call("RS_GetCompanyCertinfo");
        assertEquals(0, code(company));
        assertTrue(company, company.contains(sn));
        String exist = call("RS_IsExistCert", "project", "p", "area", "a", "caOrg", "2");
        assertEquals(sn, field(exist, "keySn"));
        assertEquals("1", field(exist, "isExist"));
    }

    @Test
    public void stampListsNeedAMatchingCompanyCodeWhenOneIsGiven() throws Exception {
        init();
        backend.addSeal("u1", "合同章", "p1");
        assertTrue(call("RS_GetSeallist").contains("合同章"));
        // The stamp list is filtered only when USSCode is given. A code other than the account's
        // company code, 91u1, answers 1.
        assertTrue(call("RS_GetStampList", "actions", "sign", "authIdent", "QR").contains("合同章"));
        assertEquals(1, code(call("RS_GetStampList", "actions", "sign", "authIdent", "QR", "USSCode", "9100000")));
        assertTrue(call("RS_GetStampList", "actions", "sign", "authIdent", "QR", "USSCode", "91u1").contains("合同章"));
    }

    @Test
    public void receivedSignRequestsAreSignedWithTheHeldKeyAndVerifiedByTheBackEnd() throws Exception {
        String sn = download();
        String deviceId = call("RS_GetDeviceUUID");
        Map<String, String> mobile = backend.addSignRequest(deviceId, sn, "合同原文一");
        // Setting mobileCert to "1" on the first request makes the plugin answer through
        // BIZ.RECEIVESIGNRESULTMOBILE, with sdId sent as signId. The second request goes through
        // BIZ.RECEIVESIGNRESULT.
        mobile.put("mobileCert", "1");
        Map<String, String> plain = backend.addSignRequest(deviceId, sn, "合同原文二");
        // Built by hand as a signInfo array of the two request maps.
        String message = "{\"signInfo\":[" + new Gson().toJson(mobile) + "," + new Gson().toJson(plain) + "]}";

        assertEquals(0, code(call("RS_ReceiveSignResult", "message", message)));
        List<Map<String, String>> results = backend.getSignResults();
        assertEquals("BIZ.RECEIVESIGNRESULTMOBILE", results.get(0).get("service"));
        assertEquals(mobile.get("sdId"), results.get(0).get("signId"));
        assertEquals("BIZ.RECEIVESIGNRESULT", results.get(1).get("service"));

        // Replacing the serial names a certificate not held here, and the message then answers 1.
        String unknown = message.replace(sn, "ABCDEF");
        assertEquals(1, code(call("RS_ReceiveSignResult", "message", unknown)));
    }

    @Test
    public void detachedSignatureFromTheBackEndVerifiesOnlyWithItsText() throws Exception {
        init();
        BackendServer.Seal seal = backend.addSeal("u1", "公章", "p1");
        // Signs with the seal's keySn. signMsg carries no text, so the exact original verifies
        // with code 0 and changed text answers 1.
        String signed = call("RS_SignDataByP7Detach", "keySn", seal.keySn, "dealData", "原文");
        assertEquals(0, code(signed));
        String signMsg = field(signed, "signMsg");

        assertEquals(0, code(call("RS_VerifyP7Detach", "msg", "原文", "signMsg", signMsg)));
        assertEquals(1, code(call("RS_VerifyP7Detach", "msg", "改过的原文", "signMsg", signMsg)));
    }

    @Test
    public void logoutDropsTheToken() throws Exception {
        init();
        assertEquals(0, code(call("RS_Logout")));
        // After logout a call that needs the token answers 2.
        assertEquals(2, code(call("RS_GetSeallist")));
    }

    @Test
    public void cancelAuthRemovesTheCertificateOnTheServerAndTheDeviceAndAnswersOnce() throws Exception {
        String sn = download();
        // RS_CancelAuth revokes the certificate on the server and removes it from the device.
        assertEquals(0, code(call("RS_CancelAuth")));
        assertFalse(backend.getCert(sn).live);
        assertEquals(1, code(call("RS_IsThereACertificate")));
        SPUtils.put(app, "personalCA", true); // the key store itself no longer holds it
        // Setting the personalCA flag does not bring the certificate back; the answer still reads
        // 1.
        assertEquals(1, code(call("RS_IsThereACertificate")));
    }

    @Test
    public void biometricChangeAnswersZeroOnceANewFingerprintIsEnrolled() throws Exception {
        // The answer is "1" until enrollNewFingerprint changes the enrolment, then "0".
        assertEquals("1", call("APP_Biometric_Change"));
        DeviceKeyStoreProvider.enrollNewFingerprint();
        assertEquals("0", call("APP_Biometric_Change"));
    }

    @Test
    public void biometricStartAnswersOnceWithTheFingerprintOutcome() throws Exception {
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        List<Object> answers = send("APP_Biometric_Start");
        // Nothing answers until the sensor reports an outcome.
        assertTrue(answers.isEmpty());
        sensor.authenticationSucceeds();
        List<Object> failed = send("APP_Biometric_Start");
        sensor.authenticationFails();

        // Success answers the first call "1" and failure answers the second "0". Each list holds
        // one entry, so neither call is answered twice.
        assertEquals(1, answers.size());
        assertEquals("1", answers.get(0));
        assertEquals(1, failed.size());
        assertEquals("0", failed.get(0));
    }
}
