/*
 * Resolves a picked Uri to a readable file path in up to three steps. A file Uri gives its path
 * directly; a content Uri is looked up in the media store's DATA column; if that yields nothing
 * readable, the content is copied into the cache directory. Any other scheme returns null.
 */
package com.priratec.letukoo.utlis;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册、文件管理器返回的 Uri 转成本地文件路径
 */
public class UriPathUtils {

    /**
     * @return 文件路径；Uri 不指向可读文件时为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Uri query = uri;
        String selection = null;
        String[] args = null;
        // Only media-provider documents are rewritten; any other content Uri is queried as it is.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 形如 image:123 的媒体文档，到媒体库里按 id 查
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Any type other than video is looked up in the images table.
            if ("video".equals(split[0])) {
                query = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            selection = MediaStore.MediaColumns._ID + "=?";
            args = new String[]{split[1]};
        }
        try (Cursor cursor = context.getContentResolver().query(query,
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The path must also be readable: DATA can name a file the app cannot open, and
                // that case falls through to copying.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the query throws, returns no row, or gives a null or unreadable path.
        return copyToCache(context, uri);
    }

    /** 拿不到真实路径（分区存储、第三方提供者）时把内容拷到缓存目录 */
    private static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        // Characters other than letters, digits, dot, underscore and dash become underscores, and
        // the millisecond prefix keeps repeated picks from overwriting each other.
        name = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so the cache keeps no truncated copy.
            file.delete();
            return null;
        }
    }
}
