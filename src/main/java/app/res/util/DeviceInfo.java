/*
 * Reads the subscriber ID and device ID from the telephony service for request headers. A null
 * result or any thrown exception, such as a missing permission, becomes an empty string, so
 * callers never get null.
 */
package app.res.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备标识（请求头 L-IMSI / L-IMEI）；取不到（无权限或无卡）时为空串
 */
public class DeviceInfo {

    public static String getImsi(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
