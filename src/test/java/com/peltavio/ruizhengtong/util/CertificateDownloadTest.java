/*
 * Robolectric tests of the certificate download flow against an in-process BackendServer. setUp
 * starts the server and adds one account, and login signs in through NetworkRequestUtil. download
 * tells the back end which operations it owes, then runs requestEffectiveTime until its single
 * answer arrives. Tests check the answer's code and message, the back end's records, values saved
 * through SPUtils, and the certificates each helper holds. Requests answer on other threads and
 * report on the main looper, so waitFor and idle keep advancing the looper.
 */
package com.peltavio.ruizhengtong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** requestEffectiveTime(context, pin): the operations the back end owes, carried out through the CA bridges; deleteCertificate. */
@RunWith(RobolectricTestRunner.class)
public class CertificateDownloadTest {
    /**
     * The PIN protecting the private keys that every download stores.
     */
    private static final String PIN = "123456";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // Both URL fields point at the same local server, so requests to either endpoint reach it.
        LoginService.Url = LoginService.new_url = backend.start();
        account = backend.addAccount("u1", "alice", "13800000001", "pw", "Alice", "110101199001011234");
    }

    @After
    public void tearDown() throws Exception {
        idle(Duration.ofSeconds(1)); // fire-and-forget requests
        backend.shutdown();
    }

    private void idle(Duration duration) {
        // idleFor advances Robolectric's main-looper clock by the given duration, running every
        // task due within it, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The loop stops at 20 seconds and the final assert checks done once more, so a success that
     * arrives right at the limit still passes.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void login() throws InterruptedException {
        List<String> answers = new ArrayList<>();
        // Signs in as alice with an empty mobile. The first answer must carry code 0, and the raw
        // answer serves as the failure message.
        NetworkRequestUtil.requestLogin(app, "alice", "", "pw", PeltavioUtils.getDeviceId(app), false, answers::add);
        waitFor(() -> !answers.isEmpty());
        assertEquals(answers.get(0), 0, json(answers.get(0)).get("code").getAsInt());
    }

    /** Owes each (caId, operationType) personal operation, downloads with the PIN; returns the one answer. */
    private JsonObject download(String... ops) throws InterruptedException {
        // Arguments come in pairs, so download("1", "1", "2", "1") makes u1 owe operation 1 for
        // caId 1 and operation 1 for caId 2.
        for (int i = 0; i < ops.length; i += 2) {
            backend.owe("u1", ops[i], ops[i + 1], "1");
        }
        List<String> answers = new ArrayList<>();
        // The callback is registered before the request so that the answer cannot be missed.
        NetworkRequestUtil.setReturnCallback(answers::add);
        NetworkRequestUtil.requestEffectiveTime(app, PIN);
        waitFor(() -> !answers.isEmpty());
        // The extra second gives a stray second answer time to arrive, so the size check can
        // reject it.
        idle(Duration.ofSeconds(1));
        assertEquals(answers.toString(), 1, answers.size());
        return json(answers.get(0));
    }

    private static JsonObject json(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    private String sp(String key) {
        // Only for keys stored as strings; a missing key reads as "".
        return SPUtils.get(app, key, "").toString();
    }

    private String lastSerial() {
        List<Map<String, String>> records = backend.getRecords();
        // Takes the newest record; with no records, get(-1) throws.
        return records.get(records.size() - 1).get("ser_number");
    }

    /** Serial of the key store entry under the name DownCertificateUtils stored for the flag (null if none). */
    private String held(String flag) {
        // Only the flag GDCApersonalCA reads from ZAApplyHelper; every other flag reads from
        // CFCAApplyHelper. The alias is the saved value of flag + "name", for example
        // "personalCAname" for "personalCA".
        String cert = "GDCApersonalCA".equals(flag) ? ZAApplyHelper.getCertificate(sp(flag + "name")) : CFCAApplyHelper.getCertificate(sp(flag + "name"));
        return cert == null ? null : CertParseUtil.getSerialNumber(cert);
    }

    @Test
    public void newZaAndCfcaCertificatesAreIssuedStoredRecordedAndThenActivated() throws Exception {
        // With isAct set to "1", the answer is the activation message and the back end sets isAct
        // to "0".
        account.profile.put("isAct", "1");
        login();
        JsonObject answer = download("1", "1", "2", "1");

        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        assertEquals("激活成功", answer.get("message").getAsString());
        List<Map<String, String>> records = backend.getRecords();
        // Two records in the owed order, caOrg "1" then "2". Each serial matches both the saved
        // value and the certificate held under the saved name.
        assertEquals(2, records.size());
        assertEquals("1", records.get(0).get("caOrg"));
        assertEquals("2", records.get(1).get("caOrg"));
        assertEquals(records.get(0).get("ser_number"), sp("GDCApersonalCASN"));
        assertEquals(records.get(1).get("ser_number"), sp("personalCASN"));
        assertEquals(sp("GDCApersonalCASN"), held("GDCApersonalCA"));
        assertEquals(sp("personalCASN"), held("personalCA"));
        assertTrue(backend.getCert(sp("personalCASN")).recorded);
        assertEquals("0", account.profile.get("isAct"));
    }

    @Test
    public void p10PathImportsTheCertificateTheBackEndIssuedForItsRequest() throws Exception {
        login();
        // caId "5" saves under the FM-prefixed keys. The text saved as FMpersonalCertBase64 equals
        // what CFCAApplyHelper holds under FMpersonalCAname.
        JsonObject answer = download("5", "1");

        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        assertEquals("下载成功", answer.get("message").getAsString());
        assertEquals("5", backend.getRecords().get(0).get("caOrg"));
        assertEquals(lastSerial(), sp("FMpersonalCASN"));
        assertEquals(lastSerial(), held("FMpersonalCA"));
        assertEquals(sp("FMpersonalCertBase64"), CFCAApplyHelper.getCertificate(sp("FMpersonalCAname")));
    }

    @Test
    public void heldCertificateIsRenewedAndALostOneRecovered() throws Exception {
        login();
        download("2", "1");
        String first = sp("personalCASN");

        assertEquals(0, download("2", "2").get("code").getAsInt()); // renewal: a new key and certificate replace the held one
        String renewed = sp("personalCASN");
        assertNotEquals(first, renewed);
        assertEquals(renewed, held("personalCA"));
        // The replaced certificate is no longer live at the back end.
        assertFalse(backend.getCert(first).live);

        assertEquals(0, download("2", "3").get("code").getAsInt()); // type 3 with the certificate held: delayed
        String delayed = sp("personalCASN");
        assertNotEquals(renewed, delayed);
        assertEquals(delayed, held("personalCA"));

        assertTrue(new File(app.getFilesDir(), "cfca_certs.bks").delete()); // the device lost its key store
        assertEquals(0, download("2", "3").get("code").getAsInt()); // recovered (supplement)
        String recovered = sp("personalCASN");
        assertNotEquals(delayed, recovered);
        assertEquals(recovered, held("personalCA"));
        // The records run issue, renewal, delay and recovery, so index 3 is the recovery and is
        // recorded with type "3".
        assertEquals("3", backend.getRecords().get(3).get("type"));
        assertFalse(backend.getCert(delayed).live);
    }

    @Test
    public void typeFourOperationIsSkippedAndTheNextOneCarriedOut() throws Exception {
        login();
        // Operation 4 for caId 1 produces no record and leaves GDCApersonalCA false, while caId
        // 2's issue still goes through.
        JsonObject answer = download("1", "4", "2", "1");

        assertEquals(0, answer.get("code").getAsInt());
        assertEquals(1, backend.getRecords().size());
        assertEquals("2", backend.getRecords().get(0).get("caOrg"));
        assertEquals(false, SPUtils.get(app, "GDCApersonalCA", false));
    }

    @Test
    public void caRefusalAnswersCode1AndTheFailureIsRecorded() throws Exception {
        login();
        // The 403 status given to refuseCa must show up in the answer's message.
        backend.refuseCa("u1", 403, "不予签发");
        JsonObject answer = download("2", "1");

        assertEquals(1, answer.get("code").getAsInt());
        assertTrue(answer.toString(), answer.get("message").getAsString().contains("403"));
        assertTrue(backend.getRecords().isEmpty());
        // The failure record arrives separately from the answer, so the test waits for it.
        waitFor(() -> !backend.getFailureRecords().isEmpty());
        assertEquals("u1", backend.getFailureRecords().get(0).get("userId"));
        assertEquals("1", backend.getFailureRecords().get(0).get("operationType"));
    }

    @Test
    public void zaKeyStoreThatWillNotOpenAnswersCode1AndNothingIsApplied() throws Exception {
        login();
        // Overwriting the store file with plain bytes makes opening it fail. The flow then stops
        // before any CA request, leaving neither a record nor a failure record.
        Files.write(new File(app.getFilesDir(), "za_certs.bks").toPath(), "not a key store".getBytes());
        JsonObject answer = download("1", "1");

        assertEquals(1, answer.get("code").getAsInt());
        assertTrue(answer.toString(), answer.get("message").getAsString().startsWith("证书库打开失败"));
        assertTrue(backend.getRecords().isEmpty());
        assertTrue(backend.getFailureRecords().isEmpty());
    }

    @Test
    public void expiredTokenAnswersCode2AndClearsTheStoredLogin() throws Exception {
        login();
        // With a token the back end does not know, the answer is code 2, the login flag is cleared
        // and the saved token is emptied.
        SPUtils.put(app, "unToken", "expired");
        JsonObject answer = download("2", "1");

        assertEquals(2, answer.get("code").getAsInt());
        assertEquals(false, SPUtils.get(app, "login", true));
        assertEquals("", sp("unToken"));
        assertTrue(backend.getRecords().isEmpty());
    }

    @Test
    public void deleteCertificateRemovesWhatTheBackEndRevokedOrWithDeleteKeyEverything() throws Exception {
        login();
        download("1", "1", "2", "1");
        String za = held("GDCApersonalCA");
        assertNotNull(za);
        assertNotNull(held("personalCA"));

        backend.revoke(sp("personalCASN"));
        // With deleteKey false, deleteCertificate removes only what the back end reports as
        // revoked. Deletion finishes asynchronously, hence waitFor.
        SPUtils.put(app, "deleteKey", false);
        DownCertificateUtils.deleteCertificate(app);
        waitFor(() -> held("personalCA") == null);
        idle(Duration.ofSeconds(1));
        assertEquals(za, held("GDCApersonalCA"));
        assertEquals(false, SPUtils.get(app, "personalCA", true));
        assertEquals("", sp("personalCASN"));
        // ZAApplyHelper's certificate and its flag survive the revocation of the other
        // certificate.
        assertEquals(true, SPUtils.get(app, "GDCApersonalCA", false));

        download("2", "1");
        assertNotNull(held("personalCA"));
        // With deleteKey true both local certificates go, yet the back end still lists the
        // ZAApplyHelper one as live, and deleteKey is reset to false afterwards.
        SPUtils.put(app, "deleteKey", true);
        DownCertificateUtils.deleteCertificate(app);
        idle(Duration.ofSeconds(1));
        assertNull(held("personalCA"));
        assertNull(held("GDCApersonalCA"));
        assertTrue(backend.getCert(za).live);
        assertEquals(false, SPUtils.get(app, "deleteKey", true));
    }
}
