/*
 * A frame holding one full-size SurfaceView for video output, which can be detached from its
 * current parent and released.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** 列表视频播放（AliPlayerManager）的画面，在item间移动 */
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

    /** 从item中移除并释放画面 */
    public void release() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        // After release getVideoView returns null, so a released view must not be reused.
        videoView = null;
    }
}
