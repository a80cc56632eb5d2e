/*
 * Wraps a MediaPlayer that draws into a TextureView surface, with a top bar (title, back, right
 * button), a bottom bar (pause, seek bar, time, shrink) and a replay button laid over it.
 * playVideo stores the URL and start position and takes the given player. Preparation starts once
 * the surface exists, either at once or from onSurfaceTextureAvailable, and onPrepared then seeks,
 * starts, arms the auto-hide and starts a one-second Timer. The Timer posts messages to the
 * handler, whose callback refreshes the time text and seek bar, while the delayed hide message and
 * touches both call toggleControlsVisibility. User actions and playback events go out through
 * VideoPlayCallback, and release stops the timer and drops the handler and surface.
 */
package com.priratec.letukoo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import app.res.util.Logger;
import app.res.util.TimeFormatter;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("AccessStaticViaInstance")
@SuppressLint("SetTextI18n")
public class VideoPlayerView extends RelativeLayout implements TextureView.SurfaceTextureListener,View.OnClickListener {

    /**
     * Delay in ms before the hide message fires after the controls are shown or playback restarts.
     */
    private int hideDelayMillis = 3000;
    /**
     * Period in ms of the progress Timer; each tick posts one updateProgressMsg.
     */
    private int progressIntervalMillis = 1000;
    private int videoWidth, videoHeight;
    /**
     * Message codes for the handler below; the two differ so removeMessages can cancel one kind
     * without touching the other.
     */
    private int hideControlsMsg = 0x0a;
    private int updateProgressMsg = 0x0b;
    /**
     * Decides whether touches on the video are consumed (PAGE_TYPE_PLAY) or passed on to parent
     * views.
     */
    private int pageType = AppConstants.PAGE_TYPE_LIST;
    /**
     * Built from the TextureView's SurfaceTexture once it is available and null until then;
     * playVideo and setBottomLayoutVisibility use it to tell whether the view is ready.
     */
    private Surface surface = null;
    /**
     * Last buffering percentage reported by the player, drawn as the seek bar's secondary
     * progress.
     */
    private int bufferPercent = 0;
    private Timer progressTimer;
    private TimerTask progressTask;
    private String videoUrl;
    /**
     * Position in ms to seek to when preparation completes; 0 means play from the start.
     */
    private int seekStartPosition = 0;
    /**
     * Most recently started show or hide animation, kept so release can cancel it.
     */
    private Animation controlAnimation;

    /**
     * Scale mode read by applyVideoScale: 1 fills and crops, 2 fits inside, and any other value
     * sets no transform, so the TextureView stretches the frame to its bounds.
     */
    public int videoMode = 0;
    /**
     * When false, toggleControlsVisibility does nothing; completion clears it and replay sets it
     * again.
     */
    private boolean showHidden = true;
    /**
     * True keeps the bottom bar out of toggling; progress, time and seek handling also return
     * early while it is set.
     */
    private boolean bottomLayoutHidden = false;
    /**
     * True keeps the top bar out of toggling.
     */
    private boolean topLayoutHidden = false;
    private MediaPlayer mediaPlayer;
    private TextureView videoTextureView;
    private View loadingView;
    private LinearLayout topLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView rightButton;
    private LinearLayout bottomLayout;
    private ImageView pauseButton;
    private SeekBar progressSeekBar;
    private TextView timeView;
    private ImageView shrinkButton;
    private ImageView replayButton;

    private VideoPlayCallback playCallback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A progress tick notifies the callback first and then refreshes the time text and
            // seek bar; the hide message flips the controls, which hides the bars when they are
            // showing.
            if (msg.what == updateProgressMsg) {
                if (playCallback != null)
                    playCallback.onProgressTick();
                updateTimeText();
                updateProgress();
            } else if (msg.what == hideControlsMsg){
                toggleControlsVisibility();
            }
            return true;
        }
    });

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN toggles the controls, so one tap flips them once rather than on
            // every move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControlsVisibility();
                if (playCallback != null)
                    playCallback.onTouch();
            }
            // Returning true consumes the gesture on the play page; on other pages false lets
            // parent views still receive it.
            return pageType == AppConstants.PAGE_TYPE_PLAY;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.i("OnInfoListener", mp.isPlaying() + ",what " + what + ",extra " + extra);
            // Buffering start shows the spinner on a transparent background so the video stays
            // visible behind it; buffering end and the first rendered frame hide it. Other codes
            // return false to report them as not handled.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (loadingView.getVisibility() == GONE) {
                        loadingView.setBackgroundResource(android.R.color.transparent);
                        loadingView.setVisibility(VISIBLE);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
                        loadingView.setVisibility(GONE);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (loadingView.getVisibility() == VISIBLE) {
                        loadingView.setVisibility(GONE);
                    }
                    break;
                default:
                    return false;

            }
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            Log.e("OnPreparedListener", "mp-" + mp.isPlaying());
            // The saved start position is applied before start, so playback begins there rather
            // than at 0.
            if (seekStartPosition > 0) {
                mediaPlayer.seekTo(seekStartPosition);
            }
            mediaPlayer.start();
            resetHideDelay();
            startProgressTimer();
            // A non-positive duration, as MediaPlayer reports when the length is unknown, leaves
            // the bottom bar as it was.
            if (mediaPlayer.getDuration() > 0) {
                setBottomLayoutVisibility(VISIBLE);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops ticks and drops any queued hide or progress message so nothing redraws the
            // finished state; showHidden is then cleared, freezing the controls while the replay
            // button is shown.
            stopProgressTimer();
            cancelHideMessages();
            showHidden = false;
            replayButton.setVisibility(VISIBLE);
            if (playCallback != null)
                playCallback.onPlayCompleted();
            if (topLayout.getVisibility() == VISIBLE) {
                toggleControlsVisibility();
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.i("1111", "mp-" + percent);
            // Stored only; updateProgress copies it to the secondary progress on the next tick.
            bufferPercent = percent;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Reads the real frame size from the player and rescales so the chosen videoMode works
            // with it.
            videoHeight = mediaPlayer.getVideoHeight();
            videoWidth = mediaPlayer.getVideoWidth();
            applyVideoScale();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The error text is looked up only while the view is attached to a window. Returning
            // true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            if (getWindowToken() != null) {
                String text = getContext().getResources().getString(R.string.recomm_prefecture_video_erro);
                Log.e("mErrorListener", text + ",what= " + what + "---extra=" + extra);
            }
            return true;
        }
    };

    public VideoPlayerView(Context context) {
        this(context,null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns 0 while no player is set, such as before playVideo or after an exception in
     * updateProgress released it.
     */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public TextureView getSuperVideoView() {
        return videoTextureView;
    }

    public ImageView getTopRightView() {
        return rightButton;
    }

    @Override
    public void onClick(View v) {
        // Back, right and shrink only forward to the callback; pause toggles between pausing and
        // resuming based on the player's current state and swaps the icon; replay restarts from 0.
        switch (v.getId()) {
            case R.id.video_play_back:
                if (playCallback != null)
                    playCallback.onBack();
                break;
            case R.id.video_play_right:
                if (playCallback != null)
                    playCallback.onRight();
                break;
            case R.id.video_play_replay:
                replay();
                break;
            case R.id.video_play_pause:
                // Ignores taps while no player is set.
                if (mediaPlayer == null) return;
                if (mediaPlayer.isPlaying()) {
                    pauseButton.setImageResource(R.mipmap.video);
                    pausePlayback();
                } else {
                    pauseButton.setImageResource(R.mipmap.biz_video_pause);
                    playOrResume(true);
                }
                break;
            case R.id.video_play_shrink:
                if (playCallback != null)
                    playCallback.onShrink();
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int i, int j) {
        // A playVideo call that came earlier only stored its arguments; preparation continues here
        // now that a surface exists.
        surface = new Surface(surfacetexture);
        prepareMediaPlayer();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        // Returning false tells the TextureView that the listener, not the view, is responsible
        // for releasing the SurfaceTexture.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int i, int j) {
        // Recomputes the transform because both scale modes depend on this view's current width
        // and height.
        applyVideoScale();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
    }

    /**
     * Unlike setBottomLayoutVisibility, this works before the surface exists, and it keeps the bar
     * out of toggling.
     */
    public void setBottomLayoutGone() {
        bottomLayout.setVisibility(GONE);
        bottomLayoutHidden = true;
    }

    public void setBottomLayoutVisibility(int visibility) {
        // Calls made before the surface exists are ignored.
        if (surface == null)
            return;
        // Any value other than VISIBLE, INVISIBLE included, is treated as GONE and sets
        // bottomLayoutHidden.
        if (visibility == VISIBLE) {
            bottomLayout.setVisibility(VISIBLE);
            bottomLayoutHidden = false;
        } else {
            bottomLayout.setVisibility(GONE);
            bottomLayoutHidden = true;
        }
    }

    public void setProgressBarShow(boolean show) {

    }

    public void setFullScreen() {
        // Only the shrink button icon changes and layout is requested; this view's own size is not
        // changed here.
        shrinkButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.biz_video_shrink));
        videoTextureView.requestLayout();
    }

    public void setNormalScreen() {
        shrinkButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.biz_video_expand));
        videoTextureView.requestLayout();
    }

    public void setPageType(int type) {
        pageType = type;
    }

    /**
     * Passing false stops both touch and timer driven toggling of the controls.
     */
    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void setShrinkVisibility(int visibility) {
        shrinkButton.setVisibility(visibility);
    }

    public void setTopLayoutVisibity(int visibility) {
        // As with the bottom bar, any value other than VISIBLE keeps the top bar out of toggling.
        topLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            topLayoutHidden = false;
        } else {
            topLayoutHidden = true;
        }
    }

    /**
     * 视频画面缩放模式
     *
     * @param mode 1 为填充(视频画面超出控件部分看不到), 2 为完整显示
     */
    public void setVideoMode(int mode) {
        // Stored only; it takes effect at the next applyVideoScale, for example on the next size
        // change.
        videoMode = mode;
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        playCallback = callback;
    }

    public void release() {
        // Button images are released through MiscUtils with their parent layouts, then any running
        // control animation is cancelled and cleared.
        MiscUtils.recycleImageView(backButton, topLayout);
        MiscUtils.recycleImageView(rightButton, topLayout);
        MiscUtils.recycleImageView(pauseButton, bottomLayout);
        MiscUtils.recycleImageView(shrinkButton, bottomLayout);

        if(controlAnimation != null) {
            controlAnimation.cancel();
        }
        topLayout.clearAnimation();
        bottomLayout.clearAnimation();
        controlAnimation = null;

        // The timer is stopped before the handler is nulled; later Timer ticks and animation ends
        // check for a null handler and then skip their messages.
        stopProgressTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // The Surface is released here, while the MediaPlayer itself is left untouched.
        if (surface != null)
            surface.release();
        surface = null;
        playCallback = null;
        videoTextureView.destroyDrawingCache();
        videoTextureView = null;
        progressSeekBar = null;
        loadingView = null;

    }

    /**
     * Used both for a first start and for re-attaching a player to a newly available surface.
     */
    private void prepareMediaPlayer() {
        try {
            // A player is created here only when playVideo was given none.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // Listeners and the current surface are set on every call, so a player passed in from
            // outside reports to this view and draws into its surface.
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // A player that is already playing is only re-attached: its size is read, the scale
            // mode applied and the spinner hidden, without touching the data source.
            if (mediaPlayer.isPlaying()) {
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();

                if (videoMode == 2) {
                    fitVideoInside();
                } else if (videoMode == 1) {
                    fillVideoArea();
                }
                loadingView.setVisibility(GONE);
            } else {
                // Otherwise the URL is set and preparation runs asynchronously, with onPrepared
                // taking over; any exception here is only printed.
                mediaPlayer.setDataSource(videoUrl);
                // 异步准备处理
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns toggling back on after completion turned it off, then restarts the hide countdown and
     * progress ticks before seeking to 0 and starting.
     */
    private void replay() {
        showHidden = true;
        resetHideDelay();
        startProgressTimer();
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        replayButton.setVisibility(GONE);
    }

    private void resetHideDelay() {
        if (handler != null) {
            // Removing the pending message first keeps at most one hide scheduled, so each call
            // restarts the 3000 ms countdown instead of adding a second one.
            handler.removeMessages(hideControlsMsg);
            handler.sendEmptyMessageDelayed(hideControlsMsg, hideDelayMillis);
        }
    }

    private void startProgressTimer() {
        // Stopping first keeps a single Timer alive. A delay of 0 gives an immediate tick, then
        // one every 1000 ms, each posted to the handler.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null)
                    handler.sendEmptyMessage(updateProgressMsg);
            }
        };
        progressTimer.schedule(progressTask, 0, progressIntervalMillis);
    }

    /**
     * Flips each bar that is not kept out: a visible bar slides out and becomes GONE when its
     * animation ends, and a hidden bar becomes visible and slides in. Showing the bottom bar
     * schedules the auto-hide; the top bar schedules it only when the bottom bar is kept out, so
     * one hide message serves both. Nothing happens when showHidden is false or both bars are kept
     * out.
     */
    private void toggleControlsVisibility() {
        if (!showHidden||(topLayoutHidden&&bottomLayoutHidden)) return;
        if (!topLayoutHidden) {
            if (topLayout.getVisibility() == VISIBLE) {
                // GONE is set only at animation end, so the bar stays on screen while it slides
                // out; the pending hide message is dropped then because the bar is already gone.
                controlAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.anim_exit_from_top);
                controlAnimation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        topLayout.setVisibility(GONE);
                        if (handler != null)
                            handler.removeMessages(hideControlsMsg);
                    }
                });
                topLayout.startAnimation(controlAnimation);
            } else {
                // clearAnimation removes whatever animation the bar still had before the enter
                // animation starts.
                topLayout.setVisibility(VISIBLE);
                topLayout.clearAnimation();
                controlAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.anim_enter_from_top);
                topLayout.startAnimation(controlAnimation);
            }
            if (bottomLayoutHidden)
                resetHideDelay();
        }
        if (!bottomLayoutHidden) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                controlAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.anim_exit_from_bottom);
                controlAnimation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(GONE);
                        if (handler != null)
                            handler.removeMessages(hideControlsMsg);
                    }
                });
                bottomLayout.startAnimation(controlAnimation);
            } else {
                bottomLayout.setVisibility(VISIBLE);
                bottomLayout.clearAnimation();
                controlAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.anim_enter_from_bottom);
                bottomLayout.startAnimation(controlAnimation);
                resetHideDelay();
            }
        }
    }

    private void refreshLayout() {
        // requestLayout measures the tree again and invalidate redraws it; playVideo calls this
        // while the surface is not yet available.
        requestLayout();
        invalidate();
    }

    private void cancelHideMessages() {
        // Removes both message kinds so neither a pending auto-hide nor an already queued progress
        // tick runs after pause or completion.
        handler.removeMessages(hideControlsMsg);
        handler.removeMessages(updateProgressMsg);
    }

    private void stopProgressTimer() {
        // Cancelling the Timer stops future runs; both fields are nulled so startProgressTimer and
        // release can call this any number of times.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * 更新进度条
     *
     */
    private void updateProgress() {
        // The position becomes a percent: at 45000 ms of 180000 ms, 45000*100/180000 = 25. A zero
        // duration skips the update, and the result is clamped to 0..100 in case the position lies
        // outside 0..duration.
        if (bottomLayoutHidden) return;
        if (mediaPlayer == null) return;

        try {
            int duration = mediaPlayer.getDuration();
            int curPosition = mediaPlayer.getCurrentPosition();

            if (duration != 0) {
                int position = curPosition * 100 / duration;
                if (position < 0) {
                    position = 0;
                }

                if (position > 100) {
                    position = 100;
                }

                progressSeekBar.setProgress(position);
                progressSeekBar.setSecondaryProgress(bufferPercent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * 更新时间
     */
    private void updateTimeText() {
        // Milliseconds are cut to whole seconds before formatting, so 125999 ms shows as 125 s.
        // The text only changes while playing, so a paused view keeps its last value.
        if (bottomLayoutHidden) return;
        if (mediaPlayer == null) return;

        try {
            int duration = mediaPlayer.getDuration();
            duration = duration / 1000;
            int currentDuration = mediaPlayer.getCurrentPosition();
            currentDuration = currentDuration / 1000;

            if (mediaPlayer.isPlaying()) {
                String sDu = TimeFormatter.formatSeconds(currentDuration);
                String sDuration = TimeFormatter.formatSeconds(duration);
                timeView.setText(sDu + " / " + sDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    /**
     * 缩放视频画面, 完整显示在控件内
     */
    private void fitVideoInside() {
        // By default the TextureView stretches the frame to its bounds. The preScale undoes that
        // stretch back to the video's own size, the preTranslate centres that size in this view,
        // and the postScale by the smaller of sx and sy grows it around the centre until one side
        // touches. Example: a 1080x1920 view and 1920x1080 video give sx 0.5625 and sy about 1.78,
        // so the centred 1920x1080 frame is scaled by 0.5625 to 1080x607.
        float sx = (float) this.getWidth() / (float) videoWidth;
        float sy = (float) this.getHeight() / (float) videoHeight;
        Matrix matrix = new Matrix();

        matrix.preTranslate((this.getWidth() - videoWidth) / 2, (this.getHeight() - videoHeight) / 2);

        matrix.preScale((float) videoWidth / (float) getWidth(), (float) videoHeight / (float) getHeight());

        if (sx >= sy) {
            matrix.postScale(sy, sy, getWidth() / 2, getHeight() / 2);
        } else {
            matrix.postScale(sx, sx, getWidth() / 2, getHeight() / 2);
        }
        videoTextureView.setTransform(matrix);
        this.postInvalidate();
    }

    /**
     * 缩放视频画面, 填满控件(超出部分看不到)
     */
    private void fillVideoArea() {
        // Same steps as fitVideoInside but with the larger factor, so the frame covers the whole
        // view and the overflow is cut off. With a 1080x1920 view and 1920x1080 video the factor
        // is 1920/1080, giving a centred 3413x1920 frame with about 1166 px hidden on each side.
        float sx = (float) this.getWidth() / (float) videoWidth;
        float sy = (float) this.getHeight() / (float) videoHeight;
        Matrix matrix = new Matrix();

        float maxScale = Math.max(sx, sy);

        matrix.preTranslate((this.getWidth() - videoWidth) / 2, (this.getHeight() - videoHeight) / 2);

        matrix.preScale((float) videoWidth / (float) getWidth(), (float) videoHeight / (float) getHeight());

        matrix.postScale(maxScale, maxScale, getWidth() / 2, getHeight() / 2);
        if (videoTextureView != null)
            videoTextureView.setTransform(matrix);

        this.postInvalidate();
    }

    public void applyVideoScale() {
        // Other modes leave the TextureView's transform as it is.
        if (videoMode == 2) {
            fitVideoInside();
        } else if (videoMode == 1) {
            fillVideoArea();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Inflated without a parent and then added, so the layout becomes a child of this
        // RelativeLayout.
        View view = inflate(context, R.layout.video_play_view, null);
        addView(view);

        videoTextureView = view.findViewById(R.id.video_play_view);
        videoTextureView.setScaleX(1.00001f);
        loadingView =  view.findViewById(R.id.video_play_progressbar);
        topLayout = view.findViewById(R.id.video_play_top_layout);
        titleView = view.findViewById(R.id.video_play_title);
        backButton = view.findViewById(R.id.video_play_back);
        rightButton = view.findViewById(R.id.video_play_right);
        bottomLayout = view.findViewById(R.id.video_play_bottom_layout);
        pauseButton = view.findViewById(R.id.video_play_pause);
        progressSeekBar = view.findViewById(R.id.video_play_controller_progress);
        timeView = view.findViewById(R.id.video_play_time);
        shrinkButton = view.findViewById(R.id.video_play_shrink);
        replayButton = view.findViewById(R.id.video_play_replay);

        // Starts with the spinner shown and replay hidden; onInfo and onPrepared change them once
        // playback begins.
        loadingView.setVisibility(VISIBLE);
        replayButton.setVisibility(GONE);
        Resources r = getResources();
        backButton.setImageBitmap(BitmapFactory.decodeResource(r, R.mipmap.back_white));
        pauseButton.setImageBitmap(BitmapFactory.decodeResource(r, R.mipmap.biz_video_pause));
        shrinkButton.setImageBitmap(BitmapFactory.decodeResource(r, R.mipmap.biz_video_expand));
        replayButton.setImageBitmap(BitmapFactory.decodeResource(r, R.mipmap.video_replay));

        videoTextureView.setOnTouchListener(touchListener);
        // The surface listener is set at construction, so onSurfaceTextureAvailable can fire as
        // soon as the TextureView gets its surface, which may come before playVideo.
        videoTextureView.setSurfaceTextureListener(VideoPlayerView.this);

        backButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shrinkButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        // Seek bar events map to handleSeek flags: 1 when a drag begins, 2 when it ends with the
        // chosen percent, 3 on every progress change.
        progressSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handleSeek(2, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                handleSeek(1, 0);
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean flag) {
                handleSeek(3, progress);
            }
        });
    }

    /**
     * Empty listener so the anonymous listeners in toggleControlsVisibility override only
     * onAnimationEnd.
     */
    private class AnimationAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Events sent to the host: button taps, touches, each progress tick, pause and completion.
     * Each call site checks for a null callback first.
     */
    public interface VideoPlayCallback {

        void onPlayCompleted();

        void onShrink();

        void onBack();

        void onRight();

        void onTouch();

        void onProgressTick();

        void onPaused();
    }

    public void pausePlayback() {
        // Notifies the callback before pausing, then cancels auto-hide and queued progress
        // messages; the Timer keeps ticking, but updateTimeText only writes while playing.
        if (playCallback != null)
            playCallback.onPaused();
        mediaPlayer.pause();
        cancelHideMessages();
    }

    /**
     * Ignored while the bottom bar is kept out. Flag 1 pauses and keeps the controls up; flag 2
     * turns the percent back into ms and resumes, for example 25 percent of 180000 ms gives
     * 25*180000/100 = 45000; any other flag only refreshes the time text. Flag 3 also arrives for
     * updateProgress's own setProgress calls, not only for user drags.
     */
    public void handleSeek(int flag, int progress) {
        if (bottomLayoutHidden)
            return;

        if (flag == 1) {
            //停止播放,取消隐藏状态栏操作
            handler.removeMessages(hideControlsMsg);
            mediaPlayer.pause();
        } else if (flag == 2) {
            //处理停留在拖动点的进度
            int duration = progress * mediaPlayer.getDuration() / 100;
            mediaPlayer.seekTo(duration);
            mediaPlayer.start();
            resetHideDelay();
        } else {
            updateTimeText();
        }
    }

    /**
     * 播放视频
     *
     * @param mMediaPlayer   播放器
     * @param videoUrl      视频地址
     * @param iconUrl       未使用
     * @param startPosition 开始播放的位置
     * @param title       视频title
     */
    public void playVideo(MediaPlayer mMediaPlayer, String videoUrl,
                          String iconUrl, int startPosition,
                          String title) {
        // The title is set even when the URL is empty and playback is skipped.
        titleView.setText(title);
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.debug("地址异常，播放失败");
            return;
        }

        this.videoUrl = videoUrl;
        seekStartPosition = startPosition;
        videoTextureView.setVisibility(View.VISIBLE);

        //从头播放时，加载背景设为黑色
        if (startPosition == 0) {
            loadingView.setBackgroundResource(android.R.color.black);
        } else {
            loadingView.setBackgroundResource(android.R.color.transparent);
        }

        // The caller's player replaces any current one. Without a surface the layout is refreshed
        // and preparation waits for onSurfaceTextureAvailable; with one it starts now.
        mediaPlayer = mMediaPlayer;
        if (surface == null) {
            refreshLayout();
        } else {
            prepareMediaPlayer();
        }
    }

    private void playOrResume(boolean isNeedStart) {
        // With false the player is not started; only the hide countdown, progress ticks and layout
        // are refreshed.
        if (isNeedStart)
            mediaPlayer.start();
        resetHideDelay();
        startProgressTimer();
        requestLayout();
        invalidate();
    }
}
