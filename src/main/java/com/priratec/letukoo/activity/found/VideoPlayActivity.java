/*
 * Shows one feed item's video full screen, with an overlay for its author, group, description and
 * like, comment, share and collect counters. The feed arrives either as a parcelled bean, which
 * plays at once, or as an id, which is fetched first and played when the detail reply arrives.
 * Playback goes through the VideoPlayerManager singleton, whose player view is moved into this
 * page's container and whose callbacks feed the pause flags here. Every network reply goes to the
 * one responseCallback, which tells replies apart by URL, updates feedBean and the buttons, and
 * sends local broadcasts so list screens can sync the item at clickPosition.
 */
package com.priratec.letukoo.activity.found;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.TActivity;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.RecommendDetailResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.utlis.VideoPlayerManager;
import com.priratec.letukoo.view.CommentDialog;
import com.priratec.letukoo.view.ImgWithTextButton;
import com.priratec.letukoo.view.MoreDialog;
import com.priratec.letukoo.view.ShareUrlDialog;
import com.priratec.letukoo.view.VideoPlayerView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Besides TActivity's hooks, it receives IDataChangeListener notifications: the two-argument form
 * closes the page and the one-argument form shows or hides the overlay bars.
 */
public class VideoPlayActivity extends TActivity implements IDataChangeListener {

    private CircleImageView headView;
    private LinearLayout container;
    private VideoPlayerView videoPlayer;
    private TextView attentionText;
    private TextView clubText;
    private TextView tipsText;
    private ImgWithTextButton loveButton;
    private ImgWithTextButton commentButton;
    private ImgWithTextButton shareButton;
    private ImgWithTextButton collectButton;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private VideoPlayerManager videoManager;
// ------------------------------------------------- 全局变量 --------------------------------------------
    private RecommendBean feedBean;  //当前视频bean
    /**
     * Only onPause sets this, and onResume clears it only when it also resumes playback, so after
     * a user pause it stays true.
     */
    private boolean isPaused;        // 暂停标志
    /**
     * Set by the player's pause and completion callbacks and cleared by each progress tick, so a
     * video the user stopped or that finished is not restarted by onResume.
     */
    private boolean userPaused = false; //是否是用户自己点击暂停
    /**
     * Created in playVideo, so it exists only once a feed is known; it is handed to the comment
     * and more dialogs when they are first built.
     */
    private CommentCountListener commentListener; // 评论监听
    private CommentDialog commentDialog;  //评论diag
    private ShareUrlDialog shareDialog;  //分享
    private MoreDialog moreDialog;     // 更多diag
    /**
     * Stays -1 when the caller passed no position; like and collect broadcasts are skipped at -1,
     * while the browse broadcast sends it regardless.
     */
    private int clickPosition = -1;  //返回时点击的item

// ------------------------------------------------- 视频播放处理类 --------------------------------------------
    private VideoPlayerView.VideoPlayCallback playerListener = new VideoPlayerView.VideoPlayCallback() {
        @Override
        public void onPaused() {
            userPaused = true;
        }

        @Override
        public void onPlayCompleted() {
            userPaused = true;
        }

        @Override
        public void onProgressTick() {
            userPaused = false;
        }

        @Override
        public void onRight() {

        }

        @Override
        public void onShrink() {
            // Only requests the new orientation; the layout itself is rearranged in
            // onConfigurationChanged. Any orientation other than portrait or landscape leaves the
            // request unchanged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//切换成横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onBack() {
            onBackPressed();
        }

        @Override
        public void onTouch() {
            toggleControls();
        }
    };

    @Override
    protected int getLayoutId() {
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews() {
        topLayout = findViewById(R.id.video_play_top_layout);
        headView = findViewById(R.id.video_play_head);
        attentionText = findViewById(R.id.video_play_attention);
        container = findViewById(R.id.video_play_container);
        bottomLayout = findViewById(R.id.video_play_bottom_layout);
        loveButton = findViewById(R.id.video_play_love);
        commentButton = findViewById(R.id.video_play_comment);
        shareButton = findViewById(R.id.video_play_share);
        collectButton = findViewById(R.id.video_play_collection);
        clubText = findViewById(R.id.video_play_club);
        tipsText = findViewById(R.id.video_play_tips);
        // The manager keeps one player view. If none exists yet it is created; otherwise it is
        // detached from wherever it was shown and playback resumes there.
        videoManager = VideoPlayerManager.getInstance();
        videoPlayer = videoManager.getPlayerView();
        if (videoPlayer == null) {
            videoManager.initPlayerView();
            videoPlayer = videoManager.getPlayerView();
        } else {
            ViewGroup parent = (ViewGroup) videoPlayer.getParent();
            if (null != parent) {
                // This removes every child of the old parent, not only the player view.
                parent.removeAllViews();
            }
            videoManager.resumePlayback();
        }
        // 播放器配置
        videoManager.setTopLayoutVisibility(View.GONE);
        videoManager.setProgressBarVisible(true);
        videoManager.setShowHidden(true);
        videoManager.setVideoMode(1);
        videoManager.setPageType(AppConstants.PAGE_TYPE);
        videoManager.setPlayCallback(playerListener);
        // Index 0 puts the player first among the container's children, so anything else in the
        // container draws on top of it.
        container.addView(videoPlayer, 0);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With a "bean" extra the video plays immediately; with only "feedId" the detail is
        // fetched with a loading indicator and playback starts in responseCallback. Without either
        // key feedId stays 0.
        if (getIntent().getExtras() != null) {
            clickPosition = getIntent().getExtras().getInt("click_position", -1);  //获得一个int数据，如果没有int数据则返回-1
            long feedId = 0;
            if (getIntent().getExtras().containsKey("bean")) {
                feedBean = getIntent().getExtras().getParcelable("bean");
                if (feedBean != null) {
                    feedId = feedBean.getFeedId();
                    playVideo();
                }
            } else if (getIntent().getExtras().containsKey("feedId")) {
                feedId = getIntent().getExtras().getLong("feedId");
                // 获取动态详情
                showLoading(true);
                LetukooApi.fetchFeedDetail(feedId, responseCallback);
            }
            // The browse record is sent even before details arrive; its reply's URL carries the id
            // used in the browse broadcast.
            LetukooApi.recordFeedBrowse(feedId, responseCallback);
        }
    }

    /**
     * Sources starting with "http" play as given; any other source is treated as a path and
     * prefixed with the configured video server, e.g. "v/a.mp4" becomes getVideoSvr() + "v/a.mp4".
     * If that config is not loaded or the source is null, nothing plays, but the overlay is still
     * bound.
     */
    private void playVideo() {
        commentListener = new CommentCountListener(this);
        if (feedBean.getVideoSrc() != null) {
            if (feedBean.getVideoSrc().startsWith("http")) {
                videoManager.play(feedBean.getVideoSrc(), AppHelper.getVideoUrl(feedBean.getVideoShowImage()));
            } else {
                if (AppConstants.imgUrlConfig != null) {
                    videoManager.play(AppConstants.imgUrlConfig.getVideoSvr() + feedBean.getVideoSrc(), AppHelper.getVideoUrl(feedBean.getVideoShowImage()));
                }
            }
        }
        bindFeedData();
    }

    /**
     * 屏幕旋转调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the container fill the screen and hides both overlay bars; portrait
        // centres it at the dp_500 height and shows the bars again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoPlayer.setFullScreen();
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams matchLp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            matchLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            matchLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            matchLp.height = getResources().getDimensionPixelOffset(R.dimen.dp_500);
            container.setLayoutParams(matchLp);
            videoPlayer.setNormalScreen();
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commentListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player and marks a lifecycle pause so onResume can tell it apart from
        // a user pause.
        videoManager.pausePlayback();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are needed: a page that was never paused must not call resume, and a
        // video the user paused or let finish must stay paused.
        if (isPaused && !userPaused) {     //用户没有自己点暂停，需要播放
            isPaused = false;
            videoManager.resumePlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared player when the page is no longer visible; a later onResume still
        // resumes it if the user had not paused.
        videoManager.stopPlayback();
    }

    /**
     * 视频详情 点击监听
     */
    @Override
    public void btnClick(View view) {
        Intent intent = null;
        // Until the feed is known, every action except close would dereference a null feedBean, so
        // they are ignored.
        if (feedBean == null && view.getId() != R.id.video_play_close) return;//详情未到
        switch (view.getId()) {
            case R.id.video_play_close:
                closePage();
                break;
            case R.id.video_play_head:
                intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
                intent.putExtra("userId", feedBean.getUserId());
                break;
            case R.id.video_play_attention:
                followUser();
                break;
            case R.id.video_play_love:
                likeFeed();
                break;
            case R.id.video_play_comment:
                showCommentDialog(clickPosition, feedBean.getFeedId());
                break;
            case R.id.video_play_share:
                showShareDialog(clickPosition, feedBean);
                break;
            case R.id.video_play_collection:
                collectFeed();
                break;
            case R.id.video_play_more:
                showMoreDialog();
                break;
            case R.id.video_play_club:
                intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                // bindFeedData hides the club label when the feed has no groups, so once the feed
                // is bound this tap only arrives when a first group exists.
                intent.putExtra("club_id", feedBean.getGroupList().get(0).getGroupId());
                break;
        }
        // Only the head and club cases build an intent; the others act in place.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void collectFeed() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", String.valueOf(this.feedBean.getFeedId()));
        // Sends 4 when already collected and 2 otherwise. The local flag and count flip only after
        // a successful reply, so taps made before the reply send the same code again.
        LetukooApi.collectFeed(params, this.feedBean.isHasCollect() ? 4 : 2, responseCallback);
    }

    private void showMoreDialog() {
        if (moreDialog == null) {
            // Built once and reused; bindFeed refreshes it with the current position and feed on
            // every show.
            moreDialog = new MoreDialog(this, true);
            moreDialog.setOnDataChangeListener(commentListener);
        }
        moreDialog.bindFeed(clickPosition, feedBean);
        moreDialog.show();
    }

    /**
     * 关注用户
     */
    private void followUser() {
        // The current follow flag goes with the request; responseCallback flips it only when the
        // reply succeeds.
        LetukooApi.followUser(feedBean.getUserId(), feedBean.isHasFollowUser(), responseCallback);
    }

    /**
     *  点赞或取消点赞：
     */
    private void likeFeed() {
        // Same pattern as collecting: 4 when already liked, 2 otherwise, with local state changed
        // only on success.
        LetukooApi.likeFeed(feedBean.getFeedId(), feedBean.isHasLikeFeed() ? 4 : 2, responseCallback);
    }

    /**
     * 将动态与数据绑定
     */
    private void bindFeedData() {
        // Does nothing until feedBean is set; the update helpers below all assume a non-null feed.
        if (feedBean != null) {
            // 头像更新
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)     // 像素
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.color.main_bg)
                    .error(R.mipmap.default_img);
            requestOptions.priority(Priority.HIGH);    // 优先加载
            Glide.with(this)
                    .load(AppHelper.getImageUrl(feedBean.getAvatar()))
                    .apply(requestOptions)
                    .into(headView);
            // 圈子动态
            if (feedBean.getGroupList()!=null && feedBean.getGroupList().size() > 0) {
                clubText.setText(feedBean.getGroupList().get(0).getGroupName());
            } else {
                clubText.setVisibility(View.GONE);
            }
            // 内容
            tipsText.setText(feedBean.getFeedDesc());
            //是否关注
            updateFollowText();
            //是否点赞
            updateLikeButton();
            updateCommentCount();
            updateShareCount();
            updateCollectButton();
        }
    }

    /**
     * 切换顶部和底部布局或其他点击事件
     *
     */
    private void toggleControls() {
        toggleTopLayout();
        toggleBottomLayout();
    }

    //点击切换上下文
    private void toggleTopLayout() {
        // Hiding slides the bar up by its own height over 300 ms and sets GONE only at the end;
        // showing sets VISIBLE first so the slide back to 0 is drawn. A 120 px bar moves 0 to -120
        // and back.
        if (topLayout.getVisibility() == View.VISIBLE) {//一般是可见
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -topLayout.getHeight());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    topLayout.setVisibility(View.GONE);
                }
            });
            animator.setDuration(300);
            animator.start();
        } else { //不可见，需要动画过度使其可见
            topLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getHeight(), 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    private void toggleBottomLayout() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            // Mirrors the top bar, but slides downward by the bar's height, so it leaves through
            // the bottom edge.
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomLayout.getHeight());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomLayout.setVisibility(View.GONE);
                }
            });
            animator.setDuration(300);
            animator.start();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight(), 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    private void updateFollowText() {
        if (feedBean.isHasFollowUser()) {
            attentionText.setText(getResources().getString(R.string.home_has_attention));
        } else {
            attentionText.setText(getResources().getString(R.string.home_add_attention));
        }
    }
    private void updateLikeButton() {
        loveButton.setNum(feedBean.getLikeCount());
        if (feedBean.isHasLikeFeed()) {
            loveButton.setDrawableTopRes(R.mipmap.icon_love_red);
        } else {
            loveButton.setDrawableTopRes(R.mipmap.icon_love_white);
        }
    }

    private void updateCommentCount() {
        this.commentButton.setNum(this.feedBean.getCommentsCount());
    }

    private void updateCollectButton() {
        // The shown number is always 0; only the icon reflects the collect state, and the
        // collectCount kept by responseCallback is not displayed.
        collectButton.setNum(0);
        if (feedBean.isHasCollect()) {
            collectButton.setDrawableTopRes(R.mipmap.collect_red);
        } else {
            collectButton.setDrawableTopRes(R.mipmap.collect_white);
        }
    }

    private void updateShareCount() {
        shareButton.setNum(feedBean.getForwardCount());
    }

    /**
     * 显示评论框
     *
     */
    private void showCommentDialog(int clickPosition, long feedId) {
        // Built once with commentListener so a sent comment raises the counter here; rebound to
        // the feed on every show.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setOnDataChangeListener(commentListener);
        }
        commentDialog.bindFeed(clickPosition, feedId);
        commentDialog.show();
    }


    private void showShareDialog(int clickPosition, RecommendBean feed) {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(this);
        }
        // The cover URL is passed only when the feed has a show image; the title is the author's
        // nickname followed by "分享".
        String url = null;
        if (feed.getVideoShowImage() != null) {
            url = AppHelper.getVideoUrl(feed.getVideoShowImage());
        }
        shareDialog.setShareData(feed.getNickName() + "分享", null, url, feed.getShareAddr());
        shareDialog.show();
    }

// --------------------------------------------- 数据监听 ------------------------------------------------
    @Override
    public void onDataChange(Object data, Object position) {
        closePage();
    }

    @Override
    public void onDataChange(Object data) {
        toggleControls();
    }
    @Override
    public void onDataChange(Object t, Object t1, Object t2) {

    }

    /**
     * Raises the comment counter when a dialog reports a sent comment. It keeps both a weak
     * reference and a direct activity field, and uses the direct field.
     */
    private static class CommentCountListener extends DataChangeListener {
        private WeakReference<VideoPlayActivity> activityRef;
        private VideoPlayActivity activity;

        CommentCountListener(VideoPlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void onDataChange(Object data) {

        }

        @Override
        public void onDataChange(Object position, Object type) {
            // The type must be an Integer: any other object fails the cast, and null fails
            // unboxing.
            int flag = (int) type;
            if (flag == 1) { // 发送评论
                // Type 1 adds exactly one, e.g. 5 comments become 6, then redraws the comment
                // button.
                activity.feedBean.setCommentsCount(activity.feedBean.getCommentsCount() + 1);
                activity.updateCommentCount();
            }
        }

        @Override
        public void onDataChange(Object t, Object t1, Object t2) {

        }
    }

// --------------------------------------------- 网络监听 ------------------------------------------------
    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSuccess, String url, Object result) {
            // Loading is hidden for every reply, including calls that never showed it.
            showLoading(false);
            if (isSuccess) {
                if (result != null) {
                    // Replies are told apart by URL substring, checked in this order; a successful
                    // reply with a null result changes nothing.
                    if (url.contains("/api/user/follow/")) {  //关注 or 取消关注
                        feedBean.setHasFollowUser(!feedBean.isHasFollowUser());
                        updateFollowText();
                        // The broadcast has no extras; receivers only learn that some follow state
                        // changed.
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(AppConstants.ACTION_ATTENTION_POST));
                    } else if (url.contains("/api/user/feed/like/")) { // 点赞 or 取消点赞
                        // The count is adjusted from the flag before it flips: a liked feed with
                        // 10 likes drops to 9 and becomes unliked.
                        if (feedBean.isHasLikeFeed()) { // 取消点赞
                            feedBean.setLikeCount(feedBean.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        } else {
                            feedBean.setLikeCount(feedBean.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        feedBean.setHasLikeFeed(!feedBean.isHasLikeFeed());
                        updateLikeButton();
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_PRAISE_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", feedBean.getFeedId());
                            intent.putExtra("hasLikeFeed", feedBean.isHasLikeFeed());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    } else if (url.contains("/api/user/feed/collect")) { // 收藏
                        // Same order as likes: collectCount moves by one according to the old
                        // flag, then the flag flips and the icon updates.
                        if (feedBean.isHasCollect()) {
                            MiscUtils.showToast("取消收藏!");
                            feedBean.setCollectCount(feedBean.getCollectCount() - 1);
                        } else {
                            MiscUtils.showToast("收藏成功!");
                            feedBean.setCollectCount(feedBean.getCollectCount() + 1);
                        }
                        feedBean.setHasCollect(!feedBean.isHasCollect());
                        updateCollectButton();
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_COLLECT_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", feedBean.getFeedId());
                            intent.putExtra("hasCollect", feedBean.isHasCollect());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    } else if (url.contains("/api/feed/detail/")) {
                        // The "feedId" path from initData starts playing here; gson comes from the
                        // base class, and feedBean is replaced with the fetched feed.
                        RecommendDetailResponse detail = gson.fromJson(result.toString(), RecommendDetailResponse.class);
                        feedBean = detail.getFeedInfo();
                        playVideo();

                    } else if (url.contains("/api/feed/browse/")) {
                        Intent intent = new Intent(AppConstants.ACTION_BROWSE_OPUS);
                        intent.putExtra("position", clickPosition);
                        // The id comes from the URL's last path segment, e.g.
                        // ".../api/feed/browse/123" gives 123, because feedBean may still be null.
                        // A non-numeric segment throws NumberFormatException.
                        intent.putExtra("feedId", Long.parseLong(url.substring(url.lastIndexOf('/') + 1)));//详情可能还没返回
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    }
                }
            } else {
                // On failure the result's text is shown as a toast, so the callback needs a
                // non-null result here.
                MiscUtils.showToast(result.toString());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the more dialog only once it has been built.
        if (moreDialog != null) {
            moreDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
