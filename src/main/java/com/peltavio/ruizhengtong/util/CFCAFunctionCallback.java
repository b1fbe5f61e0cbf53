/*
 * Callbacks through which the CFCA certificate component reports plain requests, SM2 cipher
 * requests, failures and delete results on the main thread.
 */
package com.peltavio.ruizhengtong.util;

import com.rentetia.security.bean.SM2Cipher;

/**
 * CFCA 证书业务回调（主线程）
 */
public interface CFCAFunctionCallback {
    void CFCARequest(String s);

    void CFCASM2CipherRequest(SM2Cipher sm2Cipher);

    void CFCAResponseFaied(String s);

    /** "200" 已删除；"404" 无此证书；"500" 证书库出错 */
    void CFCADelete(String code);
}
