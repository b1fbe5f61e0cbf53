/*
 * Declares the callback through which a RecordInfo is handed back to the caller.
 */
package com.peltavio.ruizhengtong.util;

import com.peltavio.ruizhengtong.Info.RecordInfo;

/**
 * 证书处理回调
 */
public class HandleCertificateUtils {

    public interface ReturnRcordCallback {
        void setRcord(RecordInfo info);
    }
}
