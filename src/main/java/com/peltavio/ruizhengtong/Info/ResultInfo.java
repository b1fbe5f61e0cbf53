/*
 * Generic result returned to callers as code, message and data. Subclasses like OneInfo fix T, so
 * the data type can be recovered by reflection from the subclass.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：返回给调用方的结果 {code, message, data}
 * </Pre>
 */
public class ResultInfo<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
