/*
 * Builds the JSON request bodies for the back-end calls. Each public method hands its arguments to
 * json as alternating keys and values. json collects them in a LinkedHashMap and serializes that
 * map with Gson, so the fields come out in the order they are listed. No state is shared between
 * calls, and call order does not matter. String arguments become JSON strings, and the single int
 * argument becomes a JSON number.
 */
package com.peltavio.ruizhengtong.util;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 各业务请求的 body（JSON 字符串），字段名与参数名相同
 */
public class RequestUtils {

    //键值对依次给出：key1, value1, key2, value2 ...；值为 null 的字段不写出
    private static String json(Object... keyValues) {
        // LinkedHashMap keeps insertion order, so the body lists fields in argument order. A
        // repeated key keeps its first position but takes the later value.
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys and values must come in pairs. An odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a non-String key makes the cast throw
        // ClassCastException. With no arguments the loop never runs and the body is {}.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        // A new Gson with default settings is used on every call. For example, json("token", "t",
        // "deviceId", "d") gives {"token":"t","deviceId":"d"}.
        return new Gson().toJson(map);
    }

    /**
     * The login body has no token or deviceId key, unlike most bodies built here.
     */
    public static String setLoginData(String loginName, String mobile, String password, String sim) {
        return json("loginName", loginName, "mobile", mobile, "password", password, "sim", sim);
    }

    /**
     * Smallest authenticated body: only the token and deviceId pair that almost every other method
     * starts with.
     */
    public static String setDataAppToken(String token, String deviceId) {
        return json("token", token, "deviceId", deviceId);
    }

    public static String setDataApply(String token, String deviceId, String userId) {
        return json("token", token, "deviceId", deviceId, "userId", userId);
    }

    /**
     * Seven keys in a fixed order: the session pair, then userId, then the personal and corporate
     * values each followed by their SN.
     */
    public static String setDataEffectiveTime(String token, String deviceId, String userId, String personalCA, String personalCASN,
                                              String corporateCA, String corporateCASN) {
        return json("token", token, "deviceId", deviceId, "userId", userId, "personalCA", personalCA, "personalCASN", personalCASN,
                "corporateCA", corporateCA, "corporateCASN", corporateCASN);
    }

    public static String setDataDownLoadMobileCert(String token, String deviceId, String csr, String reqType, String ext) {
        return json("token", token, "deviceId", deviceId, "csr", csr, "reqType", reqType, "ext", ext);
    }

    /**
     * Keys are written as literals, so ser_number, start_time and end_time keep their underscores
     * in the JSON. Renaming a parameter does not change the body.
     */
    public static String setDataRcord(String token, String deviceId, String userId, String ser_number, String certificateType,
                                      String keySn, String username, String start_time, String end_time, String status,
                                      String acceptCode, String images, String type, String caOrg) {
        return json("token", token, "deviceId", deviceId, "userId", userId, "ser_number", ser_number, "certificateType", certificateType,
                "keySn", keySn, "username", username, "start_time", start_time, "end_time", end_time, "status", status,
                "acceptCode", acceptCode, "images", images, "type", type, "caOrg", caOrg);
    }

    /**
     * Delegates with errorMsg null, so this produces the eight-key body minus the errorMsg key.
     * Neither overload sends token or deviceId.
     */
    public static String setDataToDownCertificateFailurelRecord(String userId, String equipment, String model, String versions,
                                                                String appName, String appVersion, String operationType) {
        return setDataToDownCertificateFailurelRecord(userId, equipment, model, versions, appName, appVersion, operationType, null);
    }

    public static String setDataToDownCertificateFailurelRecord(String userId, String equipment, String model, String versions,
                                                                String appName, String appVersion, String operationType, String errorMsg) {
        return json("userId", userId, "equipment", equipment, "model", model, "versions", versions, "appName", appName,
                "appVersion", appVersion, "operationType", operationType, "errorMsg", errorMsg);
    }

    /**
     * Produces exactly the same body as setDataApply, setDataSetMeal and setProjectSeal, because
     * all four pass the same three values under the same keys in the same order.
     */
    public static String setDataAuthorizationActivationNotWid(String token, String deviceId, String userId) {
        return json("token", token, "deviceId", deviceId, "userId", userId);
    }

    /**
     * The same three keys as setDataAuthorizationActivationNotWid, with wid appended as the last
     * field.
     */
    public static String setDataAuthorizationActivation(String token, String deviceId, String userId, String wid) {
        return json("token", token, "deviceId", deviceId, "userId", userId, "wid", wid);
    }

    /**
     * operateType is boxed to Integer, so Gson writes it unquoted. For example,
     * setDeleteCertificate("t", "d", "a", 2) gives
     * {"token":"t","deviceId":"d","aid":"a","operateType":2}.
     */
    public static String setDeleteCertificate(String token, String deviceId, String aid, int operateType) {
        return json("token", token, "deviceId", deviceId, "aid", aid, "operateType", operateType);
    }

    /**
     * sim takes the second position where most bodies put deviceId, and this body has no deviceId
     * key at all.
     */
    public static String setDataToCertificateDetails(String token, String sim, String userId) {
        return json("token", token, "sim", sim, "userId", userId);
    }

    public static String setDataSetMeal(String token, String deviceId, String userId) {
        return json("token", token, "deviceId", deviceId, "userId", userId);
    }

    public static String setDataDetele(String token, String deviceId, String authId) {
        return json("token", token, "deviceId", deviceId, "authId", authId);
    }

    public static String setProjectSeal(String token, String deviceId, String userId) {
        return json("token", token, "deviceId", deviceId, "userId", userId);
    }

    /**
     * Six keys; name comes before userId here, and mobilePhone and signId follow in that order.
     */
    public static String setDateAddAuthorization(String token, String deviceId, String name, String userId, String mobilePhone, String signId) {
        return json("token", token, "deviceId", deviceId, "name", name, "userId", userId, "mobilePhone", mobilePhone, "signId", signId);
    }

    public static String setDetailsList(String token, String deviceId, String authId, String userId) {
        return json("token", token, "deviceId", deviceId, "authId", authId, "userId", userId);
    }

    public static String setModification(String token, String deviceId, String authId, String signId) {
        return json("token", token, "deviceId", deviceId, "authId", authId, "signId", signId);
    }

    public static String setDataDelete(String token, String deviceId, String ser_number) {
        return json("token", token, "deviceId", deviceId, "ser_number", ser_number);
    }

    public static String setDataAuthorizedLogin(String token, String deviceId, String authIdent, String action, String userId, String keySn) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "action", action, "userId", userId, "keySn", keySn);
    }

    /**
     * Same leading five keys as setDataAuthorizedLogin; only the last key differs, certBase64 in
     * place of keySn.
     */
    public static String setDataBiddingFileEncryPtion(String token, String deviceId, String authIdent, String action, String userId, String certBase64) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "action", action, "userId", userId, "certBase64", certBase64);
    }

    /**
     * The key is written as "USSCode" with its capitals, exactly as in the literal.
     */
    public static String setUSSCode(String token, String deviceId, String userId, String USSCode) {
        return json("token", token, "deviceId", deviceId, "userId", userId, "USSCode", USSCode);
    }

    public static String setDateAppSignatureList(String token, String deviceId, String authIdent, String action, String userId) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "action", action, "userId", userId);
    }

    /**
     * The longest signing body: ten keys, with mobile in the place where the login bodies carry
     * userId.
     */
    public static String setDataAteinnerSign(String token, String deviceId, String authIdent, String action, String mobile, String keySn,
                                             String signSn, String certBase64, String encryBase64, String type) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "action", action, "mobile", mobile, "keySn", keySn,
                "signSn", signSn, "certBase64", certBase64, "encryBase64", encryBase64, "type", type);
    }

    public static String setDataPkl(String token, String deviceId, String authIdent, String action, String mobile, String keySn, String certBase64) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "action", action, "mobile", mobile, "keySn", keySn,
                "certBase64", certBase64);
    }

    public static String setDataMolibe(String token, String deviceId, String signId, String transId, String signMsg, String certBase64) {
        return json("token", token, "deviceId", deviceId, "signId", signId, "transId", transId, "signMsg", signMsg, "certBase64", certBase64);
    }

    public static String setDataActionMolibe(String token, String deviceId, String keySn, String transId, String signMsg) {
        return json("token", token, "deviceId", deviceId, "keySn", keySn, "transId", transId, "signMsg", signMsg);
    }

    /**
     * Same keys in the same order as setDateAppSignatureList, so the two produce identical bodies
     * for the same arguments.
     */
    public static String setDataWithdrawalChapter(String token, String deviceId, String authIdent, String action, String userId) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "action", action, "userId", userId);
    }

    /**
     * Same five keys as setDataWithdrawalChapter, but userId comes before action, so the
     * serialized field order differs.
     */
    public static String setDataChapterWithdrawalConfirmation(String token, String deviceId, String authIdent, String userId, String action) {
        return json("token", token, "deviceId", deviceId, "authIdent", authIdent, "userId", userId, "action", action);
    }

    public static String setDataActionSign(String token, String deviceId, String keySn, String dealData) {
        return json("token", token, "deviceId", deviceId, "keySn", keySn, "dealData", dealData);
    }

    public static String setDataActionDetachedVerify(String token, String deviceId, String msg, String signMsg) {
        return json("token", token, "deviceId", deviceId, "msg", msg, "signMsg", signMsg);
    }

    /**
     * caOrg is written last, after project and area.
     */
    public static String setDataActionIsExistCert(String token, String deviceId, String userId, String project, String area, String caOrg) {
        return json("token", token, "deviceId", deviceId, "userId", userId, "project", project, "area", area, "caOrg", caOrg);
    }
}
