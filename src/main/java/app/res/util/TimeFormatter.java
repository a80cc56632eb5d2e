/*
 * Formats timestamps by a pattern and durations as clock text; formatSeconds and formatTime both
 * round up to whole seconds before calling formatDuration.
 */
package app.res.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与时长的显示格式
 */
public class TimeFormatter {

    /**
     * 按 pattern 格式化毫秒时间戳，如 "yyyy-MM-dd HH:mm"
     */
    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 秒数显示为 "mm:ss"，满一小时为 "h:mm:ss"
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For 3725 s, h = 1, m = 5 and s = 5, giving "1:05:05"; for 65 s, h is 0 and the result is
        // "01:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 秒数（可带小数，向上取整）显示为时长
     */
    public static String formatSeconds(double seconds) {
        return formatDuration((long) Math.ceil(seconds));
    }

    /**
     * 毫秒数（字符串，如媒体库的 duration）显示为时长，无法解析时为 "00:00"
     */
    public static String formatTime(String millis) {
        try {
            // "1500" ms becomes 1.5 s and rounds up to 2, giving "00:02"; null or non-numeric
            // input gives "00:00".
            return formatDuration((long) Math.ceil(Double.parseDouble(millis) / 1000));
        } catch (NumberFormatException | NullPointerException e) {
            return formatDuration(0);
        }
    }
}
