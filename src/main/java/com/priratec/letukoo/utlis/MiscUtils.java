/*
 * Collects static Android helpers used across the app: toasts, status bar height and icon color,
 * wallpaper setting, clipboard and soft keyboard handling, asset text reading, MediaPlayer
 * creation, and stacking bitmaps vertically. The methods share no state. Several of them reach
 * hidden platform classes or fields through reflection and catch every failure, so on devices
 * where those members are missing they return a fallback value instead of throwing.
 * createMediaPlayer is the factory that VideoPlayerManager uses for each new playback.
 */
package com.priratec.letukoo.utlis;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priratec.letukoo.BaseApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import app.res.util.FileUtils;
import app.res.util.ImageCropper;
import app.res.util.Logger;
import app.res.util.RomUtil;
import app.res.util.ToastUtil;

public class MiscUtils {

    public static void showToast(String msg) {
        ToastUtil.show(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    public static int getStatusBarHeight(Activity activity) {
        // The visible frame's top edge is the status bar height once the window is laid out. It
        // reads 0 before layout or when no status bar takes up space, and that case triggers the
        // resource lookup below.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusHeight = frame.top;
        if (statusHeight == 0) {
            try {
                // Reads the internal dimen id named status_bar_height by reflection and turns it
                // into pixels. If any step throws, the exception is printed and 0 is returned.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object object = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(object).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;

    }



    /**
     * 从文件设置壁纸
     *
     * @param context 上下文
     * @param fileName 图片文件路径
     */
    public static boolean setWallpaperFromStream(Context context, String fileName) {
        // Returns true unless opening or writing the file throws an IOException.
        WallpaperManager wpm = WallpaperManager.getInstance(context);
        boolean result = true;
        try {
            // android24定义了这个 android.os.Build.VERSION_CODES.N;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileInputStream stream = new FileInputStream(fileName);
                // On API 24 and later the wallpaper is applied to the home screen only
                // (FLAG_SYSTEM), with no crop hint and backup allowed. Older versions use the
                // single-argument call, which has no target flag.
                wpm.setStream(stream, null, true, WallpaperManager.FLAG_SYSTEM);

            } else {
                wpm.setStream(new FileInputStream(fileName));
            }
        } catch (IOException ee) {
            ee.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 生成唯一的时间戳
     *
     * @return long
     */
    public static long getUniqueTimestamp() {
        long stamp = System.currentTimeMillis();
        // Adds a random offset of 0 to 9999 to the current milliseconds. For example, 1000 ms plus
        // 4321 gives 5321, so two calls in the same millisecond usually differ.
        return stamp + new Random().nextInt(10000);
    }

    public static void setStatusBarDark(Activity activity, int color, boolean bDrak) {
        // Below API 23 nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Window window = activity.getWindow();
        String brand = Build.BRAND.trim().toUpperCase();
        // For each of the two brands checked by name, a vendor-specific window flag is toggled
        // through reflection. Any failure is swallowed and leaves the status bar as it was.
        if ("XIAOMI".equals(brand)) {
            Class<? extends Window> windowClazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = windowClazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags(value, mask) with the dark-mode flag as the mask sets the bit when
                // bDrak is true and clears it otherwise.
                extraFlagField.invoke(window, bDrak ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else if ("MEIZU".equals(brand)) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField
                        ("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField
                        ("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, so getInt(null) is used. It is then ORed into
                // or masked out of the params' flag field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (bDrak) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the modified params back is what makes the window apply the changed
                // flag.
                window.setAttributes(lp);
            } catch (Exception ignored) {
            }
        } else {
            // Every other brand gets dark status bar icons through the light-status-bar flag,
            // drawn under a layout-fullscreen decor. This branch does not read bDrak.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility
                    (flag);
        }
    }


    /**
     * 设置壁纸
     *
     * @param context 上下文
     * @param filePath 图片文件路径
     */
    public static boolean setWallpaper(Context context, String filePath) {
        // A null context or an empty path returns false before any URI is built.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return false;
        }

        //如果相关apk存在,则可以直接调用
        ComponentName componentName;
        // The content URI is shared by every branch. FLAG_GRANT_READ_URI_PERMISSION lets the
        // launched activity read it.
        Uri fileUri = FileUtils.getUriForFile(context, filePath);
        // When RomUtil.isEmui() is true, the method first tries a named gallery wallpaper
        // activity. If starting it throws, it falls back to decoding the file and setting it
        // directly. Either way the method returns here and never reaches the generic path.
        if (RomUtil.isEmui()) {
            try {
                componentName = new ComponentName("com.android.gallery3d", "com.android.gallery3d" +
                        ".app" +
                        ".Wallpaper");
                Intent albumWallpager = new Intent(Intent.ACTION_VIEW);
                albumWallpager.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                albumWallpager.setDataAndType(fileUri, "image/*");
                albumWallpager.putExtra("mimeType", "image/*");
                albumWallpager.setComponent(componentName);
                context.startActivity(albumWallpager);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                WallpaperManager.getInstance(context.getApplicationContext()).setBitmap(BitmapFactory.decodeFile(filePath));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        // The same two-step pattern applies when RomUtil.isMiui() is true, using a theme-manager
        // activity and a custom action.
        if (RomUtil.isMiui()) {
            try {
                componentName = new ComponentName("com.android.thememanager", "com.android" +
                        ".thememanager.activity.WallpaperDetailActivity");
                Intent albumWallpager = new Intent("miui.intent.action" +
                        ".START_WALLPAPER_DETAIL");
                albumWallpager.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                albumWallpager.setDataAndType(fileUri, "image/*");
                albumWallpager.putExtra("mimeType", "image/*");
                albumWallpager.setComponent(componentName);
                context.startActivity(albumWallpager);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                WallpaperManager.getInstance(context.getApplicationContext()).setBitmap(BitmapFactory.decodeFile(filePath));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            WallpaperManager wpm = WallpaperManager.getInstance(context.getApplicationContext());
            // The system crop-and-set screen is launched from the application context, so
            // FLAG_ACTIVITY_NEW_TASK is required for it to start outside an activity.
            Intent cropAndSetWallpaperIntent = wpm.getCropAndSetWallpaperIntent(fileUri);
            cropAndSetWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(cropAndSetWallpaperIntent);
            return true;

        } catch (IllegalArgumentException e) {
            // If building the crop intent throws IllegalArgumentException, the image is loaded
            // through the content resolver and set directly. A null bitmap or an IOException ends
            // in false.
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getApplicationContext().getContentResolver(), fileUri);
                if (bitmap != null) {
                    WallpaperManager.getInstance(context.getApplicationContext()).setBitmap(bitmap);
                    return true;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }


    public static String readAssetText(Context context, String fileName) {
        StringBuilder buffer = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(am.open(fileName)));
            String line = null;
            // readLine strips line terminators, so the lines are joined with no separator. For
            // example, a file holding "a" and "b" on two lines returns "ab". A read failure
            // returns whatever was read up to that point, possibly an empty string.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }



    public static MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        // Below API 19 a plain MediaPlayer is returned without the subtitle setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mediaPlayer;
        }

        // 通过反射为MediaPlayer设置字幕锚点
        try {
            // Builds a hidden SubtitleController and installs it as the player's subtitle anchor
            // through reflection. Any missing class, member or access error is only logged, and
            // the plain player is still returned.
            Class<?> mediaTimeProvderClass = Class.forName("android.media" +
                    ".MediaTimeProvider");
            Class<?> subtitleControllerClass = Class.forName("android.media" +
                    ".SubtitleController");
            Class<?> subtitleControllerAnchorClass = Class.forName("android.media" +
                    ".SubtitleController$Anchor");
            Class<?> subtitleControllerListenerClass = Class.forName("android.media" +
                    ".SubtitleController$Listener");

            Constructor<?> constructor = subtitleControllerClass.getConstructor(new
                    Class[]{
                    Context.class, mediaTimeProvderClass, subtitleControllerListenerClass});
            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field f = subtitleControllerClass.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                // The controller gets a Handler bound to the calling thread's Looper. On a thread
                // without a Looper this throws, which the outer catch logs.
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                // The field's accessibility is restored whether or not the set succeeded.
                f.setAccessible(false);
            }

            Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", subtitleControllerClass, subtitleControllerAnchorClass);
            setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
            Logger.debug("getMediaPlayer crash ,exception = " + e);
        }

        return mediaPlayer;
    }

    public static boolean copyToClipboard(Context context, String text, boolean
            isUrl) {
        try {
            ClipboardManager clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // With isUrl the text is parsed into a raw URI clip, otherwise it is stored as plain
            // text. Any exception, including a missing clipboard service, makes the method return
            // false.
            ClipData clip = isUrl ? ClipData.newRawUri("Label", Uri.parse(text)) : ClipData.newPlainText("Label", text);
            clipManager.setPrimaryClip(clip);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus is requested first, because the input method only shows for a view that has focus.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, and then nothing is done.
        View view = activity.getWindow().peekDecorView();
        if (view == null || inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 释放ImageView所持有的Bitmap对象, 若此ImageView是dynamicContainer中的孩子节点，比如卡片布局中
     * 的孩子节点，则应将其从Container中移除
     */
    public static void recycleImageView(ImageView image, ViewGroup dynamicContainer) {
        if (image == null) {
            return;
        }
        Drawable drawable = image.getDrawable();
        // Only a BitmapDrawable is handled. Other drawables leave both the bitmap and the
        // container untouched, and the view is removed from dynamicContainer only in this branch.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }

            if (dynamicContainer != null) {
                dynamicContainer.removeView(image);
            }
        }
    }

    /**
     * 将多个小图合并为一个大图
     *
     * @param splitImgs 小图文件路径列表
     */
    public static Bitmap mergeBitmaps(ArrayList<String> splitImgs) {
        // Each path is decoded in order. A file that fails to decode leaves a null slot, which the
        // varargs overload skips.
        Bitmap[] bitmaps = new Bitmap[splitImgs.size()];
        for (int i = 0; i < splitImgs.size(); i++) {
            bitmaps[i] = BitmapFactory.decodeFile(splitImgs.get(i));
        }
        return mergeBitmaps(bitmaps);
    }



    /**
     * 将多个bitmap图片合并为一个，要求顺序拼接
     *
     * @param bitmaps bitmap数组
     */
    public static Bitmap mergeBitmaps(Bitmap ... bitmaps) {
        Bitmap bitmapResult = null;
        // The common width is the smallest non-null width, capped at 10000. For example, widths
        // 720 and 1080 give 720.
        int singleWidth = 10000;
        int mergeHeight = 0;

        // 取最小的值，防止横向越界, 如果有一张bitmap为null，不做任何处理
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && singleWidth > bitmap.getWidth()) {
                singleWidth = bitmap.getWidth();
            }
        }

        // 按照最小的宽，对图片进行均等缩放
        ArrayList<Bitmap> destBitmaps = new ArrayList<Bitmap>();
        for (Bitmap bitmap : bitmaps) {

            if (bitmap != null) {
                // Each image keeps its aspect ratio at the common width, using integer division.
                // For example, 1080x1920 scaled to width 720 gives a height of 1920*720/1080 =
                // 1280.
                int targetHeight = bitmap.getHeight() * singleWidth / bitmap.getWidth();
                Bitmap dest = ImageCropper.resize(bitmap, singleWidth, targetHeight);
                destBitmaps.add(dest);
            }
        }

        // 生成新的bitmap
        for (Bitmap bitmap : destBitmaps) {
            if (bitmap != null) {
                mergeHeight += bitmap.getHeight();
            }
        }

        int startHeight = 0;
        int x = 0;
        // When no image survives, or all heights are zero, nothing is drawn, null is returned, and
        // the inputs are not recycled.
        if (mergeHeight > 0) {
            bitmapResult = Bitmap.createBitmap(singleWidth, mergeHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapResult);
            for (int i = 0; i < destBitmaps.size(); i++) {
                // The images are stacked top to bottom in input order, each one starting where the
                // previous one ended. For example, heights 1280 and 1280 produce a 720x2560
                // result.
                canvas.drawBitmap(destBitmaps.get(i), x, startHeight, null);
                startHeight += destBitmaps.get(i).getHeight();
            }
            //回收原始bitmap
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        return bitmapResult;
    }


}
