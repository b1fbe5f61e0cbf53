/*
 * Result of building a PKCS#10 request, serialized to JSON by CFCAApplyHelper.P10_detached for the
 * p10Request callback.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：生成 P10 的结果，p10Value 为 Base64 DER 编码的 PKCS#10
 * </Pre>
 */
public class P10DetachedInfo {
    private int code;
    private String p10Value;

    /**
     * Code 200 comes with a value on success; code 500 comes with null after any exception.
     */
    public P10DetachedInfo(int code, String p10Value) {
        this.code = code;
        this.p10Value = p10Value;
    }

    public int getCode() {
        return code;
    }

    public String getP10Value() {
        return p10Value;
    }
}
