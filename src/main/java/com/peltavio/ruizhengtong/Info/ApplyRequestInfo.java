/*
 * Carries only the isDownCert flag, as text, from the certificate-download check reply.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：是否需要下载证书应答数据
 * </Pre>
 */
public class ApplyRequestInfo {
    private String isDownCert;

    public String getIsDownCert() {
        return isDownCert;
    }
}
