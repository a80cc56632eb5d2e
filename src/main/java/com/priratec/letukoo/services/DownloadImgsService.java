/*
 * Downloads a batch of images passed in the start intent, saving each into the image directory and
 * then into the gallery, while one notification shows a progress bar counted in images.
 * onStartCommand reads the list, builds the notification, then starts one download per image.
 * Every callback, success or failure, bumps the shared downloadedCount and calls updateProgress.
 * updateProgress redraws the notification and, once the count reaches the list size, cancels it
 * and stops the service.
 */
package com.priratec.letukoo.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.http.FileDownloadHandler;
import app.http.HttpClient;
import app.res.util.FileUtils;
import app.res.util.ImageCropper;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 图片批量下载
 */
@SuppressLint("HandlerLeak")
public class DownloadImgsService extends Service {
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * Number of images finished, failed ones included; it is compared against downloads.size() to
     * decide when to stop.
     */
    private int downloadedCount;
    private RemoteViews remoteViews;
    private ArrayList<ImgBean> downloads;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            stopSelf();
            return 0;
        }
        downloads = intent.getParcelableArrayListExtra("downloads");
        // A missing or empty list stops the service at once, since no callback would ever arrive
        // to call updateProgress and stop it.
        if (null == downloads || downloads.size() == 0) {
            stopSelf();
            return 0;
        }

        FileUtils.createDir(AppConstants.IMAGE_PATH);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "letukoo";
            String name = "乐图客";
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, id).setSmallIcon(R.mipmap.logo).build();
        } else {
            notification = new Notification.Builder(this).setSmallIcon(R.mipmap.logo).setOngoing(true).build();
        }
        notification.tickerText = "开始下载";
        notification.icon = R.mipmap.logo;

        remoteViews = new RemoteViews(getPackageName(), R.layout.version_notification);
        remoteViews.setImageViewResource(R.id.notificationImage, R.mipmap.logo);
        // The bar's maximum is the image count, so each finished image moves it one step; with 4
        // images and 2 done, it shows half.
        remoteViews.setProgressBar(R.id.notificationProgress, downloads.size(), 0, false);
        notification.contentView = remoteViews;
        notificationManager.notify(R.string.app_name, notification);

        // Reset before any download starts, because a later start command reuses the same fields.
        downloadedCount = 0;
        for (ImgBean bean : downloads) {
            // The file name is the text after the last slash of the source path; for example,
            // a/b/c.jpg gives c.jpg.
            final String filename = bean.getDownloadSrc().substring(bean.getDownloadSrc().lastIndexOf("/") + 1);
            HttpClient.getInstance().download(AppHelper.getImageUrl(bean.getDownloadSrc()), new ImgDownloadCallback(
                    AppConstants.IMAGE_PATH, filename));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class ImgDownloadCallback extends FileDownloadHandler {

        ImgDownloadCallback(String saveDir,String fileName) {
            super(saveDir,fileName);
        }

        @Override
        public void onDownloadFailure(Call call, Exception e) {
            e.printStackTrace();
            // Failures count toward the total too, so a failed image does not leave the service
            // waiting for a count it can never reach.
            downloadedCount++;
            updateProgress();
        }

        @Override
        public void onDownloadSuccess(Call call, final File file) {
            downloadedCount++;
            updateProgress();
            // Saving to the gallery runs on the app executor rather than on the callback's thread.
            BaseApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Context context = BaseApplication.getAppContext();
                    ImageCropper.saveToGallery(context, file, file.getName());
                }
            });
        }

        @Override
        public void onProgress(float progress, long total) {

        }
    }

    private void updateProgress() {
        remoteViews.setProgressBar(R.id.notificationProgress, downloads.size(), downloadedCount, false);
        remoteViews.setTextViewText(R.id.notificationPercent, "下载第" + downloadedCount + "张");
        notification.contentView = remoteViews;
        notificationManager.notify(R.string.app_name, notification);
        // Uses >= so the notification is cleared and the service stops once every image has
        // reported, whether it succeeded or failed.
        if(downloadedCount>=downloads.size()){
            notificationManager.cancel(R.string.app_name);
            stopSelf();
        }
    }
}
