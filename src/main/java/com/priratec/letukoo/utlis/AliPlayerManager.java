/*
 * Keeps one shared AliListPlayer and one VideoPlayerAliView for a list of videos, with player
 * events routed to a per-video callback. Callers run initPlayer first, then addVideoSource and
 * registerCallback for each item under the same numeric id, then playVideo(id). That id is turned
 * into a string and used as the player's source key. playVideo records currentId, and onPrepared
 * and onCompletion use it to look up the callback to notify. releasePlayer tears everything down
 * and clears the singleton, so the next getInstance builds a fresh manager that needs initPlayer
 * again.
 */
package com.priratec.letukoo.utlis;

import android.view.SurfaceHolder;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.interfaces.IQiniuVideoPlayerCallBack;
import com.priratec.letukoo.view.VideoPlayerAliView;

import java.util.HashMap;
import java.util.Map;

import app.res.util.FileUtils;
import app.res.util.Logger;

/**
 * 阿里云列表视频播放器
 * 用单例
 *
 */
public class AliPlayerManager implements IPlayer.OnCompletionListener, IPlayer.OnErrorListener,
    IPlayer.OnPreparedListener, IPlayer.OnVideoSizeChangedListener, IPlayer
    .OnInfoListener {
    /**
     * Set back to null by releasePlayer, so getInstance can hand out a new manager after a
     * release.
     */
    private static AliPlayerManager instance;
    private AliListPlayer listPlayer;
    private VideoPlayerAliView playerView;

    /**
     * Maps each video id to the listener that onPrepared and onCompletion notify. It is created
     * lazily by registerCallback, so it stays null until the first registration.
     */
    private HashMap<Long, IQiniuVideoPlayerCallBack> callbacks;
    private long currentId;  // 当前播放的视频id
    private IQiniuVideoPlayerCallBack currentCallback;

    public static AliPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AliPlayerManager.class) {
                if (instance == null) {
                    instance = new AliPlayerManager();
                }
            }

        }
        return instance;
    }

    public void initPlayer() {
        FileUtils.createDir(AppConstants.CACHE_PATH);
        // Building the player only when one of the pair is missing makes repeated calls cheap. The
        // cache directory above is still ensured on every call.
        if (playerView == null ||
            listPlayer == null) {
            listPlayer = AliPlayerFactory.createAliListPlayer(BaseApplication
                .getAppContext());
            // 设置预加载实例个数
            listPlayer.setPreloadCount(3);
            listPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);

            // Caches up to 200 MB under AppConstants.CACHE_PATH and skips any single file longer
            // than 100 seconds.
            CacheConfig cacheConfig = new CacheConfig();
            //开启缓存功能
            cacheConfig.mEnable = true;
            //能够缓存的单个文件最大时长。超过此长度则不缓存
            cacheConfig.mMaxDurationS = 100;
            //缓存路径
            cacheConfig.mDir = AppConstants.CACHE_PATH;
            //缓存大小，单位MB
            cacheConfig.mMaxSizeMB = 200;
            listPlayer.setCacheConfig(cacheConfig);
            listPlayer.enableHardwareDecoder(true);
            // The config is edited on a copy from getConfig and only takes effect through
            // setConfig. Timeout and buffer values are in milliseconds: 5000 ms network timeout
            // with 3 retries, 500 ms buffered before starting, and a 50000 ms buffer ceiling.
            PlayerConfig config = listPlayer.getConfig();
            config.mNetworkTimeout = 5000;
            config.mNetworkRetryCount = 3;
            config.mMaxBufferDuration = 50000;
            config.mHighBufferDuration = 3000;
            config.mStartBufferDuration = 500;
            listPlayer.setConfig(config);
            listPlayer.setAutoPlay(true);
            listPlayer.enableLog(false);
            // This manager is the single listener for the five events it implements. Per-video
            // dispatch happens inside those handlers.
            listPlayer.setOnCompletionListener(this);
            listPlayer.setOnErrorListener(this);
            listPlayer.setOnPreparedListener(this);
            listPlayer.setOnVideoSizeChangedListener(this);
            listPlayer.setOnInfoListener(this);
            playerView = new VideoPlayerAliView(BaseApplication.getAppContext());

            // Ties the player's output to the view's surface lifetime. It binds the display on
            // create, redraws on size or format change, and detaches on destroy so the player
            // never renders into a dead surface.
            playerView.getVideoView().getHolder().addCallback(new SurfaceHolder
                .Callback2
                () {
                @Override
                public void surfaceRedrawNeeded(SurfaceHolder holder) {

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int
                    width, int height) {
                    listPlayer.redraw();
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    listPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    listPlayer.setDisplay(null);
                }
            });
        }
    }

    public void pause() {
        if (listPlayer != null) {
            listPlayer.pause();
        }
    }

    public void replay() {
        if (listPlayer != null) {
            // Rewinds to the start of the current source before resuming, so playback restarts
            // from zero rather than continuing.
            listPlayer.seekTo(0);
            listPlayer.start();
        }
    }

    /**
     * 销毁播放器
     */
    public void releasePlayer() {
        // The order is: remove each registered id as a source, clear the list, reset, then release
        // the native player. Only ids with a registered callback are removed one by one here.
        if (listPlayer != null) {
            if (callbacks != null) {
                for (Map.Entry<Long, IQiniuVideoPlayerCallBack> entry : callbacks
                    .entrySet()) {
                    listPlayer.removeSource(String.valueOf(entry.getKey()));
                }
            }
            listPlayer.clear();
            listPlayer.reset();
            listPlayer.release();
        }

        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        currentCallback = null;
        // Clearing the singleton means any later getInstance builds a new manager whose player and
        // view start out null.
        instance = null;
    }

    /**
     * 开始播放
     */
    public void start() {
        if (listPlayer != null) {
            listPlayer.start();
        }
    }

    public void stop() {
        if (listPlayer != null) {
            listPlayer.stop();
        }
    }

    @Override
    public void onCompletion() {
        Logger.debug("播放完成");
        // Resolves the listener for the id last chosen by playVideo. A video with no registered
        // callback is skipped silently.
        currentCallback = callbacks.get(currentId);
        if (currentCallback != null) {
            currentCallback.onCompletion();
        }

    }

    @Override
    public void onError(ErrorInfo errorInfo) {

        Logger.debug("播放错误：" + errorInfo.getMsg());
    }

    @Override
    public void onInfo(InfoBean infoBean) {

    }

    @Override
    public void onPrepared() {
        Logger.debug("准备好了");
        // The same currentId lookup as completion. With auto-play on, preparation is followed by
        // playback without an explicit start call.
        currentCallback = callbacks.get(currentId);
        if (currentCallback != null) {
            currentCallback.onPrepared();
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {

    }

    /**
     * 添加视频源
     *
     * @param url 视频地址
     * @param uid 数据id
     */
    public void addVideoSource(String url, long uid) {
        // The numeric id becomes the source's string key. playVideo and releasePlayer use that
        // same key to move to or remove the source, so the two must stay in step.
        listPlayer.addUrl(url, String.valueOf(uid));
    }

    /**
     * 播放视频
     *
     * @param uid 视频id
     */
    public void playVideo(long uid) {
        // If the requested id is already the player's current source, playback is simply resumed.
        // Otherwise moveTo switches sources, and only in that case is currentId updated for event
        // routing.
        if (listPlayer.getCurrentUid().equals(String.valueOf(uid))) {
            listPlayer.start();
        } else {
            listPlayer.moveTo(String.valueOf(uid));
            currentId = uid;
        }
    }

    /**
     * 注册回调
     *
     * @param key uid
     * @param cb  回调
     */
    public void registerCallback(long key, IQiniuVideoPlayerCallBack cb) {
        // The map is created on first use. Registering an id again replaces its earlier callback.
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(key, cb);
    }

    public VideoPlayerAliView getPlayerView() {
        return playerView;
    }


    /**
     * 移除回调
     *
     * @param key uid
     */
    public void unregisterCallback(long key) {
        if (callbacks != null) {
            if (callbacks.containsKey(key)) {
                callbacks.remove(key);
            }

        }

    }
}
