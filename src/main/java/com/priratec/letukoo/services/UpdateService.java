/*
 * Downloads an APK from the URL in the start intent into the APK directory, shows a percent
 * progress bar in a notification, then launches the system installer. onStartCommand builds the
 * install intent and its PendingIntent first, so tapping the notification also opens the
 * installer. It then starts the download with ApkDownloadCallback. The callback shares the
 * service's notification and remote views: progress redraws them, failure hides the bar and shows
 * a failure message, and success cancels the notification, starts the installer and stops the
 * service.
 */
package com.priratec.letukoo.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import app.http.FileDownloadHandler;
import app.http.HttpClient;
import app.res.util.FileUtils;
import app.res.util.Logger;

import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.AppConstants;

import java.io.File;

import okhttp3.Call;

/**
 * 版本下载
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service {
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private RemoteViews remoteViews;
    private Intent installIntent;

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
        String fileName = intent.getStringExtra("fileName");
        String url = intent.getStringExtra("url");

        FileUtils.createDir(AppConstants.APK_PATH);
        // The file is only named here, so the install intent can point at the location where the
        // download will be saved.
        File file = new File(AppConstants.APK_PATH, fileName);
        installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The notification's tap target: tapping it launches the same install intent.
        PendingIntent intentPending = PendingIntent.getActivity(this, 0, installIntent, 0);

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
        notification.contentIntent = intentPending;

        remoteViews = new RemoteViews(getPackageName(), R.layout.version_notification);
        remoteViews.setImageViewResource(R.id.notificationImage, R.mipmap.logo);
        // The maximum is 100 because the callback's progress is drawn as a percentage.
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = remoteViews;
        notificationManager.notify(R.string.app_name, notification);

        HttpClient.getInstance().download(url, new ApkDownloadCallback(AppConstants.APK_PATH, fileName));

        return super.onStartCommand(intent, flags, startId);
    }

    private class ApkDownloadCallback extends FileDownloadHandler {
        /**
         * The last progress value drawn; it starts at 0.
         */
        private float lastProgress;

        ApkDownloadCallback(String saveDir, String fileName) {
            super(saveDir, fileName);
        }

        @Override
        public void onProgress(float progress, long total) {
            Logger.debug("下载进度：" + progress);
            // Redraws only after at least one unit of change, which limits notify calls; for
            // example, 0.4 skips, while 1.2 redraws and becomes the new lastProgress.
            if (progress - lastProgress >= 1.0F) {
                lastProgress = progress;
                remoteViews.setProgressBar(R.id.notificationProgress, 100, (int) progress, false);
                remoteViews.setTextViewText(R.id.notificationPercent, "下载" + (int) progress + "%");
                notification.contentView = remoteViews;
                notificationManager.notify(R.string.app_name, notification);
            }
        }

        @Override
        public void onDownloadFailure(Call call, Exception e) {
            e.printStackTrace();
            // On failure only the notification changes: the bar is hidden and the text shows the
            // failure message.
            remoteViews.setViewVisibility(R.id.notificationProgress, View.GONE);
            remoteViews.setTextViewText(R.id.notificationPercent, "下载失败");
            notification.contentView = remoteViews;
            notificationManager.notify(R.string.app_name, notification);
        }

        @Override
        public void onDownloadSuccess(Call call, File file) {
            Logger.i("服务结束1");
            // The notification is removed before the installer opens; installIntent carries
            // NEW_TASK because it is started from a service rather than an activity.
            notificationManager.cancel(R.string.app_name);
            startActivity(installIntent);
            Logger.i("服务结束2");
            stopSelf();
        }
    }
}
