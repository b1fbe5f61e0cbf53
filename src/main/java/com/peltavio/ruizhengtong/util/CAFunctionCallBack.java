package com.peltavio.ruizhengtong.util;

/**
 * caId 5 证书（P10 下载）流程回调（主线程）
 */
public interface CAFunctionCallBack {
    /** P10DetachedInfo 的 JSON */
    void p10Request(String responseJsonData);

    /** CFCAGetCrtInfo 的 JSON */
    void caApplyRequest(String responseJsonData);

    /** 已导入的证书（Base64 DER） */
    void importCert(String certBase64);
}
