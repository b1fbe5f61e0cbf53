/*
 * Holds the isDownCert flag as text, with no getter.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：是否需要下载证书
 * </Pre>
 */
public class NeedDownloadCertificate {
    private String isDownCert;
}
