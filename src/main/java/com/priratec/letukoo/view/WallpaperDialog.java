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

/** Sheet offering to set the photo being viewed as wallpaper; reports (position, 3) as the image gets downloaded. */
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

    public void bind(int position, int imageIndex, RecommendBean feed) {
        this.position = position;
        this.imageIndex = imageIndex;
        this.feed = feed;
    }

    /** Opens the wallpaper screen on image imageIndex of the feed (it downloads the image and reports the download). */
    static void open(Activity activity, RecommendBean feed, int imageIndex) {
        if (feed.getImgList() == null || feed.getImgList().isEmpty()) {
            return;
        }
        ImgBean img = feed.getImgList().get(Math.min(Math.max(imageIndex, 0), feed.getImgList().size() - 1));
        Intent intent = new Intent(BaseApplication.getAppContext(), SetWallpaperActivity.class);
        intent.putExtra("img_url", AppHelper.getPlainImageUrl(img.getSrc()));
        intent.putExtra("img_id", img.getResId());
        intent.putExtra("feedId", feed.getFeedId());
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallpaper_set && feed != null) {
            open(activity, feed, imageIndex);
            if (listener != null) {
                listener.onDataChange(position, 3);
            }
        }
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
