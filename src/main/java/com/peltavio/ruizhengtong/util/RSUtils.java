/*
 * Static entry points called by the plugin. RS_Initialize must run first because it stores the
 * application context that every other method reads. Local certificates are found through the
 * CERTS table and SPUtils flags, then routed to ZAApplyHelper for caType "1" and to
 * CFCAApplyHelper otherwise. Server calls go through NetworkRequestUtil, and their JSON results
 * are passed to the caller; code(...) reads these results to decide the next step, for example
 * whether to start the websocket or sign the next item.
 */
package com.peltavio.ruizhengtong.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltavio.ruizhengtong.Info.ReturnResultsInfo;
import com.peltavio.ruizhengtong.Info.SignTokenDataInfo;
import com.peltavio.ruizhengtong.interfaces.ReturnCallback;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 对外接口（插件调用）：各方法以 NetworkRequestUtil 生成的 JSON 结果字符串应答回调（code 0 成功、1 失败、2 登录失效）
 */
public class RSUtils {
    //SDK 版本，随每个请求报文头发送
    public static String sdkVersion = "1.0.0";
    //应用类型（RS_Initialize 设置）
    private static String type;
    //应用上下文（RS_Initialize 设置）
    private static Context context;
    //本机个人证书：caType（2 CFCA、1 广东CA、5 FM，FM 的密钥也在 CFCA 组件中）与 SPUtils 键（标记，加 "SN" 为序列号，加 "name" 为证书名）
    private static final String[][] CERTS = {{"2", "personalCA"}, {"1", "GDCApersonalCA"}, {"5", "FMpersonalCA"}};

    public static String getType() {
        return type;
    }

    public static String RS_GetDeviceUUID(Context context) {
        return PeltavioUtils.getDeviceId(context);
    }

    /**
     * 保存上下文、系统号（appId）、单位（businessNO）、token 与应用类型，验证 token；验证通过后启动 websocket 服务
     */
    public static void RS_Initialize(Context context, String appId, String businessNO, String token, String urlType, String appType,
                                     final ReturnCallback returnCallback) {
        // Only the application context is kept, and DownCertificateUtils receives the same one.
        RSUtils.context = context.getApplicationContext();
        DownCertificateUtils.setContext(RSUtils.context);
        PeltavioUtils.SYSID = appId;
        PeltavioUtils.UNIT = businessNO;
        SPUtils.put(RSUtils.context, "unToken", token);
        type = appType;
        NetworkRequestUtil.getRequestAppToken(RSUtils.context, new ReturnCallback() {
            @Override
            public void setReturnCallback(String data) {
                // The websocket service starts only when token validation returns code 0; the
                // caller receives the raw result in both cases.
                if (code(data) == 0) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(RSUtils.context, "com.peltavio.ruizhengtong.webSocket.JWebSocketClientService"));
                    RSUtils.context.startService(intent);
                }
                returnCallback.setReturnCallback(data);
            }
        });
    }

    public static void RS_IsThereACertificate(ReturnCallback returnCallback) {
        returnCallback.setReturnCallback(held().isEmpty() ? NetworkRequestUtil.returnResultJSON(1, "尚无证书")
                : NetworkRequestUtil.returnResultJSON(0, "已有证书"));
    }

    /**
     * 下载证书：结果经 NetworkRequestUtil 的共用回调应答
     */
    public static void RS_CertificateDownload(String pin, ReturnCallback returnCallback) {
        // The callback is registered before the request starts because the download answers
        // through NetworkRequestUtil's shared callback.
        NetworkRequestUtil.setReturnCallback(returnCallback);
        NetworkRequestUtil.requestEffectiveTime(context, pin);
    }

    /**
     * PIN 须能解开本机每个证书的私钥
     */
    public static void RS_VerifyCertificatePin(String pin, ReturnCallback returnCallback) {
        List<String[]> certs = held();
        if (certs.isEmpty()) {
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "尚无证书"));
        } else if (!restPin(certs, pin, pin)) {
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "PIN码错误"));
        } else {
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(0, "PIN码正确"));
        }
    }

    /**
     * 扫码操作：actions 选择请求，caType 选择提供 certBase64 的本机证书
     */
    public static void RS_ScanningOperation(String actions, String authIdent, String keySn, String signSn, String type, String caType,
                                            ReturnCallback returnCallback) {
        String userId = userId();
        String mobile = SPUtils.get(context, "mobilePhone", "").toString();
        String certBase64 = null;
        // If several rows match caType the last one wins; an unknown caType leaves certBase64
        // null.
        for (String[] cert : CERTS) {
            if (cert[0].equals(caType)) {
                certBase64 = certificate(cert[0], SPUtils.get(context, cert[1] + "name", "").toString());
            }
        }
        // A null action falls through to the default branch.
        switch (actions == null ? "" : actions) {
            case "login": //授权登录
                NetworkRequestUtil.requestAuthorizedLogin(context, authIdent, actions, userId, keySn, returnCallback);
                break;
            case "signLogin": //授权签名登录（本机不持有加密证书）
                NetworkRequestUtil.requestAuthorizeSigLogin(context, authIdent, actions, mobile, certBase64, keySn, signSn, "", returnCallback);
                break;
            case "withdraw": //撤章：取撤销的印章
                // Same method name as the signLogin branch, but a different argument list.
                NetworkRequestUtil.requestAuthorizeSigLogin(context, authIdent, actions, userId, returnCallback);
                break;
            case "withdrawConfirm": //撤章确认
                NetworkRequestUtil.requestConfirauthiden(context, authIdent, userId, actions, returnCallback);
                break;
            case "pki": //pki 验证码
                NetworkRequestUtil.requstPki(context, authIdent, actions, mobile, keySn, certBase64, returnCallback);
                break;
            case "tenderEncrypt": //标书文件加密
                NetworkRequestUtil.requestBiddingFileEncryption(context, authIdent, actions, userId, certBase64, returnCallback);
                break;
            case "bidEncrypt": //投标文件加密
                NetworkRequestUtil.requestBiddingDocuments(context, authIdent, actions, userId, certBase64, returnCallback);
                break;
            default:
                returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "不支持的操作：" + actions));
        }
    }

    public static void RS_GetCertList(String actions, String authIdent, ReturnCallback returnCallback) {
        NetworkRequestUtil.requestEncryptionSignatureList(context, authIdent, actions, userId(), returnCallback);
    }

    /**
     * 带统一社会信用代码时先验证它，通过后再取印章列表
     */
    public static void RS_GetStampList(final String actions, final String authIdent, String USSCode, final ReturnCallback returnCallback) {
        // Without a USSCode the stamp list is fetched directly.
        if (TextUtils.isEmpty(USSCode)) {
            NetworkRequestUtil.requestSignatureList(context, authIdent, actions, userId(), returnCallback);
            return;
        }
        NetworkRequestUtil.requstUSSCode(context, userId(), USSCode, new ReturnCallback() {
            @Override
            public void setReturnCallback(String data) {
                // A nonzero verification result is passed to the caller unchanged, and no list is
                // fetched.
                if (code(data) == 0) {
                    NetworkRequestUtil.requestSignatureList(context, authIdent, actions, userId(), returnCallback);
                } else {
                    returnCallback.setReturnCallback(data);
                }
            }
        });
    }

    /**
     * 签名请求（SignTokenDataInfo JSON）：逐条以 keySn 对应的本机证书私钥（存储的 PIN 解开）对 dealData 做 PKCS#7 分离签名并回传；
     * 某条失败即应答其结果，否则应答最后一条的结果
     */
    public static void RS_ReceiveSignResult(String message, ReturnCallback returnCallback) {
        List<SignTokenDataInfo.SignData> list = null;
        try {
            // Parse errors are only logged; they lead to the "无待签名数据" answer below.
            list = new Gson().fromJson(message, SignTokenDataInfo.class).getSignInfo();
        } catch (Exception e) {
            LogUtils.getInstance().i("RS_ReceiveSignResult", e.toString());
        }
        if (list == null || list.isEmpty()) {
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "无待签名数据"));
        } else {
            // Starts the chain at index 0; each later item is sent only from the previous item's
            // callback.
            sendSignResult(list, 0, returnCallback);
        }
    }

    // 带 mobileCert 的请求随签名回传手机证书（requestToResult），其余按 keySn 回传（requestToActionResult）
    private static void sendSignResult(final List<SignTokenDataInfo.SignData> list, final int index, final ReturnCallback returnCallback) {
        SignTokenDataInfo.SignData data = list.get(index);
        String signed;
        String certBase64;
        try {
            String[] cert = null;
            for (String[] held : held()) {
                // keySn is compared case-insensitively with the stored serial, and the last match
                // wins; a null keySn matches nothing.
                if (held[2].equalsIgnoreCase(data.getKeySn())) {
                    cert = held;
                }
            }
            if (cert == null) {
                throw new GeneralSecurityException("本机无此证书：" + data.getKeySn());
            }
            // Signs with the PIN stored under "pin"; if that PIN does not open the key, the
            // keystore rejects it and this item fails.
            signed = sign(cert[0], cert[1], SPUtils.get(context, "pin", "").toString(), data.getDealData());
            certBase64 = certificate(cert[0], cert[1]);
        } catch (Exception e) {
            // A local failure ends the chain at this item without sending anything for it.
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "签名失败：" + e.getMessage()));
            return;
        }
        ReturnCallback next = new ReturnCallback() {
            @Override
            public void setReturnCallback(String result) {
                // Example: with three items, a code 0 for item 0 sends item 1; any nonzero code,
                // or the result of item 2, goes to the caller.
                if (index == list.size() - 1 || code(result) != 0) {
                    returnCallback.setReturnCallback(result);
                } else {
                    sendSignResult(list, index + 1, returnCallback);
                }
            }
        };
        // Requests with mobileCert send the certificate along with the signature; the others send
        // only keySn.
        if (!TextUtils.isEmpty(data.getMobileCert())) {
            NetworkRequestUtil.requestToResult(context, data.getSdId(), data.getTransId(), signed, certBase64, next);
        } else {
            NetworkRequestUtil.requestToActionResult(context, data.getKeySn(), data.getTransId(), signed, next);
        }
    }

    public static void RS_GetCompanyCertinfo(ReturnCallback returnCallback) {
        NetworkRequestUtil.requestBusinessCard(context, PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId(), returnCallback);
    }

    public static void RS_GetSeallist(ReturnCallback returnCallback) {
        NetworkRequestUtil.requestSealView(context, userId(), returnCallback);
    }

    public static void RS_Logout(ReturnCallback returnCallback) {
        // The caller is told of logout success as soon as UnTokenTOLogin returns.
        DownCertificateUtils.UnTokenTOLogin(context);
        returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(0, "已退出登录"));
    }

    public static void RS_IsDownCertificate(ReturnCallback returnCallback) {
        NetworkRequestUtil.requestApply(context, userId(), returnCallback);
    }

    /**
     * 把本机证书的 PIN 从存储的 PIN 改为 pin
     */
    public static void RS_RestPin(String pin, ReturnCallback returnCallback) {
        // The old PIN is the one stored under "pin", so the caller supplies only the new one.
        changePin(SPUtils.get(context, "pin", "").toString(), pin, returnCallback);
    }

    public static void RS_IsExistCert(String project, String area, String caOrg, ReturnCallback returnCallback) {
        NetworkRequestUtil.requestIsExistCert(context, userId(), project, area, caOrg, returnCallback);
    }

    public static void RS_SignDataByP7Detach(String keySn, String dealData, ReturnCallback returnCallback) {
        NetworkRequestUtil.requestMobilePhoneSign(context, keySn, dealData, returnCallback);
    }

    public static void RS_VerifyP7Detach(String msg, String signMsg, ReturnCallback returnCallback) {
        NetworkRequestUtil.requestDetachedVerify(context, msg, signMsg, returnCallback);
    }

    public static void RS_VerifyCertificatePinAndRestPin(String oldPin, String newPin, ReturnCallback returnCallback) {
        changePin(oldPin, newPin, returnCallback);
    }

    /**
     * 取消授权：删除服务端的个人证书（失败经共用回调应答）与本机证书（DownCertificateUtils 按证书名在 0、300、600 毫秒依次删除），
     * 本机删除完毕后应答成功；先到的应答为准（插件只回复一次）
     */
    public static void RS_CancelAuth(final ReturnCallback returnCallback) {
        NetworkRequestUtil.setReturnCallback(returnCallback);
        NetworkRequestUtil.requestDeleteCertificateNoDownCert(context, userId(), 1);
        SPUtils.put(context, "deleteKey", true);
        DownCertificateUtils.deleteCertificate(context);
        for (String[] cert : CERTS) {
            // Clearing the flags is enough for held() to skip these certificates; the stored names
            // are kept.
            SPUtils.put(context, cert[1], false);
            SPUtils.put(context, cert[1] + "SN", "");
        }
        // This fixed success answer comes 1000 ms later, after the last local delete at 600 ms; a
        // server failure already answered through the shared callback comes first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(0, "取消授权成功"));
            }
        }, 1000);
    }

    // 先以 oldPin 验证全部本机证书，再改为 newPin 并保存
    private static void changePin(String oldPin, String newPin, ReturnCallback returnCallback) {
        List<String[]> certs = held();
        if (certs.isEmpty()) {
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "尚无证书"));
        } else if (TextUtils.isEmpty(newPin) || !restPin(certs, oldPin, oldPin) || !restPin(certs, oldPin, newPin)) {
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(1, "PIN码错误"));
        } else {
            // The new PIN is saved only after every key has accepted it, so later signing uses the
            // new PIN.
            SPUtils.put(context, "pin", newPin);
            returnCallback.setReturnCallback(NetworkRequestUtil.returnResultJSON(0, "PIN码修改成功"));
        }
    }

    // 已标记下载且证书库中有的本机证书：{caType, 证书名, 序列号}
    private static List<String[]> held() {
        List<String[]> list = new ArrayList<>();
        for (String[] cert : CERTS) {
            String name = SPUtils.get(context, cert[1] + "name", "").toString();
            // A certificate is listed only when its SPUtils flag is true and the keystore still
            // holds it under the stored name.
            if (SPUtils.get(context, cert[1], false).equals(true) && certificate(cert[0], name) != null) {
                list.add(new String[]{cert[0], name, SPUtils.get(context, cert[1] + "SN", "").toString()});
            }
        }
        return list;
    }

    private static boolean restPin(List<String[]> certs, String oldPin, String newPin) {
        for (String[] cert : certs) {
            // Returns false at the first certificate that rejects oldPin.
            boolean done = "1".equals(cert[0]) ? ZAApplyHelper.RestPin(cert[1], oldPin, newPin) : CFCAApplyHelper.RestPin(cert[1], oldPin, newPin);
            if (!done) {
                return false;
            }
        }
        return true;
    }

    private static String certificate(String caType, String name) {
        return "1".equals(caType) ? ZAApplyHelper.getCertificate(name) : CFCAApplyHelper.getCertificate(name);
    }

    private static String sign(String caType, String name, String pin, String data) throws Exception {
        return "1".equals(caType) ? ZAApplyHelper.SignDetached(name, pin, data) : CFCAApplyHelper.SignDetached(name, pin, data);
    }

    private static String userId() {
        return SPUtils.get(context, "userId", "").toString();
    }

    private static int code(String json) {
        // Reads only the code field of a result JSON, where 0 means success.
        return new Gson().fromJson(json, ReturnResultsInfo.class).getCode();
    }
}
