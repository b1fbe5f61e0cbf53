/*
 * Receives ZAApplyHelper's business results; within that helper only Delete is ever called, posted
 * with the store's status code.
 */
package com.peltavio.ruizhengtong.util;

import com.rentetia.security.bean.SM2Cipher;

/**
 * 广东CA 证书业务回调（主线程）
 */
public interface ZAFunctionCallback {
    void Request(String data);

    /** "200" 已删除；"404" 无此证书；"500" 证书库出错 */
    void Delete(String code);

    void SM2CipherRequest(SM2Cipher sm2Cipher);

    void ResponseFaied(String msg);
}
