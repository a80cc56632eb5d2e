/*
 * Bottom sheet that sends the user to the set-wallpaper page for one image of a feed. The static
 * open method builds that request and is also used by other dialogs. Confirming opens the page and
 * reports (position, 3) to the listener. Any button closes the sheet.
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
import com.priratec.letukoo.activity.home.SetWallpaperActivity;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.selvenor.interfaces.DataChangeListener;

/** 把当前图片设为壁纸的弹框，下载图片时回调(position, 3) */
public class WallpaperDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private DataChangeListener listener;
    private int position;
    private int imageIndex;
    private RecommendBean feed;

    public WallpaperDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_style);
        this.activity = activity;
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before a confirm tap does anything; with no bound feed, confirm only closes
     * the sheet.
     */
    public void bind(int position, int imageIndex, RecommendBean feed) {
        this.position = position;
        this.imageIndex = imageIndex;
        this.feed = feed;
    }

    /** 打开设置壁纸页面（下载第imageIndex张图并上报下载） */
    static void open(Activity activity, RecommendBean feed, int imageIndex) {
        // With no images there is nothing to set, so no page is opened.
        if (feed.getImgList() == null || feed.getImgList().isEmpty()) {
            return;
        }
        // The index is clamped into range; with 3 images, 5 becomes 2 and -1 becomes 0.
        ImgBean img = feed.getImgList().get(Math.min(Math.max(imageIndex, 0), feed.getImgList().size() - 1));
        Intent intent = new Intent(BaseApplication.getAppContext(), SetWallpaperActivity.class);
        // The full-size URL, the image's resource id and the feed id are passed to the wallpaper
        // page.
        intent.putExtra("img_url", AppHelper.getImageUrl(img.getSrc()));
        intent.putExtra("img_id", img.getResId());
        intent.putExtra("feedId", feed.getFeedId());
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallpaper_set && feed != null) {
            open(activity, feed, imageIndex);
            if (listener != null) {
                // The callback fires as soon as the page is opened, not when the wallpaper is
                // actually set.
                listener.onDataChange(position, 3);
            }
        }
        // Runs for both buttons, so cancel only closes the sheet.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallpaper);
        findViewById(R.id.wallpaper_set).setOnClickListener(this);
        findViewById(R.id.wallpaper_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
