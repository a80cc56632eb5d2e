/*
 * Shows one video page of a pager, sharing one player and its view, held by AliPlayerManager, with
 * all pages. initData loads the cover, registers this feed's source and callback with the manager
 * under the feed id, and plays at once if asked. playVideo moves the shared player view into this
 * page's container before starting. The "play" argument also serves as a pending-play flag, so a
 * playVideo call made before the view and data exist is carried out from initData. Player
 * callbacks hide the cover when ready, replay at the end and show a toast on error.
 */
package com.priratec.letukoo.activity.found;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.interfaces.IQiniuVideoPlayerCallBack;
import com.priratec.letukoo.utlis.AliPlayerManager;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;

/**
 * 视频广场（VideoPlay2Activity）的一页：在 AliPlayerManager 的列表播放器里放一条视频，点画面暂停/继续
 */
public class VideoAliFragment extends AbsBaseFragment implements IQiniuVideoPlayerCallBack {
    private RecommendBean feed;
    /**
     * Pause state toggled by taps; playVideo sets it back to false.
     */
    private boolean paused;
    private FrameLayout videoContainer;
    private ImageView coverImage;
    private ImageView pauseImage;

    /**
     * @param play 页面创建好后就播放
     */
    public static VideoAliFragment newInstance(RecommendBean feed, boolean play) {
        VideoAliFragment fragment = new VideoAliFragment();
        Bundle args = new Bundle();
        args.putParcelable("bean", feed);
        args.putBoolean("play", play);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_ali;
    }

    @Override
    public void initView(View view) {
        videoContainer = view.findViewById(R.id.video_ali_container);
        coverImage = view.findViewById(R.id.video_ali_cover);
        pauseImage = view.findViewById(R.id.video_ali_pause);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Arguments are set only by newInstance; a fragment created any other way has none.
        feed = getArguments().getParcelable("bean");
        Glide.with(this).load(AppHelper.getVideoUrl(feed.getVideoShowImage())).into(coverImage);
        AliPlayerManager manager = AliPlayerManager.getInstance();
        manager.initPlayer();
        manager.addVideoSource(AppHelper.getVideoUrl(feed.getVideoSrc()), feed.getFeedId());
        manager.registerCallback(feed.getFeedId(), this);
        // Also true when playVideo was called earlier, since that call stored the flag instead of
        // playing.
        if (getArguments().getBoolean("play")) {
            playVideo();
        }
    }

    /**
     * 播放本页视频；页面还没创建好时，创建好后再播
     */
    public void playVideo() {
        // Before initView and initData have run, the request is kept in the arguments and initData
        // plays it later.
        if (feed == null || videoContainer == null) {
            getArguments().putBoolean("play", true);
            return;
        }
        getArguments().putBoolean("play", false);
        AliPlayerManager manager = AliPlayerManager.getInstance();
        View playerView = manager.getPlayerView();
        // A view can have only one parent, so the shared player view is detached from the previous
        // page and added here at full size; if it is already here, nothing moves.
        if (playerView.getParent() != videoContainer) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            videoContainer.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        paused = false;
        pauseImage.setVisibility(View.GONE);
        manager.playVideo(feed.getFeedId());
    }

    /**
     * 翻到别的页面时暂停
     */
    public void stopPlayback() {
        // Clears any pending play, so a page that is not created yet does not start playing once
        // it is.
        getArguments().putBoolean("play", false);
        AliPlayerManager.getInstance().pause();
    }

    /**
     * 页面的点击（由 VideoPlay2Activity.btnClick 转来）
     */
    public void handleClick(View v) {
        // Only taps on the page layout toggle pause; taps before the feed is loaded are ignored.
        if (v.getId() != R.id.video_ali_layout || feed == null) {
            return;
        }
        paused = !paused;
        if (paused) {
            AliPlayerManager.getInstance().pause();
        } else {
            AliPlayerManager.getInstance().start();
        }
        pauseImage.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feed != null) {
            AliPlayerManager.getInstance().unregisterCallback(feed.getFeedId());
        }
        // With the container nulled, a later playVideo on this instance stores a pending flag
        // instead of touching a dead view.
        videoContainer = null;
    }

    @Override
    public void onPrepared() {
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion() {
        // 循环播放
        AliPlayerManager.getInstance().replay();
    }

    @Override
    public void onError(int i) {
        MiscUtils.showToast(getString(R.string.recomm_prefecture_video_erro));
    }

    @Override
    public void onTouch() {
    }

    @Override
    public void onScroll(boolean isFinish) {
    }
}
