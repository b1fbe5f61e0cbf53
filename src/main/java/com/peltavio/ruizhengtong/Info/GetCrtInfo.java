/*
 * Result holder for the Guangdong CA apply, delay or recovery flow, filled through its
 * constructors, with the same code/msg/data shape as CFCAGetCrtInfo.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：广东CA 证书申请/延期/补证结果；code 为 200 时 data 带签名证书（Base64 DER）、序列号（十六进制大写）和受理号
 * </Pre>
 */
public class GetCrtInfo {
    private int code;
    private String msg;
    private DataBean data;

    public GetCrtInfo(int code, String msg, DataBean data) {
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
        /**
         * Unlike CFCAGetCrtInfo, the serial is named signCertSerial, so the JSON produced from the
         * two types uses different keys for it.
         */
        private String signCertSerial;
        private String acceptCode;

        public DataBean(String signCertificate, String signCertSerial, String acceptCode) {
            this.signCertificate = signCertificate;
            this.signCertSerial = signCertSerial;
            this.acceptCode = acceptCode;
        }

        public String getSignCertificate() {
            return signCertificate;
        }

        public String getSignCertSerial() {
            return signCertSerial;
        }

        public String getAcceptCode() {
            return acceptCode;
        }
    }
}
