/*
 * Shows a toast with the given text and a duration such as Toast.LENGTH_SHORT.
 */
package app.res.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
