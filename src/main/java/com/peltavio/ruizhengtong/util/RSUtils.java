package com.peltavio.ruizhengtong.util;

/**
 * SDK 对外接口（插件调用）
 */
public class RSUtils {
    //SDK 版本，随每个请求报文头发送
    public static String sdkVersion = "1.0.0";
    //应用类型（RS_Initialize 设置）
    private static String type;

    public static String getType() {
        return type;
    }

    // RS_ 方法
}
