/*
 * Result of a CFCA apply, delay or recovery request, built by CFCAApplyHelper from a CertStore
 * result and either handed to CFCAApplyCallBack or serialized to JSON for CAFunctionCallBack.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：CFCA 证书申请/延期/补证结果；code 为 200 时 data 带签名证书（Base64 DER）、序列号（十六进制大写）和受理号
 * </Pre>
 */
public class CFCAGetCrtInfo {
    private int code;
    private String msg;
    private DataBean data;

    /**
     * CFCAApplyHelper passes data only for code 200 and null otherwise, for example code 500 after
     * a failed certificate import.
     */
    public CFCAGetCrtInfo(int code, String msg, DataBean data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String signCertificate;
        private String serialNo;
        private String acceptCode;

        public DataBean(String signCertificate, String serialNo, String acceptCode) {
            this.signCertificate = signCertificate;
            this.serialNo = serialNo;
            this.acceptCode = acceptCode;
        }

        public String getSignCertificate() {
            return signCertificate;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getAcceptCode() {
            return acceptCode;
        }
    }
}
