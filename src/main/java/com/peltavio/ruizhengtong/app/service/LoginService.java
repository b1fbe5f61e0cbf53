/*
 * These addresses are public, non-final statics, so any code can reassign them at runtime.
 */
package com.peltavio.ruizhengtong.app.service;

/**
 * 后台服务地址（可设置，默认指向本机）
 */
public class LoginService {
    //业务请求地址 = Url + Person_url
    public static String Url = "http://localhost:8080/";
    /**
     * Url ends with a slash and this value has none in front, so plain concatenation gives exactly
     * one separator.
     */
    public static String Person_url = "api/service";
    //撤章证书查询地址 = new_url + Person_url
    public static String new_url = "http://localhost:8080/";
    //websocket 地址（为空时由 Url 得出）
    public static String ws_url = "";
}
