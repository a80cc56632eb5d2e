/*
 * Shows one image full screen in a zoomable PhotoView and reports gestures to the host activity,
 * which initView casts to IDataChangeListener. newInstance stores the path under the "filepath"
 * argument; initView sets up the view, listeners and Glide options, then initData reads the path
 * and calls loadImage, which uses those options. Long press, tap, a fast downward fling and an
 * upward drag each call onDataChange with a different argument or overload, so the host can tell
 * them apart.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.Logger;
import app.res.util.ScreenUtils;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.selvenor.interfaces.IDataChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.interfaces.IScrollListener;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.view.photoview.PhotoView;
import com.priratec.letukoo.view.photoview.PhotoViewHelper;

public class ImageViewPagerFragment extends AbsBaseFragment implements View.OnLongClickListener, PhotoViewHelper.OnViewTapListener, PhotoViewHelper.OnSingleFlingListener,IScrollListener {
    private PhotoView photoView;
    /**
     * The host activity itself; the cast in initView fails if the activity does not implement
     * IDataChangeListener.
     */
    private IDataChangeListener listener;
    private String imagePath;
    private RequestOptions requestOptions;
    public static ImageViewPagerFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("filepath", path);
        ImageViewPagerFragment fg = new ImageViewPagerFragment();
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public void initView(View v) {
        photoView = v.findViewById(R.id.image_pager_photoview);
        listener = (IDataChangeListener) activity;
        // Zoom is capped at four times the fitted size.
        photoView.setMaximumScale(4.0f);
        photoView.setOnLongClickListener(this);
        photoView.setOnViewTapListener(this);
        photoView.setOnSingleFlingListener(this);
        photoView.setScrollListener(this);
        // The cast requires a LinearLayout parent; the view is forced to the full screen size, not
        // the container size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        params.height = ScreenUtils.getScreenHeight(BaseApplication.getAppContext());
        photoView.setLayoutParams(params);
        // Decodes in full ARGB_8888 colour, caches every stage on disk, shows black while loading
        // or on error, and requests at high priority.
        requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.black).error(R.color.black).priority(Priority.HIGH);
    }

    /**
     * 加载图片
     */
    public void loadImage() {
        // Needs requestOptions and photoView from initView; the stored path is turned into a URL
        // by AppHelper before loading.
        Logger.debug("图片地址："+imagePath);
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getImageUrl(imagePath))
                .apply(requestOptions)
                .into(photoView);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (photoView != null) {
            // Listeners are cleared before the view reference is dropped so the view no longer
            // calls back into this fragment.
            photoView.setOnSingleFlingListener(null);
            photoView.setOnViewTapListener(null);
            photoView.setOnLongClickListener(null);
            photoView = null;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press sends 1 through the one-argument call; returning false leaves the event
        // unconsumed.
        if (listener != null) {
            listener.onDataChange(Integer.valueOf(1));
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Absolute horizontal and vertical distances between the fling's start and end points, in
        // pixels.
        float disX = Math.abs(e1.getX() - e2.getX());
        float disY = Math.abs(e1.getY() - e2.getY());
        Logger.debug("onFling==" + velocityY + "-----disX=" + disX + "---disY="+disY);
        // Requires a mostly vertical, fast downward fling: disX 40, disY 300 and velocityY 4500
        // calls the two-argument overload, while velocityY 2500 or any upward fling does nothing.
        if (disY > disX && velocityY > 3000) {
            if (listener != null) {
                listener.onDataChange(null, null);
            }
        }
        return false;
    }

    @Override
    public void initData(Bundle bd) {
        if (getArguments() != null) {
            // An empty string is used when the key is absent; nothing loads when the fragment has
            // no arguments at all.
            imagePath = getArguments().getString("filepath", "");
            loadImage();
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        Logger.debug("点击");
        if (listener != null) {
            // A tap sends 2, while a long press sends 1.
            listener.onDataChange(2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_pager;
    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
        // y is the drag distance since the previous event; a finger moving up from 800 to 760
        // gives 40, which passes the 30 pixel threshold and calls the three-argument overload.
        if (y > 0 && e1.getY() - e2.getY() > 30) {
            if (listener != null) {
                listener.onDataChange(1, true, null);
            }
        }
    }

}
