/*
 * Callback interface that receives a result as a JSON string.
 */
package com.peltavio.ruizhengtong.interfaces;

/**
 * 结果回调，data 为 JSON 结果字符串
 */
public interface ReturnCallback {
    void setReturnCallback(String data);
}
