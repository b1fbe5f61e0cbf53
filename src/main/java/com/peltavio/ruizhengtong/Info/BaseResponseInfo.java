/*
 * Reply envelope: head holds code and message as strings, and body holds the payload as JSON text.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：应答报文 {head: {code, message}, body}，body 为业务数据的 JSON 字符串
 * </Pre>
 */
public class BaseResponseInfo {
    private HeadBean head;
    private String body;

    public HeadBean getHead() {
        return head;
    }

    /**
     * Callers parse this text a second time into the matching data class.
     */
    public String getBody() {
        return body;
    }

    public static class HeadBean {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
