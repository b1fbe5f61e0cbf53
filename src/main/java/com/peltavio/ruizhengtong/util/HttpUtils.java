/*
 * Builds a new 32-character hex ticket id for each request from a random UUID.
 */
package com.peltavio.ruizhengtong.util;

import java.util.UUID;

/**
 * 请求头
 */
public class HttpUtils {

    //每次请求一个新的票据号
    public static String getTicketId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
