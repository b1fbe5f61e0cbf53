/*
 * Returns the running app's versionName from the package manager, or an empty string when the
 * package lookup fails.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class SystemUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
