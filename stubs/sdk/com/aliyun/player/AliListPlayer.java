// Stand-in for the Aliyun player's com.aliyun.player.AliListPlayer (plain stand-in: the real Aliyun player SDK is
// not served by any registry here). It keeps the sources it is given and answers moveTo through the listeners, on
// the main looper as the real player does: onPrepared for a known uid, onError for an unknown one. Nothing is
// fetched, decoded or drawn, so the rendering and buffering settings are only taken.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

public class AliListPlayer implements IPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> sources = new HashMap<>();
    private String currentUid = "";
    private PlayerConfig config = new PlayerConfig();
    private boolean released;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    public void setPreloadCount(int count) {
    }

    public void setScaleMode(ScaleMode mode) {
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public void enableLog(boolean enable) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void redraw() {
    }

    public void addUrl(String url, String uid) {
        sources.put(uid, url);
    }

    public void removeSource(String uid) {
        sources.remove(uid);
    }

    /** Removes every source. */
    public void clear() {
        sources.clear();
        currentUid = "";
    }

    public String getCurrentUid() {
        return currentUid;
    }

    /** Switches to the source of uid and prepares it. */
    public void moveTo(final String uid) {
        if (!sources.containsKey(uid)) {
            final ErrorInfo error = new ErrorInfo();
            error.setMsg("no source for uid " + uid);
            post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(error);
                    }
                }
            });
            return;
        }
        currentUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null && uid.equals(currentUid)) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seekTo(long position) {
    }

    public void reset() {
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        videoSizeChangedListener = null;
    }

    private void post(Runnable r) {
        if (!released) {
            mainHandler.post(r);
        }
    }
}
