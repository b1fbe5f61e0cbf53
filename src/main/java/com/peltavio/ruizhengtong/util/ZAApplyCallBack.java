/*
 * Receives ZAApplyHelper's results: onStar after start, onSwitchCertificate on a switch event, and
 * one operation callback per result.
 */
package com.peltavio.ruizhengtong.util;

import com.peltavio.ruizhengtong.Info.GetCrtInfo;
import com.peltavio.ruizhengtong.Info.StarInfo;

/**
 * 广东CA 证书申请回调（主线程）
 */
public interface ZAApplyCallBack {
    void onStar(StarInfo info);

    /** 待延期的证书已在本机，code 为其序列号 */
    void onSwitchCertificate(String code);

    void onApply(GetCrtInfo info);

    void onDelay(GetCrtInfo info);

    void onRecoveryCert(GetCrtInfo info);
}
