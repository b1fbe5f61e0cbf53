/*
 * Static front end for one CertStore with caId "1". Each public call forwards to STORE, and
 * results return through LISTENER or CertStore.post to whichever callback is registered when they
 * arrive. The two callback fields are static and shared by every caller, so setting one redirects
 * all pending and later results. start and Supplement hand the store its context before using it;
 * the apply, delay and supplement calls pass the context along instead.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;

import com.peltavio.ruizhengtong.Info.EffectiveTimeDataInfo;
import com.peltavio.ruizhengtong.Info.GetCrtInfo;
import com.peltavio.ruizhengtong.Info.StarInfo;

/**
 * 广东CA 证书组件（caId "1"）。证书存于 files/za_certs.bks，别名为证书名，私钥以 PIN 保护；
 * 所有回调在主线程，监听者可为 null。
 */
public class ZAApplyHelper {
    /**
     * One static final store serves the whole process, so every caller works on the same
     * certificate file.
     */
    private static final CertStore STORE = new CertStore("1", "za_certs.bks");
    private static ZAApplyCallBack applyCallBack;
    private static ZAFunctionCallback functionCallback;

    private static final CertStore.Listener LISTENER = new CertStore.Listener() {
        @Override
        public void onSwitch(String serialNo) {
            if (applyCallBack != null) {
                applyCallBack.onSwitchCertificate(serialNo);
            }
        }

        // 未得到应答时 code 为 -1
        @Override
        public void onResult(String operationType, CertStore.Result r) {
            if (applyCallBack == null) {
                return;
            }
            // DataBean is built only for code 200. Any other code, including -1 when there is no
            // answer, gives null data, so listeners must check the code before reading data.
            GetCrtInfo info = new GetCrtInfo(r.code, r.msg,
                    r.code == 200 ? new GetCrtInfo.DataBean(r.signCertificate, r.serialNo, r.acceptCode) : null);
            // The constant is compared against operationType, so a null operationType falls
            // through to onRecoveryCert instead of throwing.
            if (CertStore.APPLY.equals(operationType)) {
                applyCallBack.onApply(info);
            } else if (CertStore.DELAY.equals(operationType)) {
                applyCallBack.onDelay(info);
            } else {
                applyCallBack.onRecoveryCert(info);
            }
        }
    };

    public static void setOnClickListener(ZAApplyCallBack callBack) {
        applyCallBack = callBack;
    }

    public static void setOnFunctionClickListener(ZAFunctionCallback callback) {
        functionCallback = callback;
    }

    /** 打开证书库，onStar 应答 200 或失败 */
    public static void start(Context context) {
        STORE.setContext(context);
        // open runs synchronously on the calling thread; only delivery of its result is posted.
        final StarInfo info = STORE.open();
        CertStore.post(() -> {
            // applyCallBack is read when the posted task runs, so a listener set after start but
            // before that task runs still receives onStar.
            if (applyCallBack != null) {
                applyCallBack.onStar(info);
            }
        });
    }

    /**
     * ApplyPersonalCA and ApplyCorporateCA make the identical call with second false, so any
     * difference between them comes only from info.
     */
    public static void ApplyPersonalCA(Context context, String pin, EffectiveTimeDataInfo info) {
        STORE.apply(context, pin, CertStore.op(info, false), LISTENER);
    }

    public static void ApplyCorporateCA(Context context, String pin, EffectiveTimeDataInfo info) {
        STORE.apply(context, pin, CertStore.op(info, false), LISTENER);
    }

    public static void ApplyDoubleCertificate(Context context, String pin, boolean second, EffectiveTimeDataInfo info) {
        STORE.apply(context, pin, CertStore.op(info, second), LISTENER);
    }

    /** 最近申请的操作是否须补证 */
    public static boolean Supplement(Context context) {
        STORE.setContext(context);
        return STORE.supplementOwed();
    }

    public static void ApplySupplement(Context context, String pin, boolean second, EffectiveTimeDataInfo info) {
        // Always passes delay false; ApplySupplementDoubleCertificate is the variant that lets the
        // caller choose it.
        STORE.supplement(context, pin, CertStore.op(info, second), false, LISTENER);
    }

    public static void ApplySupplementDoubleCertificate(Context context, String pin, boolean second, boolean delay, EffectiveTimeDataInfo info) {
        STORE.supplement(context, pin, CertStore.op(info, second), delay, LISTENER);
    }

    /**
     * PersonalCADelay and CorporateCADelay are the same call, like the two single-certificate
     * apply methods.
     */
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
        // delete runs on the calling thread and only its status code is posted. functionCallback
        // is read when the posted task runs.
        final String code = STORE.delete(name);
        CertStore.post(() -> {
            if (functionCallback != null) {
                functionCallback.Delete(code);
            }
        });
    }
}
