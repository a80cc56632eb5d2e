/*
 * Starts the system crop screen for an image Uri, scales bitmaps, downloads an image over HTTP
 * into a file and adds an image file to the system gallery. The methods are independent static
 * helpers. The crop result returns to the calling activity's onActivityResult under request code
 * 21004. downloadImage blocks on network I/O.
 */
package app.res.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片裁剪、缩放、下载与存入相册
 */
public class ImageCropper {
    /** 裁剪结果的 requestCode（调用方的 onActivityResult 按 21004 处理） */
    private static final int REQUEST_CROP = 21004;

    /**
     * 用系统裁剪界面裁剪 source，结果写到 output；square 为 true 时裁成正方形
     */
    public static void crop(Activity activity, Uri source, Uri output, boolean square) {
        // The extras below are read by whichever crop app handles this action; with return-data
        // false the result is written only to the output Uri, not returned as a bitmap in the
        // result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Without the aspect extras the user may crop any rectangle.
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 输出 Uri 放在 extra 里，intent 的授权不管它：逐个授给能裁剪的程序写权限
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            activity.grantUriPermission(info.activityInfo.packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // If no app handles the action, the exception is only logged and no result ever arrives
        // for REQUEST_CROP.
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Logger.debug("没有可用的裁剪程序");
        }
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 下载图片到 file（在后台线程调用）
     */
    public static boolean downloadImage(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both streams are closed by try-with-resources before disconnect runs in finally; an
            // HTTP error status makes getInputStream throw IOException, and the method then
            // returns false.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 把图片文件加入系统相册
     */
    public static boolean saveToGallery(Context context, File file, String name) {
        try {
            // insertImage returns the new content Uri as a string, or null when the insert fails;
            // null is mapped to false.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null) != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
