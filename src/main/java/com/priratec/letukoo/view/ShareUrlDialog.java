/*
 * Bottom dialog that shares a titled link through the WeChat, QQ and Sina helpers; setShareData
 * must run before any tap. Each platform tap first resolves an image into localPath in
 * downloadAndShare: a cached file, a fresh download, or the remote URL if the download fails.
 * handleClick then calls the matching helper and dismisses. QQ and Sina results arrive through
 * onActivityResult, which the host activity forwards.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.QqShareHelper;
import com.priratec.letukoo.utlis.SinaShareHelper;
import com.priratec.letukoo.utlis.WxShareHelper;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import app.res.util.FileUtils;
import app.res.util.Logger;
import app.http.FileDownloadHandler;
import app.http.HttpClient;

import java.io.File;

import okhttp3.Call;

public class ShareUrlDialog extends Dialog implements View.OnClickListener {

    private TextView wxCircleBtn;
    private TextView wxBtn;
    private TextView qqBtn;
    private TextView qzoneBtn;
    private TextView sinaBtn;
    private TextView cancelBtn;

    private String shareTitle;
    private String shareDesc;
    private String shareAddr;
    private String imgUrl;
    /**
     * Image handed to the helpers: a local file path after a cache hit or download, or the remote
     * imgUrl after a failed download. It is left unchanged when imgUrl is empty.
     */
    private String localPath;

    private WxShareHelper wxHelper;
    private QqShareHelper qqHelper;
    private SinaShareHelper sinaHelper;
    private Activity activity;

    public ShareUrlDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_style);
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Cancel skips the image lookup and closes at once.
        if (v == cancelBtn) {
            dismiss();
            return;
        }
        // Every other tap passes its view id through the image lookup, which calls handleClick
        // once the image is resolved.
        downloadAndShare(v.getId());
    }


    private void handleClick(int id) {
        switch (id) {
            case R.id.share_url_cancel:
                dismiss();
                break;

            case R.id.share_url_wx_circle:
                shareWx(true);
                break;

            case R.id.share_url_wx:
                shareWx(false);
                break;

            case R.id.share_url_qq:
                shareQq(false);
                break;

            case R.id.share_url_qzone:
                shareQq(true);
                break;

            case R.id.share_url_sina:
                shareSina();
                break;

        }
        // Runs after every case, so each share tap closes the dialog.
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_url);
        wxCircleBtn = findViewById(R.id.share_url_wx_circle);
        wxBtn = findViewById(R.id.share_url_wx);
        qqBtn = findViewById(R.id.share_url_qq);
        qzoneBtn = findViewById(R.id.share_url_qzone);
        sinaBtn = findViewById(R.id.share_url_sina);
        cancelBtn = findViewById(R.id.share_url_cancel);

        cancelBtn.setOnClickListener(this);
        wxCircleBtn.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        qzoneBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void shareWx(boolean flag) {
        if (wxHelper == null) {
            wxHelper = new WxShareHelper(activity);
        }
        wxHelper.share(WXMediaMessage.IMediaObject.TYPE_URL, shareTitle, shareDesc, shareAddr, localPath, flag);
    }

    private void shareQq(boolean flag) {
        if (qqHelper == null) {
            qqHelper = new QqShareHelper(activity, this);
        }
        qqHelper.share(WXMediaMessage.IMediaObject.TYPE_URL, shareTitle, shareDesc, shareAddr, localPath, flag);
    }

    public void setShareData(String shareTitle, String shareDesc, String imgUrl, String shareAddr) {
        Logger.debug("分享地址：" + shareAddr);
        this.shareTitle = shareTitle;
        // TextUtils.isEmpty treats null and "" alike, so either one gets the fixed default
        // description.
        this.shareDesc = TextUtils.isEmpty(shareDesc) ? "每个人都是生活的艺术家\n下载乐图客APP，分享美图赚收益" : shareDesc;
        this.imgUrl = imgUrl;
        this.shareAddr = shareAddr;
    }


    private void shareSina() {
        if (sinaHelper == null) {
            sinaHelper = new SinaShareHelper(activity);
        }
        // Sina takes an empty string in the last position, where the WeChat and QQ calls take the
        // boolean target flag.
        sinaHelper.share(WXMediaMessage.IMediaObject.TYPE_URL, shareTitle, shareDesc, shareAddr, localPath, "");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHelper != null) {
            qqHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (sinaHelper != null) {
            sinaHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Uses the cached image if present, otherwise downloads it first; falls back to the remote URL on failure
    private void downloadAndShare(final int viewId) {
        // Both stay null when imgUrl is empty.
        String fileName = null;
        String filePath = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            FileUtils.createDir(AppConstants.IMAGE_PATH);
            filePath = AppConstants.IMAGE_PATH + fileName;
        }

        // A cache hit shares straight away, with no network request.
        if (FileUtils.exists(filePath)) {
            localPath = filePath;
            handleClick(viewId);
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                HttpClient.getInstance().download(imgUrl, new FileDownloadHandler(AppConstants.IMAGE_PATH, fileName) {
                    @Override
                    public void onProgress(float progress, long total) {
                        Logger.debug("进度：" + progress);
                    }

                    @Override
                    public void onDownloadFailure(Call call, Exception e) {
                        // On failure the remote URL itself is passed on, so the share still goes
                        // ahead.
                        localPath = imgUrl;
                        handleClick(viewId);
                    }

                    @Override
                    public void onDownloadSuccess(Call call, File file) {
                        // The downloaded file's absolute path is used, and the next tap finds that
                        // file through the exists check.
                        localPath = file.getAbsolutePath();
                        Logger.debug("路径：" + localPath);
                        handleClick(viewId);
                    }
                });
            } else {
                // With no image URL, the share proceeds with localPath unchanged.
                handleClick(viewId);
            }
        }
    }
}
