/*
 * Finds the app's storage root, creates folders, writes bitmaps to files and turns file paths into
 * Uris that other apps can open. Each helper builds a File from a plain path string. saveBitmap
 * calls createDir on the parent first, so a write into a new folder works.
 */
package app.res.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.priratec.letukoo.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与目录
 */
public class FileUtils {

    /**
     * 应用文件的根目录（应用的外部文件目录，没有时为内部文件目录）
     */
    public static String getRootPath() {
        // Tries in order: the external files dir, then the internal files dir, then a "letukoo"
        // folder under shared external storage when the application instance is not set yet.
        File dir = null;
        if (BaseApplication.getInstance() != null) {
            Context context = BaseApplication.getAppContext();
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "letukoo");
        }
        return dir.getAbsolutePath();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static boolean createDir(String dir) {
        File f = new File(dir);
        // isDirectory is checked first so an existing folder counts as success; mkdirs also
        // creates missing parents, and returns false if it cannot create the folder.
        return f.isDirectory() || f.mkdirs();
    }

    /**
     * 把图片存为文件，.png 存 PNG，其余存 JPEG
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            createDir(file.getParent());
        }
        // Only the extension decides the format: "a.PNG" gives PNG, while "a.jpg" or a path with
        // no extension gives JPEG. The quality value 100 has no effect on PNG, which is lossless.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 给其他应用用的文件 Uri（7.0 起经 FileProvider）
     */
    public static Uri getUriForFile(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
