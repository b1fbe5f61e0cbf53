/*
 * Signing result holding the key serial and the signed message, with no getters.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：原文签名结果
 * </Pre>
 */
public class MobilePhoneSignBean {
    private String keySn;
    private String signMsg;
}
