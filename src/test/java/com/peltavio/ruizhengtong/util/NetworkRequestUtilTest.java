/*
 * Drives NetworkRequestUtil's asynchronous calls against a local BackendServer under Robolectric.
 * It checks both the JSON each call answers and what the call leaves in the app's preferences
 * through SPUtils. The helpers turn a callback into a blocking call by idling the main looper
 * until the first answer arrives and then parsing it. Answers carry an integer code, which the
 * tests assert as 0 on success, 1 on failure and 2 for a token the server never issued, and most
 * carry a data field that is itself JSON text. Most tests log in first, because the stored userId
 * and unToken feed the later calls.
 */
package com.peltavio.ruizhengtong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.backend.BackendServer;
import com.peltavio.ruizhengtong.interfaces.ReturnCallback;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetworkRequestUtil's calls against the back-end stand-in (those the plug-in test does not already drive). */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Kept so a test can edit the first account's profile on the server and then check that a
     * token refresh copies the change into preferences.
     */
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // Both static URLs point at the fresh server, because some calls use new_url; one test
        // breaks Url alone and still expects code 0.
        LoginService.Url = LoginService.new_url = backend.start();
        account = backend.addAccount("u1", "alice", "13800000001", "pw", "Alice", "110101199001011234");
        // A second account lets the login test switch users and see the first account's local
        // state dropped.
        backend.addAccount("u2", "bob", "13900000002", "pw2", "Bob", "");
    }

    @After
    public void tearDown() throws Exception {
        // Runs main-looper work still queued, up to one simulated second ahead, while the server
        // is still up to answer it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        backend.shutdown();
    }

    /**
     * Each round idles the main looper by 50 ms of simulated time so posted callbacks run, and
     * sleeps 5 ms of real time so network threads progress. The loop gives up after 20 s of
     * wall-clock time. The final assert checks done once more, so a condition met right at the
     * deadline still passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Makes the request with a callback and waits for its answer. */
    private static JsonObject call(Consumer<ReturnCallback> request) throws InterruptedException {
        List<String> answers = new ArrayList<>();
        // answers::add serves as the ReturnCallback, so each answer string the call reports is
        // appended. Only the first answer is parsed.
        request.accept(answers::add);
        waitFor(() -> !answers.isEmpty());
        return JsonParser.parseString(answers.get(0)).getAsJsonObject();
    }

    private static int code(JsonObject answer) {
        return answer.get("code").getAsInt();
    }

    /** The answer's data, a JSON string from the back end. */
    private static JsonObject data(JsonObject answer) {
        // The back end nests its payload as JSON text, so data is read as a string and parsed a
        // second time. Calls whose data is already an object, such as requestBusinessCard, are
        // read with getAsJsonObject instead.
        return JsonParser.parseString(answer.get("data").getAsString()).getAsJsonObject();
    }

    private JsonObject login(String loginName, String password) throws InterruptedException {
        // Passes this app's device id from PeltavioUtils, so later calls that report the same id
        // match the logged-in device. The empty third argument and false are passed as they stand.
        return call(cb -> NetworkRequestUtil.requestLogin(app, loginName, "", password, PeltavioUtils.getDeviceId(app), false, cb));
    }

    private String sp(String key) {
        // Returns the stored value as text, or an empty string when the key is absent.
        return SPUtils.get(app, key, "").toString();
    }

    private JsonObject download(String caId) throws InterruptedException {
        // Registers on the server a certificate owed to the stored userId under caId.
        // requestEffectiveTime with PIN 123456 then reports through the static callback, which
        // setReturnCallback must install before the request.
        backend.owe(sp("userId"), caId, "1", "1");
        return call(cb -> {
            NetworkRequestUtil.setReturnCallback(cb);
            NetworkRequestUtil.requestEffectiveTime(app, "123456");
        });
    }

    @Test
    public void loginStoresTheAccountAndAWrongPasswordGivesCode1() throws Exception {
        // A wrong password answers code 1 and leaves the login flag unset.
        assertEquals(1, code(login("alice", "wrong")));
        assertEquals(false, SPUtils.get(app, "login", false));

        // A correct login copies the server's profile fields for u1 into preferences, including
        // companyCode 91u1.
        assertEquals(0, code(login("alice", "pw")));
        assertEquals(true, SPUtils.get(app, "login", false));
        assertEquals("u1", sp("userId"));
        assertEquals("Alice", sp("UserName"));
        assertEquals("13800000001", sp("mobilePhone"));
        assertEquals("91u1", sp("companyCode"));
        assertEquals(0, code(call(cb -> NetworkRequestUtil.getRequestAppToken(app, cb)))); // the stored token was issued

        SPUtils.put(app, "pin", "123456");
        assertEquals(0, code(login("bob", "pw2"))); // another account: its certificates go, the PIN is forgotten
        assertEquals("u2", sp("userId"));
        assertEquals(true, SPUtils.get(app, "deleteKey", false));
        assertEquals("", sp("pin"));
    }

    @Test
    public void appTokenRefreshesTheStoredAccountAndAnUnknownTokenLogsOut() throws Exception {
        // The data string is "false" until the profile sets isAct to "1", and "true" afterwards.
        // Each refresh also rewrites companyName, wid and actType from the server profile.
        login("alice", "pw");
        account.profile.put("companyName", "新企业");
        JsonObject answer = call(cb -> NetworkRequestUtil.getRequestAppToken(app, cb));
        assertEquals(0, code(answer));
        assertEquals("false", answer.get("data").getAsString());
        assertEquals("新企业", sp("companyName"));

        account.profile.put("isAct", "1");
        account.profile.put("actType", "2");
        account.profile.put("wid", "W9");
        assertEquals("true", call(cb -> NetworkRequestUtil.getRequestAppToken(app, cb)).get("data").getAsString());
        assertEquals("W9", sp("wid"));
        assertEquals("2", sp("actType"));

        // A token the server never issued answers code 2 and logs out. The default of true in the
        // next check proves the flag was really written to false, and unToken is emptied.
        SPUtils.put(app, "unToken", "not-issued");
        assertEquals(2, code(call(cb -> NetworkRequestUtil.getRequestAppToken(app, cb))));
        assertEquals(false, SPUtils.get(app, "login", true));
        assertEquals("", sp("unToken"));
    }

    @Test
    public void businessCardKeepsOnlyCertificatesHeldOnThisDevice() throws Exception {
        login("alice", "pw");
        assertEquals(0, code(download("1"))); // a ZA certificate on the first device
        // GDCApersonalCASN holds the first download's serial. After the wipe, the second download
        // sets personalCASN.
        String other = sp("GDCApersonalCASN");
        // Clearing the app's preference file and deleting za_certs.bks leaves nothing of the first
        // certificate on this device, while the server still holds it.
        app.getSharedPreferences("ruizhengtong", 0).edit().clear().commit(); // this device: a fresh install
        new File(app.getFilesDir(), "za_certs.bks").delete();
        login("alice", "pw");
        assertEquals(0, code(download("2")));

        JsonObject answer = call(cb -> NetworkRequestUtil.requestBusinessCard(app, PeltavioUtils.getUnToken(app),
                PeltavioUtils.getDeviceId(app), "u1", cb));
        assertEquals(0, code(answer));
        JsonArray ca = answer.getAsJsonObject("data").getAsJsonArray("ca");
        // Only the certificate held here is listed, with the array printed if the size differs.
        // The first certificate must still be live on the server, so the call filters it out
        // without revoking it.
        assertEquals(ca.toString(), 1, ca.size());
        assertEquals(sp("personalCASN"), ca.get(0).getAsJsonObject().get("sn").getAsString());
        assertTrue(backend.getCert(other).live);
    }

    @Test
    public void setMealListsTheAccountsPackages() throws Exception {
        login("alice", "pw");
        // The count 10 comes back as the string "10" inside packageList.
        backend.addPackage("u1", "基础套餐", 10);
        JsonObject answer = call(cb -> NetworkRequestUtil.requestSetMeal(app, "u1", cb));
        assertEquals(0, code(answer));
        JsonObject pkg = data(answer).getAsJsonArray("packageList").get(0).getAsJsonObject();
        assertEquals("基础套餐", pkg.get("packageName").getAsString());
        assertEquals("10", pkg.get("times").getAsString());
    }

    @Test
    public void listGroupsTheSealsByProject() throws Exception {
        login("alice", "pw");
        backend.addSeal("u1", "合同章", "p1");
        backend.addSeal("u1", "财务章", "p2");
        // Three seals in two projects, with p1 given twice around p2. projectList holds one entry
        // per project, and p1 comes first with both of its seals.
        backend.addSeal("u1", "公章", "p1");
        JsonObject answer = call(cb -> NetworkRequestUtil.requestList(app, "u1", cb));
        assertEquals(0, code(answer));
        JsonArray projects = data(answer).getAsJsonArray("projectList");
        assertEquals(2, projects.size());
        assertEquals("p1", projects.get(0).getAsJsonObject().get("project").getAsString());
        assertEquals(2, projects.get(0).getAsJsonObject().getAsJsonArray("signList").size());
    }

    @Test
    public void authorizationIsAddedListedShownChangedAndDeleted() throws Exception {
        login("alice", "pw");
        String seal = backend.addSeal("u1", "合同章", "p1").signId;
        // A second seal lets the authorization be moved from one seal to another.
        String other = backend.addSeal("u1", "公章", "p1").signId;

        // Authorizes the second account's phone on the first seal. The authId read from data
        // drives every later call.
        JsonObject added = call(cb -> NetworkRequestUtil.requestAddAuthorization(app, "Bob", "u1", "13900000002", seal, cb));
        assertEquals(0, code(added));
        String authId = data(added).get("authId").getAsString();
        JsonArray list = data(call(cb -> NetworkRequestUtil.requestAuthorized(app, "u1", cb))).getAsJsonArray("authList");
        assertEquals(1, list.size());
        assertEquals("13900000002", list.get(0).getAsJsonObject().get("mobilePhone").getAsString());
        assertEquals("合同章", data(call(cb -> NetworkRequestUtil.requeatDetailsList(app, authId, "u1", cb))).get("signName").getAsString());

        // Moving to an existing seal answers 0 and the server's record names it. A seal id the
        // server does not know answers 1.
        assertEquals(0, code(call(cb -> NetworkRequestUtil.requstModificationAuthorization(app, authId, other, cb))));
        assertEquals(other, backend.getAuthorizations().get(0).get("signId"));
        assertEquals(1, code(call(cb -> NetworkRequestUtil.requstModificationAuthorization(app, authId, "no-seal", cb))));

        assertEquals(0, code(call(cb -> NetworkRequestUtil.requestDeleteAuthorization(app, authId, cb))));
        assertTrue(backend.getAuthorizations().isEmpty());
        // The second delete answers 1 because that authId no longer exists.
        assertEquals(1, code(call(cb -> NetworkRequestUtil.requestDeleteAuthorization(app, authId, cb))));
    }

    @Test
    public void multipleCertificateInfoGoesToNewUrlWithATicketId() throws Exception {
        login("alice", "pw");
        LoginService.Url = "http://127.0.0.1:1/"; // nothing listens there
        // Url now reaches nothing, so code 0 shows this call is sent to new_url. The QR text comes
        // back as authIdent.
        JsonObject answer = call(cb -> NetworkRequestUtil.requestMultipleCertifcateInfo(app, "QR-1", "u1", "withdraw", cb));
        assertEquals(answer.toString(), 0, code(answer));
        assertEquals("QR-1", data(answer).get("authIdent").getAsString());

        SPUtils.put(app, "unToken", "not-issued");
        // An unissued token still answers 2 on this new_url path.
        assertEquals(2, code(call(cb -> NetworkRequestUtil.requestMultipleCertifcateInfo(app, "QR-1", "u1", "withdraw", cb))));
    }

    /** A call that fails, or a reply that is not JSON, still answers code 1 where the call reports. */
    @Test
    public void failedOrUnreadableRepliesAnswerCode1() throws Exception {
        // The login runs while Url still works; every call after it reaches a closed port. Each
        // call must still answer code 1 through its callback, or call would time out.
        login("alice", "pw");
        LoginService.Url = "http://127.0.0.1:1/"; // nothing listens there
        assertEquals(1, code(call(cb -> NetworkRequestUtil.requestApply(app, "u1", cb))));
        assertEquals(1, code(call(cb -> NetworkRequestUtil.requestBusinessCard(app, PeltavioUtils.getUnToken(app),
                PeltavioUtils.getDeviceId(app), "u1", cb))));
        assertEquals(1, code(call(cb -> {
            // requestEffectiveTime and requestDeleteCertificate report through the static
            // callback, so it is set just before each one.
            NetworkRequestUtil.setReturnCallback(cb);
            NetworkRequestUtil.requestEffectiveTime(app, "123456");
        })));
        assertEquals(1, code(call(cb -> {
            NetworkRequestUtil.setReturnCallback(cb);
            NetworkRequestUtil.requestDeleteCertificate(app, "u1", 3);
        })));

        MockWebServer gateway = new MockWebServer();
        // A reachable server replying 502 with an HTML body covers the unreadable-reply path. The
        // finally block shuts the mock server down even if the assert fails.
        gateway.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>"));
        LoginService.Url = gateway.url("/").toString();
        try {
            assertEquals(1, code(call(cb -> NetworkRequestUtil.requestApply(app, "u1", cb))));
        } finally {
            gateway.shutdown();
        }
    }

    @Test
    public void downCertFailRecordIsHeldByTheBackEnd() throws Exception {
        // No login is needed here. This upload takes no callback, so the test polls the server's
        // stored failure records, which keep the fields as given.
        NetworkRequestUtil.uploadDownCertFailRecord("u1", "安卓", "Pixel", "14", "军队采购", "1.0", "3", "【403】证书申请失败");
        waitFor(() -> !backend.getFailureRecords().isEmpty());
        Map<String, String> record = backend.getFailureRecords().get(0);
        assertEquals("u1", record.get("userId"));
        assertEquals("3", record.get("operationType"));
        assertEquals("【403】证书申请失败", record.get("errorMsg"));
    }
}
