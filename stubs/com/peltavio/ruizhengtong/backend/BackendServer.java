// Stand-in for the signing back end that can't be had: the HTTP JSON service NetworkRequestUtil posts to (LoginService.Url/new_url + Person_url), the CA endpoint (LoginService.Url + "ca") and the devices' websocket (websocket/{deviceId}, pushing signing requests), in memory, handing on to OkHttp's MockWebServer.
package com.peltavio.ruizhengtong.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * 后台替身：一个业务接口按报文头 service 分发，一个 CA 接口；状态都在内存里。
 * 应答 {head:{code,message}, body:"JSON 字符串"}：0000 成功，0302 令牌不是本服务签发，其余为拒绝。
 */
public class BackendServer {

    public static final String OK = "0000";
    public static final String BAD_TOKEN = "0302";
    public static final String REFUSED = "0500";

    private static final Gson GSON = new Gson();
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer server = new MockWebServer();
    private final BackendCa ca = new BackendCa();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<BigInteger, Cert> certs = new LinkedHashMap<>();
    private final Map<String, Seal> seals = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> auths = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> qrCodes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> signRequests = new LinkedHashMap<>();
    private final List<Map<String, String>> records = new ArrayList<>();
    private final List<Map<String, String>> failureRecords = new ArrayList<>();
    private final List<Map<String, String>> signResults = new ArrayList<>();
    private final Map<String, WebSocket> sockets = new LinkedHashMap<>();
    private final Map<String, Integer> heartbeats = new LinkedHashMap<>();

    /** 账户：登录密码、资料（按原字段名回传）、欠下的证书操作、CA 拒绝 */
    public static class Account {
        public final String userId;
        public final String password;
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final List<Op> owed = new ArrayList<>();
        public final List<Map<String, String>> packages = new ArrayList<>();
        public int caRefuseCode;
        public String caRefuseMsg;

        Account(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }

        String profileValue(String key) {
            return profile.get(key) == null ? "" : profile.get(key);
        }
    }

    /** 欠下的证书操作：caId 1 ZA / 2 CFCA / 5 P10；operationType 1 新办 / 2 延期 / 3 补办 / 4 无需设备操作 / 5 */
    public static class Op {
        public final String caId;
        public final String operationType;
        public final String certificateType;

        Op(String caId, String operationType, String certificateType) {
            this.caId = caId;
            this.operationType = operationType;
            this.certificateType = certificateType;
        }
    }

    /** 签发的证书；云端证书（印章）另持私钥；recorded 后绑定设备 */
    public static class Cert {
        public final X509Certificate certificate;
        public final String userId;
        public final String caId;
        public final String certificateType;
        public PrivateKey cloudKey;
        public String deviceId;
        public boolean recorded;
        public boolean live = true;

        Cert(X509Certificate certificate, String userId, String caId, String certificateType) {
            this.certificate = certificate;
            this.userId = userId;
            this.caId = caId;
            this.certificateType = certificateType;
        }

        public String getSerial() {
            return certificate.getSerialNumber().toString(16).toUpperCase(Locale.ROOT);
        }
    }

    public static class Seal {
        public final String signId;
        public final String userId;
        public final String signName;
        public final String project;
        public final String keySn;

        Seal(String signId, String userId, String signName, String project, String keySn) {
            this.signId = signId;
            this.userId = userId;
            this.signName = signName;
            this.project = project;
            this.keySn = keySn;
        }
    }

    // ---------------------------------------------------------------- 启停

    /** 在本机空闲端口启动，返回基地址（如 http://127.0.0.1:port/），供 LoginService.Url / new_url 使用 */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendServer.this.dispatch(request);
            }
        });
        QUIET.setLevel(Level.WARNING);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    // ---------------------------------------------------------------- 测试准备与读取

    /** 新增账户；资料可再经 account.profile 修改（如 isAct、actType、wid、companyCode） */
    public synchronized Account addAccount(String userId, String loginName, String mobile, String password, String name, String idCard) {
        Account account = new Account(userId, password);
        String[] defaults = {"userId", userId, "loginName", loginName, "mobilePhone", mobile, "name", name, "idType", "1", "idCard", idCard,
                "type", "1", "companyName", name + "的企业", "companyCode", "91" + userId, "ceo", name, "ceoIdno", idCard, "email", "",
                "manageName", name, "cid", "C" + userId, "acceptStatus", "1", "acceptMsg", "", "msgAlert", "", "authStatus", "1",
                "review", "0", "isBlock", "0", "isFirst", "1", "audit", "0", "isAct", "0", "actType", "1", "wid", "", "modify", "0"};
        for (int i = 0; i < defaults.length; i += 2) {
            account.profile.put(defaults[i], defaults[i + 1]);
        }
        accounts.put(userId, account);
        return account;
    }

    /** 账户欠下一项证书操作，APPLYMOBILECERT 下发，证书同步（SYNCERTTORZT）后消去 */
    public synchronized void owe(String userId, String caId, String operationType, String certificateType) {
        accounts.get(userId).owed.add(new Op(caId, operationType, certificateType));
    }

    /** CA 拒绝该账户的申请（code 非 200）；code 为 0 时恢复 */
    public synchronized void refuseCa(String userId, int code, String msg) {
        accounts.get(userId).caRefuseCode = code;
        accounts.get(userId).caRefuseMsg = msg;
    }

    /** 新增印章：服务端持有其签名密钥与证书，keySn 为证书序列号 */
    public synchronized Seal addSeal(String userId, String signName, String project) throws Exception {
        KeyPair keys = BackendCa.newKeyPair();
        Cert cert = new Cert(ca.issue(new X500Name("CN=" + signName), keys.getPublic()), userId, "0", "2");
        cert.cloudKey = keys.getPrivate();
        certs.put(cert.certificate.getSerialNumber(), cert);
        Seal seal = new Seal("S" + ids.incrementAndGet(), userId, signName, project, cert.getSerial());
        seals.put(seal.signId, seal);
        return seal;
    }

    public synchronized void addPackage(String userId, String packageName, int times) {
        Map<String, String> pkg = new LinkedHashMap<>();
        pkg.put("packageId", "P" + ids.incrementAndGet());
        pkg.put("packageName", packageName);
        pkg.put("times", String.valueOf(times));
        accounts.get(userId).packages.add(pkg);
    }

    /** 注销证书（此后 EXISTMOBILECA 答 exist 0） */
    public synchronized void revoke(String serial) {
        Cert cert = findCert(serial);
        if (cert != null) {
            cert.live = false;
        }
    }

    /** 待设备签名的请求（SignTokenDataInfo.SignData 的字段），推送给已连上的设备（未连上则连上时推送）；RECEIVESIGNRESULT(MOBILE) 以其 dealData 验签 */
    public synchronized Map<String, String> addSignRequest(String deviceId, String keySn, String dealData) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("sdId", "SD" + ids.incrementAndGet());
        data.put("aid", deviceId);
        data.put("transId", "T" + ids.incrementAndGet());
        data.put("dealData", dealData);
        data.put("keySn", keySn);
        data.put("status", "0");
        signRequests.put(data.get("transId"), data);
        push(data);
        return data;
    }

    /** 设备的 websocket 是否连着 */
    public synchronized boolean isConnected(String deviceId) {
        return sockets.containsKey(deviceId);
    }

    /** 设备发来的心跳 {"mag":"head",...} 次数 */
    public synchronized int getHeartbeats(String deviceId) {
        return heartbeats.containsKey(deviceId) ? heartbeats.get(deviceId) : 0;
    }

    public synchronized Cert getCert(String serial) {
        return findCert(serial);
    }

    public synchronized List<Map<String, String>> getRecords() {
        return new ArrayList<>(records);
    }

    public synchronized List<Map<String, String>> getFailureRecords() {
        return new ArrayList<>(failureRecords);
    }

    public synchronized List<Map<String, String>> getSignResults() {
        return new ArrayList<>(signResults);
    }

    public synchronized List<Map<String, String>> getAuthorizations() {
        return new ArrayList<>(auths.values());
    }

    // ---------------------------------------------------------------- 分发

    private synchronized MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().startsWith("/websocket/")) {
            return new MockResponse().withWebSocketUpgrade(deviceSocket(request.getPath().substring("/websocket/".length())));
        }
        try {
            String text = request.getBody().readUtf8();
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (request.getPath().endsWith("/ca")) {
                return new MockResponse().setBody(GSON.toJson(caApply(json)));
            }
            if (!json.has("head")) {
                // 撤章证书查询（new_url）：无报文头，整个报文即业务参数，另带 ticketId 头
                String ticketId = request.getHeader("ticketId");
                return reply(ticketId == null || ticketId.isEmpty() ? answer("0401", "缺少 ticketId", null) : multipleCertInfo(json));
            }
            String service = json.getAsJsonObject("head").get("service").getAsString();
            JsonElement bodyElement = json.get("body");
            JsonObject b = bodyElement == null || bodyElement.isJsonNull() ? new JsonObject()
                    : bodyElement.isJsonPrimitive() ? JsonParser.parseString(bodyElement.getAsString()).getAsJsonObject() : bodyElement.getAsJsonObject();
            return reply(handle(service, b));
        } catch (Exception e) {
            return reply(answer("0400", "请求无法处理: " + e, null));
        }
    }

    private Map<String, Object> handle(String service, JsonObject b) throws Exception {
        switch (service) {
            case "BIZ.CLOGIN":
                return login(b);
            case "BIZ.SAVEMOBILEERRORLOG":
                failureRecords.add(fields(b));
                return answer(OK, "保存成功", null);
            default:
                break;
        }
        String userId = tokens.get(field(b, "token"));
        if (userId == null) {
            return answer(BAD_TOKEN, "登录已失效，请重新登录", null);
        }
        Account account = accounts.get(userId);
        String deviceId = field(b, "deviceId");
        switch (service) {
            case "BIZ.VERIFICATIONTOKEN":
                return verifyToken(account, deviceId);
            case "BIZ.ISALLDOWNLOADCER":
                return answer(OK, "证书已下载", map("isDownCert", pending(account).isEmpty() && !deviceCerts(account, deviceId).isEmpty() ? "1" : "0"));
            case "BIZ.APPLYMOBILECERT":
                return applyMobileCert(account);
            case "BIZ.DOWNLOADMOBILECERT":
                return downloadMobileCert(account, b);
            case "BIZ.SYNCERTTORZT":
                return record(account, deviceId, b);
            case "BIZ.ACTAUTH":
                return activate(account, b);
            case "BIZ.DELREMOTEMOBILECER":
                return deleteRemote(account, field(b, "operateType"));
            case "BIZ.EXISTMOBILECA":
                return existMobileCa(account, field(b, "ser_number"));
            case "BIZ.GETCOMPANYCERTINFO":
            case "BIZ.GETCERTLIST":
                return answer(OK, "查询成功", map("ca", certList(account)));
            case "BIZ.GETSEALLIST":
            case "BIZ.SIGNLISTBYAUTHCODE":
                return answer(OK, "查询成功", map("signList", sealList(account)));
            case "BIZ.SIGNLISTBYPROJECT":
                return projectSeals(account);
            case "BIZ.PACKAGELIST":
                return answer(OK, "查询成功", map("packageList", account.packages));
            case "BIZ.AUTHLIST":
                return authList(account);
            case "BIZ.ADDAUTH":
                return addAuth(account, b);
            case "BIZ.AUTHINFO":
            case "BIZ.UPDATEAUTH":
            case "BIZ.DELAUTH":
                return changeAuth(service, account, b);
            case "BIZ.CREATEINNERTOKEN":
                return createInnerToken(account, b);
            case "BIZ.CONFIRAUTHIDEN":
                return confirmAuthIdent(account, b);
            case "BIZ.VERIFYCOMPANYCODE":
                return account.profileValue("companyCode").equals(field(b, "USSCode")) ? answer(OK, "验证成功", null) : answer(REFUSED, "统一社会信用代码不符", null);
            case "BIZ.RECEIVESIGNRESULTMOBILE":
            case "BIZ.RECEIVESIGNRESULT":
                return receiveSignResult(service, account, deviceId, b);
            case "BIZ.MOBILEPHONESIGN":
                return mobilePhoneSign(account, b);
            case "BIZ.DETACHEDVERIFY":
                return detachedVerify(b);
            case "BIZ.ISEXISTCERT":
                return isExistCert(account, b);
            default:
                return answer("0404", "未知服务 " + service, null);
        }
    }

    // ---------------------------------------------------------------- 设备的 websocket

    /** 连上即推送该设备未签的请求；记下心跳，其余消息不理 */
    private WebSocketListener deviceSocket(final String deviceId) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (BackendServer.this) {
                    sockets.put(deviceId, webSocket);
                    for (Map<String, String> data : signRequests.values()) {
                        if (deviceId.equals(data.get("aid")) && "0".equals(data.get("status"))) {
                            push(data);
                        }
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    if ("head".equals(field(JsonParser.parseString(text).getAsJsonObject(), "mag"))) {
                        synchronized (BackendServer.this) {
                            heartbeats.put(deviceId, getHeartbeats(deviceId) + 1);
                        }
                    }
                } catch (RuntimeException notJson) {
                    // 不是 JSON 对象，不理
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                closed(deviceId, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(deviceId, webSocket);
            }
        };
    }

    private synchronized void closed(String deviceId, WebSocket webSocket) {
        sockets.remove(deviceId, webSocket);
    }

    /** 以 SignTokenDataInfo JSON 推送给请求所属设备（aid）的 websocket */
    private void push(Map<String, String> data) {
        WebSocket socket = sockets.get(data.get("aid"));
        if (socket != null) {
            socket.send(GSON.toJson(map("signInfo", Collections.singletonList(data))));
        }
    }

    // ---------------------------------------------------------------- 账户与令牌

    private Map<String, Object> login(JsonObject b) {
        String loginName = field(b, "loginName");
        String mobile = field(b, "mobile");
        for (Account account : accounts.values()) {
            boolean named = !loginName.isEmpty() && loginName.equals(account.profileValue("loginName"))
                    || !mobile.isEmpty() && mobile.equals(account.profileValue("mobilePhone"));
            if (named) {
                if (!account.password.equals(field(b, "password"))) {
                    return answer("0101", "用户名或密码错误", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account.userId);
                Map<String, Object> data = new LinkedHashMap<String, Object>(account.profile);
                data.put("token", token);
                int owed = pending(account).size();
                data.put("certAllStauts", owed > 0 ? "1" : "0");
                data.put("certMessage", owed > 0 ? "有" + owed + "项证书待办理" : "");
                return answer(OK, "登录成功", data);
            }
        }
        return answer("0101", "用户名或密码错误", null);
    }

    private Map<String, Object> verifyToken(Account account, String deviceId) {
        Map<String, Object> data = new LinkedHashMap<String, Object>(account.profile);
        data.put("existCert", deviceCerts(account, deviceId).isEmpty() ? "0" : "1");
        data.put("certAllStauts", pending(account).isEmpty() ? "0" : "1");
        return answer(OK, "验证成功", data);
    }

    private Map<String, Object> activate(Account account, JsonObject b) {
        String wid = field(b, "wid");
        if ("2".equals(account.profileValue("actType")) && !wid.equals(account.profileValue("wid"))) {
            return answer(REFUSED, "授权码不符", null);
        }
        account.profile.put("isAct", "0");
        return answer(OK, "激活成功", null);
    }

    // ---------------------------------------------------------------- 证书

    /** 下发账户欠下的证书操作；延期、补办带上本账户在用证书的序列号 */
    private Map<String, Object> applyMobileCert(Account account) {
        List<Map<String, String>> operation = new ArrayList<>();
        for (Iterator<Op> it = account.owed.iterator(); it.hasNext(); ) {
            Op op = it.next();
            Map<String, String> item = map("caId", op.caId, "certificateType", op.certificateType, "operationType", op.operationType,
                    "name", account.profileValue("name"), "cn", account.profileValue("name"), "idCard", account.profileValue("idCard"));
            Cert held = latest(account, op.caId, op.certificateType);
            if (held != null) {
                item.put("serialNumber", held.getSerial());
            }
            operation.add(item);
            if ("4".equals(op.operationType)) {
                it.remove();  // 无需设备办理，下发即了结
            }
        }
        // 无待办时不带 operation，客户端据此报告下载失败
        return answer(OK, "查询成功", operation.isEmpty() ? new LinkedHashMap<String, Object>() : map("operation", operation));
    }

    /** P10 路径（caId 5）：reqType 为操作类型，ext 为证书类型 */
    private Map<String, Object> downloadMobileCert(Account account, JsonObject b) {
        Map<String, Object> issued = issue(account, "5", field(b, "ext").isEmpty() ? "1" : field(b, "ext"), field(b, "reqType"), field(b, "csr"));
        if (!Integer.valueOf(200).equals(issued.get("code"))) {
            return answer(REFUSED, String.valueOf(issued.get("msg")), null);
        }
        return answer(OK, "下载成功", map("cer", (String) issued.get("signCertificate"), "serialNo", (String) issued.get("serialNo")));
    }

    /** CA 接口：{caId, operationType(apply|delay|supplement), certificateType, name, idCard, userId, p10} */
    private Map<String, Object> caApply(JsonObject b) {
        Account account = accounts.get(field(b, "userId"));
        if (account == null) {
            Map<String, Object> refused = new LinkedHashMap<>();
            refused.put("code", 404);
            refused.put("msg", "用户不存在");
            return refused;
        }
        return issue(account, field(b, "caId"), field(b, "certificateType"), field(b, "operationType"), field(b, "p10"));
    }

    private Map<String, Object> issue(Account account, String caId, String certificateType, String operation, String p10) {
        Map<String, Object> result = new LinkedHashMap<>();
        boolean renewal = "delay".equals(operation) || "supplement".equals(operation) || "2".equals(operation) || "3".equals(operation);
        if (account.caRefuseCode != 0) {
            result.put("code", account.caRefuseCode);
            result.put("msg", account.caRefuseMsg);
        } else if (renewal && latest(account, caId, certificateType) == null) {
            result.put("code", 404);
            result.put("msg", "没有可延期或补办的证书");
        } else {
            try {
                Cert cert = new Cert(ca.issue(Base64.getMimeDecoder().decode(p10), account.profileValue("name")), account.userId, caId, certificateType);
                certs.put(cert.certificate.getSerialNumber(), cert);
                result.put("code", 200);
                result.put("msg", "");
                result.put("signCertificate", BackendCa.encode(cert.certificate));
                result.put("serialNo", cert.getSerial());
                result.put("acceptCode", "AC" + ids.incrementAndGet());
            } catch (Exception e) {
                result.put("code", 400);
                result.put("msg", "证书请求无效: " + e.getMessage());
            }
        }
        return result;
    }

    /** 证书同步：序列号须为本 CA 签给该账户的；绑定设备，替换同类旧证书，消去对应的待办 */
    private Map<String, Object> record(Account account, String deviceId, JsonObject b) {
        Cert cert = findCert(field(b, "ser_number"));
        if (cert == null || !cert.userId.equals(account.userId) || !cert.live) {
            return answer(REFUSED, "证书不存在", null);
        }
        for (Cert other : certs.values()) {
            if (other != cert && other.recorded && other.userId.equals(account.userId) && other.caId.equals(cert.caId)
                    && other.certificateType.equals(cert.certificateType)) {
                other.live = false;
            }
        }
        cert.recorded = true;
        cert.deviceId = deviceId;
        Map<String, String> record = fields(b);
        record.remove("token");
        record.put("deviceId", deviceId);
        records.add(record);
        for (Iterator<Op> it = account.owed.iterator(); it.hasNext(); ) {
            Op op = it.next();
            if (op.caId.equals(field(b, "caOrg")) && op.operationType.equals(field(b, "type")) && op.certificateType.equals(field(b, "certificateType"))) {
                it.remove();
                break;
            }
        }
        return answer(OK, "同步成功", null);
    }

    /** 删除远端证书：1 个人、2 机构、其他 全部；相应的延期、补办改为新办 */
    private Map<String, Object> deleteRemote(Account account, String operateType) {
        String type = "1".equals(operateType) || "2".equals(operateType) ? operateType : null;
        for (Cert cert : certs.values()) {
            if (cert.userId.equals(account.userId) && cert.cloudKey == null && (type == null || type.equals(cert.certificateType))) {
                cert.live = false;
            }
        }
        List<Op> owed = new ArrayList<>(account.owed);
        account.owed.clear();
        for (Op op : owed) {
            boolean affected = (type == null || type.equals(op.certificateType)) && !"1".equals(op.operationType) && !"4".equals(op.operationType);
            account.owed.add(affected ? new Op(op.caId, "1", op.certificateType) : op);
        }
        return answer(OK, "删除成功", null);
    }

    private Map<String, Object> existMobileCa(Account account, String serials) {
        List<Map<String, String>> operation = new ArrayList<>();
        for (String sn : serials.split(",")) {
            if (!sn.trim().isEmpty()) {
                Cert cert = findCert(sn);
                boolean exist = cert != null && cert.live && cert.userId.equals(account.userId);
                operation.add(map("sn", sn.trim(), "exist", exist ? "1" : "0"));
            }
        }
        return answer(OK, "查询成功", map("operation", operation));
    }

    private Map<String, Object> multipleCertInfo(JsonObject b) {
        String userId = tokens.get(field(b, "token"));
        if (userId == null) {
            return answer(BAD_TOKEN, "登录已失效，请重新登录", null);
        }
        return answer(OK, "查询成功", map("authIdent", field(b, "authIdent"), "action", field(b, "action"), "ca", certList(accounts.get(userId))));
    }

    private Map<String, Object> isExistCert(Account account, JsonObject b) {
        String caOrg = field(b, "caOrg");
        for (Cert cert : certs.values()) {
            if (cert.live && cert.recorded && cert.userId.equals(account.userId) && (caOrg.isEmpty() || caOrg.equals(cert.caId))) {
                return answer(OK, "查询成功", map("isExist", "1", "keySn", cert.getSerial(), "caOrg", cert.caId));
            }
        }
        return answer(OK, "查询成功", map("isExist", "0", "keySn", "", "caOrg", caOrg));
    }

    // ---------------------------------------------------------------- 印章与授权

    private Map<String, Object> projectSeals(Account account) {
        Map<String, List<Map<String, String>>> byProject = new LinkedHashMap<>();
        for (Seal seal : seals.values()) {
            if (seal.userId.equals(account.userId)) {
                List<Map<String, String>> list = byProject.get(seal.project);
                if (list == null) {
                    list = new ArrayList<>();
                    byProject.put(seal.project, list);
                }
                list.add(sealMap(seal));
            }
        }
        List<Map<String, Object>> projects = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> entry : byProject.entrySet()) {
            Map<String, Object> project = new LinkedHashMap<>();
            project.put("project", entry.getKey());
            project.put("signList", entry.getValue());
            projects.add(project);
        }
        return answer(OK, "查询成功", map("projectList", projects));
    }

    private Map<String, Object> authList(Account account) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> auth : auths.values()) {
            if (auth.get("userId").equals(account.userId)) {
                list.add(auth);
            }
        }
        return answer(OK, "查询成功", map("authList", list));
    }

    private Map<String, Object> addAuth(Account account, JsonObject b) {
        Seal seal = seals.get(field(b, "signId"));
        if (seal == null || !seal.userId.equals(account.userId)) {
            return answer(REFUSED, "印章不存在", null);
        }
        Map<String, String> auth = map("authId", "A" + ids.incrementAndGet(), "userId", account.userId, "name", field(b, "name"),
                "mobilePhone", field(b, "mobilePhone"), "signId", seal.signId, "signName", seal.signName);
        auths.put(auth.get("authId"), auth);
        return answer(OK, "授权成功", auth);
    }

    private Map<String, Object> changeAuth(String service, Account account, JsonObject b) {
        Map<String, String> auth = auths.get(field(b, "authId"));
        if (auth == null || !auth.get("userId").equals(account.userId)) {
            return answer(REFUSED, "授权不存在", null);
        }
        if (service.equals("BIZ.DELAUTH")) {
            auths.remove(auth.get("authId"));
            return answer(OK, "删除成功", map("authId", auth.get("authId")));
        }
        if (service.equals("BIZ.UPDATEAUTH")) {
            Seal seal = seals.get(field(b, "signId"));
            if (seal == null || !seal.userId.equals(account.userId)) {
                return answer(REFUSED, "印章不存在", null);
            }
            auth.put("signId", seal.signId);
            auth.put("signName", seal.signName);
        }
        return answer(OK, "操作成功", auth);
    }

    // ---------------------------------------------------------------- 扫码、签名与验签

    /** 扫码（CREATEINNERTOKEN）：为二维码 authIdent 签发内部令牌；带证书时须为本 CA 签发 */
    private Map<String, Object> createInnerToken(Account account, JsonObject b) {
        String certBase64 = field(b, "certBase64");
        if (!certBase64.isEmpty()) {
            X509Certificate cert = BackendCa.parse(certBase64);
            Cert held = cert == null ? null : certs.get(cert.getSerialNumber());
            if (held == null || !held.live || !ca.issuedHere(cert)) {
                return answer(REFUSED, "证书无效", null);
            }
        }
        Map<String, String> qr = fields(b);
        qr.remove("token");
        qr.put("userId", account.userId);
        qr.put("innerToken", UUID.randomUUID().toString().replace("-", ""));
        qrCodes.put(field(b, "authIdent"), qr);
        return answer(OK, "扫码成功", map("authIdent", field(b, "authIdent"), "action", field(b, "action"), "innerToken", qr.get("innerToken")));
    }

    private Map<String, Object> confirmAuthIdent(Account account, JsonObject b) {
        Map<String, String> qr = qrCodes.get(field(b, "authIdent"));
        if (qr != null && !qr.get("userId").equals(account.userId)) {
            return answer(REFUSED, "二维码已被他人使用", null);
        }
        if (qr == null) {
            qr = map("authIdent", field(b, "authIdent"), "userId", account.userId);
            qrCodes.put(field(b, "authIdent"), qr);
        }
        qr.put("action", field(b, "action"));
        qr.put("status", "1");
        return answer(OK, "确认成功", map("authIdent", field(b, "authIdent"), "action", field(b, "action"), "status", "1"));
    }

    /** 设备回传的签名：以设备证书（RECEIVESIGNRESULTMOBILE 随带，RECEIVESIGNRESULT 按 keySn）与请求原文验证后留存 */
    private Map<String, Object> receiveSignResult(String service, Account account, String deviceId, JsonObject b) {
        boolean mobile = service.equals("BIZ.RECEIVESIGNRESULTMOBILE");
        String transId = field(b, "transId");
        X509Certificate cert;
        if (mobile) {
            cert = BackendCa.parse(field(b, "certBase64"));
        } else {
            Cert held = findCert(field(b, "keySn"));
            cert = held == null ? null : held.certificate;
        }
        Cert held = cert == null ? null : certs.get(cert.getSerialNumber());
        Map<String, String> request = signRequests.get(transId);
        boolean verified = held != null && held.live && held.userId.equals(account.userId) && request != null
                && ca.verifyDeviceSignature(request.get("dealData"), field(b, "signMsg"), cert);
        if (!verified) {
            return answer(REFUSED, "签名验证失败", null);
        }
        request.put("status", "1");
        Map<String, String> result = fields(b);
        result.remove("token");
        result.put("service", service);
        result.put("deviceId", deviceId);
        result.put("keySn", held.getSerial());
        signResults.add(result);
        return answer(OK, "签名成功", map("transId", transId, "verify", "true"));
    }

    /** 原文签名：以服务端持有的 keySn（印章）私钥做 PKCS#7 分离签名 */
    private Map<String, Object> mobilePhoneSign(Account account, JsonObject b) throws Exception {
        Cert cert = findCert(field(b, "keySn"));
        if (cert == null || cert.cloudKey == null || !cert.live || !cert.userId.equals(account.userId)) {
            return answer(REFUSED, "签名证书不存在", null);
        }
        return answer(OK, "签名成功", map("keySn", cert.getSerial(), "signMsg", ca.signDetached(field(b, "dealData"), cert.cloudKey, cert.certificate)));
    }

    private Map<String, Object> detachedVerify(JsonObject b) {
        X509Certificate signer = ca.verifyP7(field(b, "msg"), field(b, "signMsg"), null);
        if (signer == null) {
            return answer(OK, "验证失败", map("verify", "false", "cn", "", "sn", ""));
        }
        return answer(OK, "验证成功", map("verify", "true", "cn", BackendCa.cn(signer),
                "sn", signer.getSerialNumber().toString(16).toUpperCase(Locale.ROOT)));
    }

    // ---------------------------------------------------------------- 小工具

    private List<Op> pending(Account account) {
        List<Op> list = new ArrayList<>();
        for (Op op : account.owed) {
            if (!"4".equals(op.operationType)) {
                list.add(op);
            }
        }
        return list;
    }

    private List<Cert> deviceCerts(Account account, String deviceId) {
        List<Cert> list = new ArrayList<>();
        for (Cert cert : certs.values()) {
            if (cert.live && cert.recorded && cert.userId.equals(account.userId) && cert.deviceId != null && cert.deviceId.equals(deviceId)) {
                list.add(cert);
            }
        }
        return list;
    }

    private Cert latest(Account account, String caId, String certificateType) {
        Cert found = null;
        for (Cert cert : certs.values()) {
            if (cert.live && cert.recorded && cert.userId.equals(account.userId) && cert.caId.equals(caId) && cert.certificateType.equals(certificateType)) {
                found = cert;
            }
        }
        return found;
    }

    /** 账户在用的设备证书：type 证书类型，catype 机构（1 ZA、2 CFCA、5 P10） */
    private List<Map<String, String>> certList(Account account) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Map<String, String>> list = new ArrayList<>();
        for (Cert cert : certs.values()) {
            if (cert.live && cert.recorded && cert.userId.equals(account.userId)) {
                list.add(map("type", cert.certificateType, "catype", cert.caId, "cn", BackendCa.cn(cert.certificate),
                        "sn", cert.getSerial(), "startTime", format.format(cert.certificate.getNotBefore()),
                        "endTime", format.format(cert.certificate.getNotAfter())));
            }
        }
        return list;
    }

    /** 本账户的印章，加上授权给本账户手机号的印章 */
    private List<Map<String, String>> sealList(Account account) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Seal seal : seals.values()) {
            boolean granted = false;
            for (Map<String, String> auth : auths.values()) {
                granted |= auth.get("signId").equals(seal.signId) && auth.get("mobilePhone").equals(account.profileValue("mobilePhone"));
            }
            if (seal.userId.equals(account.userId) || granted) {
                list.add(sealMap(seal));
            }
        }
        return list;
    }

    private Map<String, String> sealMap(Seal seal) {
        return map("signId", seal.signId, "signName", seal.signName, "signImage", "", "keySn", seal.keySn);
    }

    /** 序列号按十六进制（不分大小写）查找，查不到再按十进制 */
    private Cert findCert(String serial) {
        String sn = serial == null ? "" : serial.replaceAll("[^0-9A-Za-z]", "");
        try {
            Cert cert = certs.get(new BigInteger(sn, 16));
            return cert != null ? cert : certs.get(new BigInteger(sn, 10));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String field(JsonObject b, String name) {
        JsonElement e = b.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> fields(JsonObject b) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : b.keySet()) {
            map.put(key, field(b, key));
        }
        return map;
    }

    private static <V> Map<String, V> map(Object... pairs) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            @SuppressWarnings("unchecked") V value = (V) pairs[i + 1];
            map.put((String) pairs[i], value);
        }
        return map;
    }

    private static Map<String, Object> answer(String code, String message, Object body) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("code", code);
        head.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("head", head);
        answer.put("body", body == null ? "" : GSON.toJson(body));
        return answer;
    }

    private static MockResponse reply(Map<String, Object> answer) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(GSON.toJson(answer));
    }
}
