/*
 * Provides a null-or-empty check and a helper that colors one character range of a string with a
 * span.
 */
package app.res.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 把 text 中 [start, end) 的文字设为 color 颜色；范围无效时原样返回
     */
    public static CharSequence colorRange(String text, int color, int start, int end) {
        // For "abcdef" with start 2 and end 4, "cd" is colored; an invalid range returns the text
        // unchanged instead of reaching setSpan, which would throw.
        if (text == null || start < 0 || end <= start || end > text.length()) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
