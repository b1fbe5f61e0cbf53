/*
 * Static front end over one CertStore for CFCA certificates. Callers register listeners, call
 * start to open the store, then apply, delay, supplement, sign, re-protect or delete certificates
 * by name. Network operations hand LISTENER to the store, which turns each CertStore.Result into
 * the matching CFCAApplyCallBack call. The P10 path of P10_detached, AlterCert and ZAYK_ImportCert
 * answers through CAFunctionCallBack. Local work runs on the caller's thread, and only the
 * callback goes through CertStore.post.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;

import com.google.gson.Gson;
import com.peltavio.ruizhengtong.Info.CFCAGetCrtInfo;
import com.peltavio.ruizhengtong.Info.EffectiveTimeDataInfo;
import com.peltavio.ruizhengtong.Info.P10DetachedInfo;
import com.peltavio.ruizhengtong.Info.StarInfo;

/**
 * CFCA 证书组件（caId "2"，caId "5" 的 P10 流程也经此）。证书存于 files/cfca_certs.bks，
 * 别名为证书名，私钥以 PIN 保护；所有回调在主线程，监听者可为 null。
 */
public class CFCAApplyHelper {
    /**
     * Every static method below shares this one store; start, Supplement and AlterCert give it a
     * context, while apply, delay and supplement pass one per call.
     */
    private static final CertStore STORE = new CertStore("2", "cfca_certs.bks");
    /**
     * Each listener slot is static and holds one value: a new registration replaces the old one,
     * and null silences that channel because every call site checks for null.
     */
    private static CFCAApplyCallBack applyCallBack;
    private static CFCAFunctionCallback functionCallback;
    private static CAFunctionCallBack caFunctionCallBack;

    private static final CertStore.Listener LISTENER = new CertStore.Listener() {
        @Override
        public void onSwitch(String serialNo) {
            if (applyCallBack != null) {
                applyCallBack.onCFCASwitchCertificate(serialNo);
            }
        }

        @Override
        public void onResult(String operationType, CertStore.Result r) {
            if (applyCallBack == null) {
                return;
            }
            // NO_ANSWER means the CA never replied, so only the message is passed on and no
            // CFCAGetCrtInfo is built.
            if (r.code == CertStore.NO_ANSWER) {
                applyCallBack.onCFCAResponseFaied(r.msg);
                return;
            }
            // Certificate data is attached only for code 200; for example, code 500 with operation
            // DELAY reaches onCFCADelay with null data.
            CFCAGetCrtInfo info = new CFCAGetCrtInfo(r.code, r.msg,
                    r.code == 200 ? new CFCAGetCrtInfo.DataBean(r.signCertificate, r.serialNo, r.acceptCode) : null);
            if (CertStore.APPLY.equals(operationType)) {
                applyCallBack.onCFCAApply(info);
            } else if (CertStore.DELAY.equals(operationType)) {
                applyCallBack.onCFCADelay(info);
            } else {
                applyCallBack.onCFCARecoveryCert(info);
            }
        }
    };

    public static void setOnClickListener(CFCAApplyCallBack callBack) {
        applyCallBack = callBack;
    }

    public static void setOnFunctionClickListener(CFCAFunctionCallback callback) {
        functionCallback = callback;
    }

    public static void setCAFunctionCallBack(CAFunctionCallBack callBack) {
        caFunctionCallBack = callBack;
    }

    /** 打开证书库，onCFCAStar 应答 200 或失败 */
    public static void start(Context context) {
        STORE.setContext(context);
        // open runs on the caller's thread and only the callback is posted; info is final, so the
        // posted lambda sees the finished result.
        final StarInfo info = STORE.open();
        CertStore.post(() -> {
            if (applyCallBack != null) {
                applyCallBack.onCFCAStar(info);
            }
        });
    }

    /**
     * Personal and corporate applies share one path that differs only in name; both pass second as
     * false to CertStore.op.
     */
    public static void ApplyPersonalCA(Context context, String pin, EffectiveTimeDataInfo info) {
        STORE.apply(context, pin, CertStore.op(info, false), LISTENER);
    }

    public static void ApplyCorporateCA(Context context, String pin, EffectiveTimeDataInfo info) {
        STORE.apply(context, pin, CertStore.op(info, false), LISTENER);
    }

    public static void ApplyDoubleCertificate(Context context, String pin, boolean second, EffectiveTimeDataInfo info) {
        // second is the only difference from the single-certificate applies, and it is passed
        // straight to CertStore.op.
        STORE.apply(context, pin, CertStore.op(info, second), LISTENER);
    }

    /** 最近申请的操作是否须补证 */
    public static boolean Supplement(Context context) {
        STORE.setContext(context);
        return STORE.supplementOwed();
    }

    public static void ApplySupplement(Context context, String pin, boolean second, EffectiveTimeDataInfo info) {
        // Same as ApplySupplementDoubleCertificate with delay fixed to false.
        STORE.supplement(context, pin, CertStore.op(info, second), false, LISTENER);
    }

    public static void ApplySupplementDoubleCertificate(Context context, String pin, boolean second, boolean delay, EffectiveTimeDataInfo info) {
        STORE.supplement(context, pin, CertStore.op(info, second), delay, LISTENER);
    }

    public static void PersonalCADelay(Context context, String pin, EffectiveTimeDataInfo info) {
        STORE.delay(context, pin, CertStore.op(info, false), LISTENER);
    }

    public static void CorporateCADelay(Context context, String pin, EffectiveTimeDataInfo info) {
        STORE.delay(context, pin, CertStore.op(info, false), LISTENER);
    }

    public static void DoubleDelay(Context context, String pin, boolean second, EffectiveTimeDataInfo info) {
        STORE.delay(context, pin, CertStore.op(info, second), LISTENER);
    }

    /** 验证 PIN 并以其重新保护私钥；PIN 错误或无此证书时 false */
    public static boolean RestPin(String name, String pin) {
        return STORE.restPin(name, pin, pin);
    }

    /** 以 oldPin 取出私钥并改以 newPin 保护；PIN 错误或无此证书时 false */
    public static boolean RestPin(String name, String oldPin, String newPin) {
        return STORE.restPin(name, oldPin, newPin);
    }

    /** 本机证书（Base64 DER），没有则 null */
    public static String getCertificate(String name) {
        return STORE.certificate(name);
    }

    /** 以 PIN 解开的私钥对 data 做 PKCS#7 分离签名（Base64）；PIN 错误或无此证书时抛出 */
    public static String SignDetached(String name, String pin, String data) throws Exception {
        return STORE.signDetached(name, pin, data);
    }

    public static void Delete(String name) {
        // Deletion runs synchronously; only the resulting code is posted to CFCADelete.
        final String code = STORE.delete(name);
        CertStore.post(() -> {
            if (functionCallback != null) {
                functionCallback.CFCADelete(code);
            }
        });
    }

    public static String getIdCard(String idCard) {
        return CertStore.idCard(idCard);
    }

    /** 新密钥对的 P10，p10Request 应答 P10DetachedInfo 的 JSON */
    public static void P10_detached(EffectiveTimeDataInfo.OperationBean operationBean, String pin) {
        P10DetachedInfo info;
        // Any exception while building the P10 becomes code 500 with a null value, so the listener
        // always gets exactly one answer.
        try {
            info = new P10DetachedInfo(200, STORE.p10(operationBean));
        } catch (Exception e) {
            info = new P10DetachedInfo(500, null);
        }
        // The result is serialized before posting; with Gson's defaults, the null p10Value of a
        // failure is left out of the JSON.
        final String json = new Gson().toJson(info);
        CertStore.post(() -> {
            if (caFunctionCallBack != null) {
                caFunctionCallBack.p10Request(json);
            }
        });
    }

    /** P10 交后台签发（reqType 为操作类型，ext 为证书类型），证书经 ZAYK_ImportCert 导入 */
    public static void AlterCert(Context context, EffectiveTimeDataInfo.OperationBean operationBean, String pin, String p10) {
        // The store's context is set before the download request starts; the reply goes to
        // DownCertificateUtils.returnRcordCallback.
        STORE.setContext(context);
        NetworkRequestUtil.requestDownLoadMobileCert(context, p10, operationBean.getOperationType(),
                operationBean.getCertificateType(), DownCertificateUtils.returnRcordCallback);
    }

    /** 导入 P10 对应的证书：成功 importCert，失败 caApplyRequest（code 500） */
    public static void ZAYK_ImportCert(String name, String pin, final String certBase64) {
        Runnable answer;
        // The answer is chosen here on the caller's thread and posted once below, so exactly one
        // of importCert or caApplyRequest fires.
        try {
            STORE.importCert(name, pin, certBase64);
            answer = () -> {
                if (caFunctionCallBack != null) {
                    caFunctionCallBack.importCert(certBase64);
                }
            };
        } catch (Exception e) {
            // Failure uses code 500, a message with the exception text appended, and null data; if
            // getMessage returns null, the text null is appended.
            final String json = new Gson().toJson(new CFCAGetCrtInfo(500, "证书导入失败：" + e.getMessage(), null));
            answer = () -> {
                if (caFunctionCallBack != null) {
                    caFunctionCallBack.caApplyRequest(json);
                }
            };
        }
        CertStore.post(answer);
    }
}
