/*
 * Uploads local files to a Qiniu storage host through one shared UploadManager, and turns the
 * SDK's progress and completion callbacks into calls on the app's IQiniuUploadCallBack. The host
 * is read from the system property only once, when getInstance first builds the instance, so the
 * property must be set before that first call; later changes have no effect on uploads.
 */
package com.priratec.letukoo.utlis;

import com.priratec.letukoo.interfaces.IQiniuUploadCallBack;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * 七牛文件上传：上传地址由系统属性 letukoo.uploadHost 指定（host[:port] 走 https；写成 http://host[:port] 才走 http）
 */
public class QiniuUploader {

    private static QiniuUploader instance;
    private final UploadManager uploadManager;

    private QiniuUploader() {
        String host = System.getProperty("letukoo.uploadHost", "upload.qiniup.com");
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{host.replaceFirst("^http://", "")}))
                .useHttps(!host.startsWith("http://"))
                .build();
        uploadManager = new UploadManager(config);
    }

    public static synchronized QiniuUploader getInstance() {
        if (instance == null) instance = new QiniuUploader();
        return instance;
    }

    /**
     * 上传本地文件 path 到 key，结果回调 callback（成功 complete，失败 error，进度 onProgress 0-100）
     */
    public void upload(String path, String key, String token, final IQiniuUploadCallBack callback) {
        UploadOptions options = new UploadOptions(new java.util.HashMap<String, String>(), null, false, new UpProgressHandler() {
            @Override
            public void progress(String k, double percent) {
                // The SDK reports percent from 0.0 to 1.0 and the cast truncates it, so 0.376 is
                // reported as 37.
                if (callback != null) callback.onProgress(k, (int) (percent * 100));
            }
        }, null);
        uploadManager.put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                // With a null callback the upload still runs, but its result is dropped.
                if (callback == null) return;
                if (info.isOK()) {
                    callback.complete(k, info, response);
                } else {
                    callback.error(k, info, response);
                }
            }
        }, options);
    }
}
