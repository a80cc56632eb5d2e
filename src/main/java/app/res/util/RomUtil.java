/*
 * Identifies the system skin by comparing Build.MANUFACTURER with fixed vendor names, ignoring
 * case; isEmui accepts either of two names.
 */
package app.res.util;

import android.os.Build;

/**
 * 判断手机系统（华为 EMUI、小米 MIUI）
 */
public class RomUtil {

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
