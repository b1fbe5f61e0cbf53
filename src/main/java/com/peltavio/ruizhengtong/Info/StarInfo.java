/*
 * Result of opening the certificate store, returned by CertStore.open and passed unchanged to
 * onCFCAStar.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：CA 组件初始化（打开证书库）结果
 * </Pre>
 */
public class StarInfo {
    private int code;
    private String msg;

    public StarInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
