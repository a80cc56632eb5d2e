/*
 * Bottom sheet of actions for one feed item: share, set wallpaper, download, report and dislike. A
 * caller binds the feed first, either with bindFeed from a list or with bind from a detail page,
 * and then shows the dialog. Share and wallpaper work for anyone. Download, report and dislike
 * first check login. Results go back to the listener: (position, 3) after sharing, and (position,
 * 4) after a successful report or dislike of a list item.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.VipDownloadActivity;
import com.priratec.letukoo.activity.me.vip.Vip2Activity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.selvenor.interfaces.DataChangeListener;

import java.util.HashMap;

/**
 * 动态的更多操作：分享、设为壁纸、下载（VIP）、举报、不感兴趣
 * 分享后回调(position, 3)，列表中的动态举报或不感兴趣后回调(position, 4)
 */
public class MoreDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final boolean video;
    private DataChangeListener listener;
    private ShareUrlDialog shareDialog;
    /**
     * This is the list position after bindFeed, or the image index after bind.
     */
    private int position;
    private int imageIndex;
    private RecommendBean feed;
    /**
     * Only list items report removal, because a detail page has no row to drop.
     */
    private boolean inList;

    public MoreDialog(Activity activity) {
        this(activity, false);
    }

    /** @param video 视频动态：没有壁纸和下载 */
    public MoreDialog(Activity activity, boolean video) {
        super(activity, R.style.dialog_bottom_style);
        this.activity = activity;
        this.video = video;
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /** 列表中的动态，position为列表位置 */
    public void bindFeed(int position, RecommendBean feed) {
        this.position = position;
        // In a list the image index comes from the feed itself.
        this.imageIndex = feed.getIndexImg();
        this.feed = feed;
        this.inList = true;
    }

    /** 详情页的动态，imageIndex为当前图片 */
    public void bind(int imageIndex, RecommendBean feed) {
        // In a detail page the image index also serves as the position passed to the listener.
        this.position = imageIndex;
        this.imageIndex = imageIndex;
        this.feed = feed;
        this.inList = false;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before any action runs, and a tap with no bound feed does nothing
        // more.
        dismiss();
        int id = v.getId();
        if (id == R.id.more_cancel || feed == null) {
            return;
        }
        if (id == R.id.more_share) {
            share();
        } else if (id == R.id.more_wallpaper) {
            WallpaperDialog.open(activity, feed, imageIndex);
        } else if (!AppHelper.redirectToLoginIfNeeded(activity)) {
            if (id == R.id.more_download) {
                download();
            } else if (id == R.id.more_report) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("reason", "内容不适");
                // Reports carry one fixed reason string.
                LetukooApi.reportFeed(feed.getFeedId(), params, removedCallback("已举报，我们会尽快处理"));
            } else if (id == R.id.more_dislike) {
                LetukooApi.dislikeFeed(feed.getFeedId(), removedCallback("将减少此类内容的推荐"));
            }
        }
    }

    private void share() {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(activity);
        }
        // A feed counts as an image set only if its type is IMAGE and it has at least one image;
        // otherwise it is shared as a video.
        boolean image = "IMAGE".equals(feed.getFeedResType()) && feed.getImgList() != null && !feed.getImgList().isEmpty();
        shareDialog.setShareData(
                MyInfoBean.getInstance().getUserName() + (image ? "分享了图集：" : "分享了视频：") + feed.getFeedDesc(),
                null,
                image ? AppHelper.getThumbnailUrl(feed.getImgList().get(Math.min(imageIndex, feed.getImgList().size() - 1)).getSrc())
                        : AppHelper.getVideoUrl(feed.getVideoShowImage()),
                feed.getShareAddr());
        shareDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shareType", "URL");
        // The share is reported to the server with no callback, so its result is ignored.
        LetukooApi.shareFeed(feed.getFeedId(), params, null);
        if (listener != null) {
            // Code 3 is sent after the share sheet opens, whether or not the user finishes
            // sharing.
            listener.onDataChange(position, 3);
        }
    }

    /** 下载原图是VIP服务，非VIP跳转VIP页 */
    private void download() {
        // Non-VIP users get a toast and are sent to the VIP page instead of the download page.
        if (!MyInfoBean.getInstance().isVip()) {
            MiscUtils.showToast("开通VIP后可下载原图");
            activity.startActivity(new Intent(BaseApplication.getAppContext(), Vip2Activity.class));
            return;
        }
        Intent intent = new Intent(BaseApplication.getAppContext(), VipDownloadActivity.class);
        // The whole image list and the feed id go to the download page.
        intent.putParcelableArrayListExtra("img_list", feed.getImgList());
        intent.putExtra("feedId", feed.getFeedId());
        activity.startActivity(intent);
    }

    private ResultCallback removedCallback(final String done) {
        // The position and list flag are captured now, so rebinding the dialog before the response
        // does not change which row is reported.
        final int pos = position;
        final boolean fromList = inList;
        return new ResultCallback() {
            @Override
            public void onResult(boolean ok, String url, Object info) {
                // On failure the info object is shown as the toast text.
                MiscUtils.showToast(ok ? done : String.valueOf(info));
                if (ok && fromList && listener != null) {
                    listener.onDataChange(pos, 4);
                }
            }
        };
    }

    /**
     * The host screen must forward its results here so the share dialog can finish its flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        int[] ids = {R.id.more_share, R.id.more_wallpaper, R.id.more_download, R.id.more_report, R.id.more_dislike, R.id.more_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Run on every show because the bound feed can change between shows. Wallpaper and
        // download show only for image feeds opened without the video flag.
        boolean images = !video && feed != null && "IMAGE".equals(feed.getFeedResType());
        findViewById(R.id.more_wallpaper).setVisibility(images ? View.VISIBLE : View.GONE);
        findViewById(R.id.more_download).setVisibility(images ? View.VISIBLE : View.GONE);
    }
}
