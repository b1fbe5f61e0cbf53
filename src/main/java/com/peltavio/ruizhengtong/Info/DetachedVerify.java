/*
 * Result of a detached-signature check; only the verify flag has a getter.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：原文验证结果
 * </Pre>
 */
public class DetachedVerify {
    private String verify;
    private String cn;
    private String sn;

    public String getVerify() {
        return verify;
    }
}
