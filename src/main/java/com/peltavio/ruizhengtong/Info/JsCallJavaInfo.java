/*
 * Reply to the JavaScript side made of code, message and action; only code has a getter, so the
 * others are set to be serialized.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回给JS的消息
 * </Pre>
 */
public class JsCallJavaInfo {
    private int code;
    private String message;
    private String action;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
