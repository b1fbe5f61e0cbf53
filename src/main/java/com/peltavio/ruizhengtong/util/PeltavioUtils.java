/*
 * Holds the system number and unit sent in request headers, which RS_Initialize overwrites. Also
 * reads the per-install device id and the stored token from SPUtils.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 系统号、单位、设备号、token
 */
public class PeltavioUtils {
    //请求报文头中的系统号、单位
    public static String SYSID = "RZT";
    public static String UNIT = "RZT";

    /**
     * 本次安装的设备号：首次使用时生成并保存
     */
    public static String getDeviceId(Context context) {
        String deviceId = SPUtils.get(context, "deviceId", "").toString();
        // The first call generates a 32-character hex id and saves it; later calls return the
        // saved value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(context, "deviceId", deviceId);
        }
        return deviceId;
    }

    public static String getUnToken(Context context) {
        return SPUtils.get(context, "unToken", "").toString();
    }
}
