/*
 * Certificate-sync reply that, besides the inherited head and body, keeps its own certificateType,
 * which can be set after parsing.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：证书信息同步应答
 * </Pre>
 */
public class RecordInfo extends BaseResponseInfo {
    private String certificateType;

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }
}
