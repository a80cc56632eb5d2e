/*
 * Keeps one app-wide MediaPlayer and a single VideoPlayerView for playing one URL at a time.
 * initPlayerView must run before the setters, since most of them call the view without a null
 * check. play skips a URL that is already current; otherwise it discards the old player and passes
 * a new one from MiscUtils.createMediaPlayer to the view. currentUrl is what lets the same URL be
 * skipped, and stopPlayback and release reset it. release drops the view and the player but keeps
 * the singleton, so initPlayerView is needed again afterwards.
 */
package com.priratec.letukoo.utlis;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.view.VideoPlayerView;

import app.res.util.Logger;

public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private MediaPlayer mediaPlayer;
    private VideoPlayerView playerView;
    private String currentUrl;

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    public void setPlayCallback(VideoPlayerView.VideoPlayCallback callback) {
        playerView.setVideoPlayCallback(callback);
    }

    public void initPlayerView() {
        if (playerView==null) {
            playerView = new VideoPlayerView(BaseApplication.getAppContext());
        }
    }

    public void setVideoMode(int mode) {
        if (playerView != null) {
            playerView.setVideoMode(mode);
        }
    }

    public void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // The player is stopped, and currentUrl cleared, only while it is playing. A paused
            // player keeps its URL, so calling play with the same URL does nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                currentUrl = null;
            }
        }
    }

    public void setPageType(int pageType) {
        playerView.setPageType(pageType);
    }

    public void setProgressBarVisible(boolean show) {
        playerView.setProgressBarShow(show);
    }

    public void setTopLayoutVisibility(int visibility) {
        playerView.setTopLayoutVisibity(visibility);
    }

    public void release() {
        currentUrl = null;
        if (playerView != null) {
            playerView.release();
        }
        // The view is dropped before the player is stopped and released. Setters that reach
        // playerView then need initPlayerView again.
        playerView = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



    public void play(String url, String title) {
        // 当前地址正在播放，就不需要重新播放了
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)) {
            return;
        }
        Logger.debug("播放地址："+url);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A fresh MediaPlayer is built for every new URL instead of reusing the old one.
        // currentUrl is recorded before the view starts playback at position 0.
        mediaPlayer = MiscUtils.createMediaPlayer(BaseApplication.getAppContext());
        currentUrl = url;
        playerView.playVideo(mediaPlayer, url, title, 0, "");
    }


    public void setShowHidden(boolean showHidden) {
        playerView.setShowHidden(showHidden);
    }

    public VideoPlayerView getPlayerView() {
        return playerView;
    }
}
