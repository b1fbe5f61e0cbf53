/*
 * Scanned QR content; only its action string is read.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：扫码内容
 * </Pre>
 */
public class QRcodeInfo {
    private String action;

    public String getAction() {
        return action;
    }
}
