/*
 * Decodes a Base64 DER X.509 certificate and reads its validity start, validity end or serial
 * number. Each public method parses the input again and turns any decode or parse error into an
 * empty string, so callers never see an exception.
 */
package com.peltavio.ruizhengtong.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 解析 Base64 编码的 DER X.509 证书；无法解析时返回空串
 */
public class CertParseUtil {

    private static X509Certificate parse(String certBase64) throws Exception {
        byte[] der = Base64.decode(certBase64, Base64.DEFAULT);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    private static String format(Date date) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe; times
        // are printed in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    //有效期起始 yyyy-MM-dd HH:mm:ss
    public static String StartDate(String certBase64) {
        try {
            return format(parse(certBase64).getNotBefore());
        } catch (Exception e) {
            return "";
        }
    }

    //有效期截止 yyyy-MM-dd HH:mm:ss
    public static String EndDate(String certBase64) {
        try {
            return format(parse(certBase64).getNotAfter());
        } catch (Exception e) {
            return "";
        }
    }

    //序列号（十六进制大写）
    public static String getSerialNumber(String certBase64) {
        try {
            // BigInteger.toString(16) drops leading zeros, so a serial of 0x0A1F gives "A1F"; this
            // matches the format CertStore.serial uses.
            return parse(certBase64).getSerialNumber().toString(16).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }
}
