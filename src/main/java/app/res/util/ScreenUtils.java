/*
 * Returns the screen width and height in pixels from the context's display metrics, and uses one
 * full screen height as the extra layout space for list prefetching.
 */
package app.res.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 列表预加载的额外空间：一屏高度
     */
    public static int getExtraLayoutSpace(Context context) {
        return getScreenHeight(context);
    }
}
