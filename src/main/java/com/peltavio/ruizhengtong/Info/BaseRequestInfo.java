/*
 * Request envelope sent to the back end: a HeadBean naming the service, system, unit, optional SDK
 * version and a mac/sign pair, plus the business parameters as already serialized JSON text.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：请求报文 {head, body}，body 为业务参数的 JSON 字符串
 * </Pre>
 */
public class BaseRequestInfo {
    private HeadBean head;
    /**
     * This is a string, not an object, so parameters must be turned into JSON before setBody, and
     * they end up quoted inside the outer JSON.
     */
    private String body;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    //报文头：服务名、系统号、单位、SDK版本、安全信息
    public static class HeadBean {
        private String service;
        private String sysId;
        private String unit;
        private String version;
        private SafetyBean safety;

        public HeadBean(String service, String sysId, String unit, SafetyBean safety) {
            // Delegates with a null version; with Gson's default settings a null field is left out
            // of the output.
            this(service, sysId, unit, null, safety);
        }

        public HeadBean(String service, String sysId, String unit, String version, SafetyBean safety) {
            this.service = service;
            this.sysId = sysId;
            this.unit = unit;
            this.version = version;
            this.safety = safety;
        }

        public static class SafetyBean {
            private String mac;
            private String sign;

            public SafetyBean(String mac, String sign) {
                this.mac = mac;
                this.sign = sign;
            }
        }
    }
}
