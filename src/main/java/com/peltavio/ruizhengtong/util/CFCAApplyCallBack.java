/*
 * Listener for CFCAApplyHelper: start, apply, delay and recovery results arrive as StarInfo or
 * CFCAGetCrtInfo, and a missing CA reply arrives through onCFCAResponseFaied.
 */
package com.peltavio.ruizhengtong.util;

import com.peltavio.ruizhengtong.Info.CFCAGetCrtInfo;
import com.peltavio.ruizhengtong.Info.StarInfo;

/**
 * CFCA 证书申请回调（主线程）
 */
public interface CFCAApplyCallBack {
    void onCFCAStar(StarInfo info);

    void onCFCAApply(CFCAGetCrtInfo info);

    /** 待延期的证书已在本机，code 为其序列号 */
    void onCFCASwitchCertificate(String code);

    void onCFCADelay(CFCAGetCrtInfo info);

    void onCFCARecoveryCert(CFCAGetCrtInfo info);

    /** 未得到 CA 应答 */
    void onCFCAResponseFaied(String msg);
}
