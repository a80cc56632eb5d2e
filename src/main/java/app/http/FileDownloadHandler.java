/*
 * Streams an HTTP response body into a file under a fixed directory and leaves progress, success
 * and failure reporting to subclasses. HttpClient's download callback calls saveResponse on the
 * OkHttp callback thread, so onProgress runs there. It then posts onDownloadSuccess or
 * onDownloadFailure to the main thread.
 */
package app.http;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */
public abstract class FileDownloadHandler {

    /**
     * Directory that receives the file; saveResponse creates it if it does not exist.
     */
    private final String saveDir;

    private final String fileName;

    public FileDownloadHandler(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    /**
     *  保存相应的结果为File对象
     *
     * @param response 相应
     * @return  结果
     * @throws IOException 服务器返回错误、网络中断或写文件出错
     */
    File saveResponse(Response response) throws IOException {
        // The body is copied in chunks of at most 8192 bytes, and each chunk gets one onProgress
        // call.
        byte[] buffer = new byte[8192];
        int len;
        long currentLength = 0;
        ResponseBody responseBody = response.body();
        // A missing body returns null before the status is checked, and DownloadCallback passes
        // that null on to onDownloadSuccess.
        if(responseBody == null) return null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            inputStream = responseBody.byteStream();
            long totalLength = responseBody.contentLength();

            File dir = new File(saveDir);
            if(!dir.exists()){
                // A failed mkdirs is only logged. If the directory is still absent, the
                // FileOutputStream below throws FileNotFoundException.
                if(!dir.mkdirs()){
                    Log.e(this.getClass().getSimpleName(), "创建文件路径失败:" + dir.getAbsolutePath());
                }
            }
            File result = new File(dir, fileName);
            // An existing file with the same name is truncated and overwritten.
            outputStream = new FileOutputStream(result);
            while ((len = inputStream.read(buffer)) != -1) {
                currentLength += len;
                outputStream.write(buffer, 0, len);
                // Example: 8192 of 32768 bytes gives 25.0. contentLength is -1 when the server
                // sends no length, and the percent then comes out negative.
                float percent = currentLength * 100.0F / totalLength;
                onProgress(percent, totalLength);
            }
            outputStream.flush();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Input and output are closed in separate try blocks, so a failure closing one does
            // not skip the other.
            try {
                responseBody.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  进度回调，子线程中执行
     *
     * @param percent 百分比
     * @param totalSize 文件大小
     */
    public abstract void onProgress(float percent, long totalSize);

    /**
     * 通知下载结果，咋主线程中执行
     *
     * @param resultFile 文件
     */
    public abstract void onDownloadSuccess(Call call, File resultFile);

    /**
     * 下载出错，在主线程中执行
     *
     * @param e 异常
     */
    public abstract void onDownloadFailure(Call call, Exception e);

}
