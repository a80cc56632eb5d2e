/*
 * Uploads each media file listed in the start intent to Qiniu storage and sends a local broadcast
 * after each one finishes. onStartCommand stores the post's content, club id, marks, resource type
 * and fee flag, resets the counters, and starts one upload per file with this service as the
 * callback. complete and error each bump uploadSize, and complete also records the returned url.
 * broadcastProgress then sends the counts, the uploaded urls and the stored post fields, and stops
 * the service once uploadSize equals totalSize.
 */
package com.priratec.letukoo.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.res.util.Logger;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.interfaces.IQiniuUploadCallBack;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.QiniuUploader;
import com.qiniu.android.http.ResponseInfo;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 朋友圈发布上传图片、视频文件
 */
public class UploadService extends Service implements IQiniuUploadCallBack {
    private int totalSize;
    /**
     * Number of uploads that have finished, successes and failures both; it equals totalSize once
     * the batch is done.
     */
    private int uploadSize;
    /**
     * Holds only the urls of successful uploads, so its size can be smaller than uploadSize.
     */
    private ArrayList<String> uploadedPaths;
    private String content;
    private long clubId;
    private ArrayList<String> marks;
    private String resType;
    private boolean needFee;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void broadcastProgress(){
        Logger.debug("上传进度：mTotalSize="+totalSize+"----mUploadSize="+uploadSize);
        Intent intent=new Intent(AppConstants.ACTION_UPLOAD_FILE);
        intent.putExtra("total",totalSize);
        intent.putExtra("upload",uploadSize);
        intent.putExtra("content",content);
        intent.putExtra("club_id",clubId);
        intent.putStringArrayListExtra("marks",marks);
        intent.putStringArrayListExtra("paths",uploadedPaths);
        intent.putExtra("resType",resType);
        intent.putExtra("needFee",needFee);
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
        // Each file calls complete or error once, and each of those increments uploadSize once, so
        // the last callback makes the two counts equal.
        if(uploadSize==totalSize){
            //全部上传完成，结束服务
            stopSelf();
        }
    }

    @Override
    public void onProgress(String key, int percent) {

    }

    @Override
    public void complete(String url, ResponseInfo info, JSONObject response) {
        Logger.debug("上传完成");
        uploadedPaths.add(url);
        uploadSize+=1;
        broadcastProgress();
    }

    @Override
    public void error(String url, ResponseInfo info, JSONObject response) {
        Logger.debug("上传失败");
        uploadSize+=1;
        broadcastProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("上传服务关闭");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent or extras, nothing is read and no upload starts.
        if(null==intent) return  super.onStartCommand(intent, flags, startId);

        Bundle extras=intent.getExtras();
        if(null==extras) return  super.onStartCommand(intent, flags, startId);

        ArrayList<PublishResBean> paths=extras.getParcelableArrayList("paths");
        content=extras.getString("content");
        clubId=extras.getLong("club_id");
        marks=extras.getStringArrayList("marks");
        resType=extras.getString("resType");
        needFee=extras.getBoolean("needFee");
        // Reset on each start so urls from an earlier batch are not broadcast again.
        uploadedPaths=new ArrayList<>();


        if(null!=paths){
            totalSize=paths.size();
            uploadSize=0;
            for(PublishResBean image:paths){
                final String path=image.getPath();
                // A fresh UUID per file keeps keys distinct; the key then appends the text from
                // the path's last dot, so /x/a.png becomes feed_img/ plus the UUID plus .png.
                final UUID uuid=UUID.randomUUID();
                // A file with neither a first frame nor a duration is treated as an image; having
                // either one marks it as a video, which changes the key prefix and the token.
                if(TextUtils.isEmpty(image.getVideoFirstFrame()) && TextUtils.isEmpty(image.getDuration())){
                    //普通图片
                    QiniuUploader.getInstance().upload( path,"feed_img/"
                            + uuid + path.substring(path.lastIndexOf(".")), AppConstants.imgToken,this);
                }else{
                    //视频文件
                    QiniuUploader.getInstance().upload( path,"feed_video/"
                            + uuid + path.substring(path.lastIndexOf(".")), AppConstants.videoToken,this);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
