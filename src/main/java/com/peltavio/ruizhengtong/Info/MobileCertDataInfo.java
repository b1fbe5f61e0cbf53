/*
 * Downloaded mobile certificate text and its serial; only cer is readable.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：下载的移动证书
 * </Pre>
 */
public class MobileCertDataInfo {
    private String cer;
    private String serialNo;

    public String getCer() {
        return cer;
    }
}
