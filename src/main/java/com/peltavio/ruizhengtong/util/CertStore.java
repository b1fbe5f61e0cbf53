/*
 * Shared backend for the CA helpers. Certificates and PIN-protected private keys live in a BKS
 * keystore file under the app's files directory, stored under the certificate name. Each keystore
 * operation reloads the file, changes it and writes it back while holding this instance's lock.
 * apply, supplement and delay each build a fresh EC P-256 key pair and PKCS#10 request, POST them
 * to the CA, store the returned certificate with that key, and post the Result to the Listener on
 * the main thread. The pending and supplemented fields carry the flow across apply, supplementOwed
 * and supplement calls.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltavio.ruizhengtong.Info.EffectiveTimeDataInfo;
import com.peltavio.ruizhengtong.Info.StarInfo;
import com.peltavio.ruizhengtong.app.service.LoginService;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * CA 组件（CFCAApplyHelper、ZAApplyHelper）共用部分：本机证书库（files 目录下的 BKS 文件，
 * 别名为证书名，每个私钥以 PIN 保护），生成 EC P-256 密钥对与 PKCS#10，请 CA 签发
 * （POST LoginService.Url + "ca"），并把应答交回主线程。
 */
class CertStore {
    /** 未得到 CA 的应答（连接、密钥或应答出错） */
    static final int NO_ANSWER = -1;
    /**
     * operationType values sent to the CA; the same value is echoed back to Listener.onResult.
     */
    static final String APPLY = "apply";
    static final String DELAY = "delay";
    static final String SUPPLEMENT = "supplement";

    /**
     * A single BouncyCastle provider instance is passed to each getInstance and builder call, and
     * it supplies BKS, EC and the SHA256withECDSA signer.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * One shared OkHttp client for every instance; calls are enqueued, so responses arrive on
     * OkHttp worker threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    /** 组件把结果转给各自的回调（主线程） */
    interface Listener {
        /** 待延期的证书已在本机 */
        void onSwitch(String serialNo);

        /**
         * operationType is APPLY, DELAY or SUPPLEMENT; result.code is NO_ANSWER when no usable CA
         * reply came back.
         */
        void onResult(String operationType, Result result);
    }

    /** CA 应答 */
    static class Result {
        /**
         * Gson fills these fields from the CA's JSON, so the field names must match its keys; only
         * code 200 causes signCertificate to be stored.
         */
        int code;
        String msg;
        String signCertificate;
        String serialNo;
        String acceptCode;

        Result(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Sent as caId in every CA request body.
     */
    private final String caId;
    /**
     * Keystore file name inside getFilesDir.
     */
    private final String fileName;
    /**
     * Always the application context, set by setContext.
     */
    private Context context;
    /** 最近一次申请的操作，Supplement(context) 据此判断 */
    private volatile EffectiveTimeDataInfo.OperationBean pending;
    /** 已补证的操作：再次申请时改为延期 */
    private volatile EffectiveTimeDataInfo.OperationBean supplemented;
    /** 已出 P10、待导入证书的密钥 */
    private final Map<String, KeyPair> p10Keys = new HashMap<>();

    CertStore(String caId, String fileName) {
        this.caId = caId;
        this.fileName = fileName;
    }

    void setContext(Context context) {
        // A null argument keeps the earlier context, so later calls still reach the same store.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    // 删除流程可能在 start 之前，此时用 DownCertificateUtils 保存的上下文
    private Context context() {
        return context != null ? context : DownCertificateUtils.context;
    }

    private char[] storePassword() {
        // The package name is the keystore password, so an existing file only opens under the same
        // package name.
        return context().getPackageName().toCharArray();
    }

    /**
     * Runs with save under the same lock, so a load-change-save sequence in a synchronized method
     * is not interleaved with another one; the lock is reentrant for those callers.
     */
    private synchronized KeyStore load() throws Exception {
        KeyStore ks = KeyStore.getInstance("BKS", BC);
        File file = new File(context().getFilesDir(), fileName);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, storePassword());
            }
        } else {
            // A missing file gives an empty store; the file is created only when save runs.
            ks.load(null, null);
        }
        return ks;
    }

    private synchronized void save(KeyStore ks) throws Exception {
        // Writes the whole in-memory store over the file.
        try (OutputStream out = new FileOutputStream(new File(context().getFilesDir(), fileName))) {
            ks.store(out, storePassword());
        }
    }

    StarInfo open() {
        try {
            // A successful load shows that both the file and the password work; nothing is kept.
            load();
            return new StarInfo(200, "初始化成功");
        } catch (Exception e) {
            return new StarInfo(500, "证书库打开失败：" + e.getMessage());
        }
    }

    /** 本机证书的序列号（十六进制大写），没有则 null */
    synchronized String heldSerial(String alias) {
        try {
            Certificate cert = load().getCertificate(alias);
            // No certificate under the alias gives null, which apply and supplementOwed read as no
            // local certificate.
            return cert == null ? null : serial((X509Certificate) cert);
        } catch (Exception e) {
            return null;
        }
    }

    /** "200" 已删除；"404" 无此证书；"500" 证书库出错 */
    synchronized String delete(String alias) {
        try {
            KeyStore ks = load();
            // An empty alias counts as absent and returns 404 without deleting anything.
            if (TextUtils.isEmpty(alias) || !ks.containsAlias(alias)) {
                return "404";
            }
            ks.deleteEntry(alias);
            save(ks);
            return "200";
        } catch (Exception e) {
            return "500";
        }
    }

    /** 以 oldPin 取出私钥并改以 newPin 保护；PIN 错误（证书库拒绝）或无此证书时 false */
    synchronized boolean restPin(String alias, String oldPin, String newPin) {
        try {
            KeyStore ks = load();
            // A wrong PIN makes getKey throw, and the catch below turns that into false.
            Key key = ks.getKey(alias, oldPin.toCharArray());
            if (key == null) {
                return false;
            }
            // The existing chain is passed back in because setKeyEntry replaces the whole entry.
            ks.setKeyEntry(alias, key, newPin.toCharArray(), ks.getCertificateChain(alias));
            save(ks);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 本机证书（Base64 DER），没有则 null */
    synchronized String certificate(String alias) {
        try {
            // An empty alias returns null without loading the store.
            Certificate cert = TextUtils.isEmpty(alias) ? null : load().getCertificate(alias);
            return cert == null ? null : Base64.toBase64String(cert.getEncoded());
        } catch (Exception e) {
            return null;
        }
    }

    /** 以 PIN 取出私钥（PIN 错误时证书库拒绝），对 data 的 UTF-8 字节做 PKCS#7 分离签名（Base64 DER，带签名证书） */
    synchronized String signDetached(String alias, String pin, String data) throws Exception {
        KeyStore ks = load();
        Key key = ks.getKey(alias, pin.toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
        // Also rejects an entry that holds only a certificate, or an alias that does not exist.
        if (!(key instanceof PrivateKey) || cert == null) {
            throw new GeneralSecurityException("无此证书");
        }
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // SHA256withECDSA fits the P-256 keys that keyPair produces.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").setProvider(BC).build((PrivateKey) key), cert));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        // With false the content is left out (detached signature), so a verifier must supply the
        // UTF-8 bytes of data itself.
        return Base64.toBase64String(generator.generate(new CMSProcessableByteArray(data.getBytes(StandardCharsets.UTF_8)), false).getEncoded());
    }

    // 证书须与密钥对相符，以 PIN 保护存入
    private synchronized X509Certificate put(String alias, String pin, KeyPair keyPair, String certBase64) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(certBase64)));
        // Only a certificate issued for this exact public key is stored; a mismatch throws before
        // the keystore is touched.
        if (!Arrays.equals(cert.getPublicKey().getEncoded(), keyPair.getPublic().getEncoded())) {
            throw new GeneralSecurityException("证书与密钥不符");
        }
        KeyStore ks = load();
        // Replaces any entry already under the alias and stores a one-certificate chain.
        ks.setKeyEntry(alias, keyPair.getPrivate(), pin.toCharArray(), new Certificate[]{cert});
        save(ks);
        return cert;
    }

    /** 生成密钥对，出 P10（Base64 DER）；密钥留待 importCert */
    synchronized String p10(EffectiveTimeDataInfo.OperationBean op) throws Exception {
        // The key stays in memory under alias(op) and nothing is written yet; a second p10 for the
        // same alias replaces the earlier key.
        KeyPair keyPair = keyPair();
        String csr = csr(op, keyPair);
        p10Keys.put(alias(op), keyPair);
        return csr;
    }

    /** 把按 P10 签发的证书与其密钥以 PIN 存入 */
    synchronized void importCert(String alias, String pin, String certBase64) throws Exception {
        // remove lets each pending key be imported only once; a second importCert for the alias
        // throws.
        KeyPair keyPair = p10Keys.remove(alias);
        if (keyPair == null) {
            throw new GeneralSecurityException("没有待导入的密钥");
        }
        put(alias, pin, keyPair, certBase64);
    }

    /**
     * 申请入口：类型 "3"（延期）且本机有证书时先回报其序列号；需补证的留给 Supplement(context)
     * 与补证请求；已补证的操作延期；其余新申请。
     */
    void apply(Context context, String pin, EffectiveTimeDataInfo.OperationBean op, final Listener listener) {
        setContext(context);
        // Recorded before the check so that supplementOwed judges this op.
        pending = op;
        // When a supplement is owed, nothing is sent here, and the caller is expected to call
        // supplement next.
        if (supplementOwed()) {
            return;
        }
        // Example: an op of type "3" whose certificate is held with serial A1F reports
        // onSwitch("A1F") and sends no CA request.
        final String serialNo = "3".equals(op.getOperationType()) ? heldSerial(alias(op)) : null;
        if (serialNo != null) {
            post(() -> listener.onSwitch(serialNo));
        } else {
            // An op that already completed SUPPLEMENT is sent as DELAY; the match is by object
            // reference, not by content.
            request(op, pin, supplemented == op ? DELAY : APPLY, listener);
        }
    }

    /** 补证：类型 "5" 尚未补证，或类型 "3" 而本机没有该证书 */
    boolean supplementOwed() {
        // Read once into a local because pending is volatile and another call may replace it.
        EffectiveTimeDataInfo.OperationBean op = pending;
        if (op == null) {
            return false;
        }
        if ("5".equals(op.getOperationType())) {
            // Type "5" stays owed until a SUPPLEMENT request for this same object has returned
            // 200.
            return supplemented != op;
        }
        // Type "3" with no local certificate is owed; every other type never is.
        return "3".equals(op.getOperationType()) && heldSerial(alias(op)) == null;
    }

    /** 补证请求；delay 为 true 或该操作已补证时改为延期 */
    void supplement(Context context, String pin, EffectiveTimeDataInfo.OperationBean op, boolean delay, Listener listener) {
        setContext(context);
        // Example: delay false and an op not yet supplemented sends SUPPLEMENT; either condition
        // true sends DELAY.
        request(op, pin, delay || supplemented == op ? DELAY : SUPPLEMENT, listener);
    }

    void delay(Context context, String pin, EffectiveTimeDataInfo.OperationBean op, Listener listener) {
        setContext(context);
        request(op, pin, DELAY, listener);
    }

    // 新密钥对与 P10 交 CA 签发；证书存入后应答 200
    private void request(final EffectiveTimeDataInfo.OperationBean op, final String pin, final String operationType, final Listener listener) {
        final String alias = alias(op);
        final KeyPair keyPair;
        Request request;
        try {
            // A new key pair is made for every request. It is captured by the callback and stored
            // only if the CA answers 200.
            keyPair = keyPair();
            Map<String, String> body = new LinkedHashMap<>();
            body.put("caId", caId);
            body.put("operationType", operationType);
            body.put("certificateType", op.getCertificateType());
            body.put("name", alias);
            body.put("idCard", op.getIdCard());
            // userId is read from SPUtils, and String.valueOf accepts whatever type was stored.
            body.put("userId", String.valueOf(SPUtils.get(context(), "userId", "")));
            body.put("p10", csr(op, keyPair));
            request = new Request.Builder().url(LoginService.Url + "ca")
                    .post(RequestBody.create(JSON, new Gson().toJson(body))).build();
        } catch (Exception e) {
            // Failures while building the key or request are reported like network failures, with
            // NO_ANSWER, and nothing is sent.
            answer(listener, operationType, new Result(NO_ANSWER, "证书请求生成失败：" + e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, operationType, new Result(NO_ANSWER, "CA连接失败：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Result result;
                try {
                    // An empty or malformed body, or a certificate that does not match keyPair,
                    // ends in the catch below and becomes NO_ANSWER.
                    result = new Gson().fromJson(response.body().string(), Result.class);
                    if (result.code == 200) {
                        X509Certificate cert = put(alias, pin, keyPair, result.signCertificate);
                        // When the CA gives no serial, the serial of the stored certificate is
                        // used, in uppercase hex.
                        if (TextUtils.isEmpty(result.serialNo)) {
                            result.serialNo = serial(cert);
                        }
                        if (SUPPLEMENT.equals(operationType)) {
                            // Marks this op so that later apply or supplement calls for it send
                            // DELAY.
                            supplemented = op;
                        }
                    }
                } catch (Exception e) {
                    result = new Result(NO_ANSWER, "CA应答无效：" + e.getMessage());
                }
                answer(listener, operationType, result);
            }
        });
    }

    private static void answer(final Listener listener, final String operationType, final Result result) {
        // The listener always runs on the main thread, whichever thread produced the result.
        post(() -> listener.onResult(operationType, result));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** 双证书时 second 取第二个操作（若有），否则取首个 */
    static EffectiveTimeDataInfo.OperationBean op(EffectiveTimeDataInfo info, boolean second) {
        List<EffectiveTimeDataInfo.OperationBean> ops = info.getOperation();
        // Example: with two operations and second true, index 1 is used; with one operation, index
        // 0 is always used; an empty list throws.
        return ops.get(second && ops.size() > 1 ? 1 : 0);
    }

    /** 证书名：类型 "1" 用姓名，其余用 cn（同 DownCertificateUtils 存的名字） */
    static String alias(EffectiveTimeDataInfo.OperationBean op) {
        // Must give the name the certificate was stored under, or heldSerial and certificate find
        // nothing.
        return "1".equals(op.getOperationType()) ? op.getName() : op.getCn();
    }

    /** 证件号：超过 17 位取前 18 位 */
    static String idCard(String idCard) {
        if (idCard == null) {
            return "";
        }
        // Example: a 19-character value keeps its first 18 characters, while values of 18 or fewer
        // characters come back unchanged.
        return idCard.length() > 17 ? idCard.substring(0, 18) : idCard;
    }

    private static String serial(X509Certificate cert) {
        return cert.getSerialNumber().toString(16).toUpperCase(Locale.ROOT);
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    // 主题 CN=证书名，SERIALNUMBER=证件号（若有）
    private static String csr(EffectiveTimeDataInfo.OperationBean op, KeyPair keyPair) throws Exception {
        // The subject CN is the same alias used for the keystore entry.
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, alias(op));
        String idCard = idCard(op.getIdCard());
        // SERIALNUMBER is left out when the ID card is null or empty.
        if (!TextUtils.isEmpty(idCard)) {
            subject.addRDN(BCStyle.SERIALNUMBER, idCard);
        }
        return Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(subject.build(), keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").setProvider(BC).build(keyPair.getPrivate()))
                .getEncoded());
    }
}
