package com.priratec.letukoo.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** Holder of the surface the list video player (AliPlayerManager) draws on; moved from item to item. */
public class VideoPlayerAliView extends FrameLayout {
    private SurfaceView videoView;

    public VideoPlayerAliView(Context context) {
        super(context);
        videoView = new SurfaceView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    /** Takes the view out of its item and drops the surface. */
    public void release() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        videoView = null;
    }
}
