/*
 * Runs a full-screen pager of feed videos that starts from one feed and keeps loading the feeds
 * that follow it. The feed id comes from the launching intent, and its detail is fetched first;
 * the shared resultCallback turns that reply into a one-item list and builds the pager. Moving
 * forward through pages stops the old fragment's playback, plays the new one, rebinds the overlay
 * controls and fetches the next batch when the user nears the end. Follow, like and collect
 * requests go through the same callback. That callback flips the local state only after the server
 * succeeds, then broadcasts the change locally when the screen was opened from a list position.
 */
package com.priratec.letukoo.activity.found;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.TActivity;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.adapter.ViewPagerFragmentStatePagerAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.RecommendDetailResponse;
import com.priratec.letukoo.utlis.AliPlayerManager;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.CommentDialog;
import com.priratec.letukoo.view.ImgWithTextButton;
import com.priratec.letukoo.view.MoreDialog;
import com.priratec.letukoo.view.ShareUrlDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频广场
 */
public class VideoPlay2Activity extends TActivity implements ViewPager.OnPageChangeListener, IDataChangeListener {
    private ViewPager viewPager;
    private CircleImageView avatarView;
    private TextView attentionText;
    private ImgWithTextButton loveButton;
    private ImgWithTextButton commentButton;
    private ImgWithTextButton shareButton;
    private ImgWithTextButton collectButton;
    private TextView tipsText;
    /**
     * Feeds in page order; index i always matches fragmentList index i for the forward loading
     * used here.
     */
    private ArrayList<RecommendBean> recommendList;
    /**
     * Stays null until setupViewPager first runs, which seeds it with the fragment for the
     * starting feed.
     */
    private ArrayList<BaseFragment> fragmentList = null;
    private ViewPagerFragmentStatePagerAdapter pagerAdapter;// ViewPager填充适配器
    private VideoAliFragment currentFragment;  //当前fragment

    /**
     * Index of the page being shown; -1 until the detail reply arrives and sets it to 0.
     * onPageSelected compares against it to detect forward moves.
     */
    private int currentIndex = -1;
    /**
     * Source code from the intent's "from" extra; loadFeeds uses it to choose which filter
     * parameter to add.
     */
    private int fromSource;
    private long currentFeedId;
    private RecommendBean currentFeed;
    /**
     * Position of the item in the calling list, or -1 when none was passed; at -1 no result
     * broadcasts are sent.
     */
    private int clickPosition; //点击位置
    private TextView clubText;
    private RequestOptions imageOptions;
    private CommentDialog commentDialog;
    private ShareUrlDialog shareDialog;
    private MoreDialog moreDialog;
    private Bundle extras;
    private ActivityListener listener;
    /**
     * Set while a batch request is in flight so repeated page changes don't start a second request
     * for the same batch.
     */
    private boolean loading;// 下一批视频请求中

    /**
     * Receives dialog results for the activity and forwards them to onInteractionResult.
     */
    private static class ActivityListener extends DataChangeListener {

        private WeakReference<VideoPlay2Activity> activityRef;
        private VideoPlay2Activity activity;

        ActivityListener(VideoPlay2Activity activity) {
            activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();

        }

        @Override
        public void onDataChange(Object data, Object type, Object position) {
        }

        /**
         * Both arguments arrive as boxed ints; unboxing fails if a dialog passes anything else.
         */
        @Override
        public void onDataChange(Object position, Object type) {
            int result = (int) type;
            int pos = (int) position;
            activity.onInteractionResult(pos, result);
        }


        @Override
        public void onDataChange(Object data) {
        }
    }


    /**
     * Click handler for the overlay controls; every click, including close, is also passed on to
     * the current video fragment afterwards.
     */
    @Override
    public void btnClick(View v) {
        Intent intent = null;
        // Before the detail reply arrives currentFeed is null, so only the close button may act;
        // every other case dereferences it.
        if (currentFeed == null && v.getId() != R.id.video_wall_close) return;//详情未到
        switch (v.getId()) {
            case R.id.video_wall_head:  //头像
                intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
                intent.putExtra("userId", currentFeed.getUserId());
                break;
            case R.id.video_wall_attention:  //关注
                followUser();
                break;
            case R.id.video_wall_love:    //点赞
                likeFeed();
                break;
            case R.id.video_wall_collection:   //收藏
                collectFeed();
                break;
            case R.id.video_wall_club:  //话题
                intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                // Safe to take the first group only because bindFeed shows the club view just when
                // the group list is non-empty.
                intent.putExtra("club_id", currentFeed.getGroupList().get(0).getGroupId());
                break;
            case R.id.video_wall_comment:  //评论
                showCommentDialog(clickPosition, currentFeed.getFeedId());
                break;
            case R.id.video_wall_share:   //分享
                showShareDialog();
                break;

            case R.id.video_wall_more:  //更多
                showMoreDialog();
                break;
            case R.id.video_wall_close:
                closePage();
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
        if (currentFragment != null)
            currentFragment.handleClick(v);
    }

    private void followUser() {
        LetukooApi.followUser(currentFeed.getUserId(), currentFeed.isHasFollowUser(), resultCallback);
    }

    /**
     * Sends 4 when the feed is already liked and 2 otherwise; the reply handler flips the local
     * like state to match.
     */
    private void likeFeed() {
        LetukooApi.likeFeed(currentFeed.getFeedId(), currentFeed.isHasLikeFeed() ? 4 : 2, resultCallback);
    }

    /**
     * The feed id is sent as a string under "feedIds", with the same 4/2 choice based on the
     * current collect state.
     */
    private void collectFeed(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", String.valueOf(currentFeed.getFeedId()));
        LetukooApi.collectFeed(params,currentFeed.isHasCollect()?4:2, resultCallback);
    }

    /**
     * Shows the loading indicator; resultCallback hides it again whether the request succeeds or
     * fails.
     */
    private void loadFeedDetail() {
        showLoading(true);
        LetukooApi.fetchFeedDetail(currentFeedId, resultCallback);
    }

    /**
     * Fetches a batch of feeds next to feedId and appends or prepends them to both lists. extras
     * is never null here, because the first load happens only after initData has found extras.
     */
    private void loadFeeds(boolean isNext, long feedId, int from) {
        if (loading) return;
        loading = true;
        String key = "";
        // Sources 2, 3 and 4 filter by user, 6 by keyword, 7 by group and 8 by tag, all read from
        // the "key" extra. Any other source sends an empty filter.
        switch (from) {
            case 2:
            case 3:
            case 4:
                key = "&userId=" + extras.getString("key", "");
                break;
            case 6:
                String keyword = extras.getString("key", "");
                key = "&keyword=" + keyword;
                break;
            case 7:
                String groupId = extras.getString("key", "");
                key = "&groupId=" + groupId;
                break;

            case 8:
                String tagId = extras.getString("key", "");
                key = "&tagId=" + tagId;
                break;

        }
        LetukooApi.fetchFeedDetailList(isNext ? "next" : "previous", feedId, from, key, new ResultCallback() {
            @Override
            public void onResult(boolean success, String url, Object response) {
                // Returning here leaves loading true, which does no harm because the activity is
                // going away.
                if (isFinishing()) return;
                loading = false;
                if (success) {
                    if (response != null) {
                        int oldSize = recommendList.size();
                        ArrayList<RecommendBean> showList = (ArrayList<RecommendBean>) response;
                        if (showList.size() != 0) {
                            for (int i = 0; i < showList.size(); i++) {
                                if (isNext) {
                                    fragmentList.add(VideoAliFragment.newInstance(showList.get(i), false));
                                }else{
                                    fragmentList.add(0,VideoAliFragment.newInstance(showList.get(i), false));
                                }
                            }
                        }

                        // Appending keeps the indexes of the feeds already shown, so the current
                        // page stays where it is.
                        if(isNext){
                            recommendList.addAll(showList);
                        }else{
                            recommendList.addAll(0,showList);
                        }
                        // An empty batch leaves the size unchanged, so the pager is not refreshed.
                        if (oldSize != recommendList.size()) {
                            setupViewPager();
                        }
                    }
                } else {
                    MiscUtils.showToast(response.toString());
                }

            }
        });

    }

    /**
     * Copies currentFeed into the overlay: avatar, club name, description and the follow, like,
     * comment, share and collect states.
     */
    private void bindFeed() {
        if (currentFeed != null) {
            com.bumptech.glide.Glide.with(this)
                    .load(AppHelper.getImageUrl(currentFeed.getAvatar()))
                    .apply(imageOptions)
                    .into(avatarView);
            if (currentFeed.getGroupList() == null || currentFeed.getGroupList().size() <= 0) {
                clubText.setVisibility(View.GONE);
            } else {
                clubText.setText(currentFeed.getGroupList().get(0).getGroupName());
                clubText.setVisibility(View.VISIBLE);
            }
            // A missing or empty description shows a fixed default caption instead.
            tipsText.setText(TextUtils.isEmpty(currentFeed.getFeedDesc()) == true ? "分享视频" : currentFeed.getFeedDesc());
            updateFollowText();
            updateLikeView();
            updateCommentCount();
            updateForwardCount();
            updateCollectView();
        }
    }

    private void updateFollowText() {
        if (currentFeed.isHasFollowUser()) {
            attentionText.setText(getResources().getString(R.string.home_has_attention));
        } else {
            attentionText.setText(getResources().getString(R.string.home_add_attention));
        }
    }

    private void updateCollectView(){
        collectButton.setNum(currentFeed.getCollectCount());
        if (currentFeed.isHasCollect()) {
            collectButton.setDrawableTopRes(R.mipmap.collect_red);
        }else{
            collectButton.setDrawableTopRes(R.mipmap.collect_white);
        }
    }

    private void updateCommentCount() {
        commentButton.setNum(currentFeed.getCommentsCount());
    }

    private void updateLikeView() {
        loveButton.setNum(currentFeed.getLikeCount());
        if (currentFeed.isHasLikeFeed()) {
            loveButton.setDrawableTopRes(R.mipmap.icon_love_red);
        }else{
            loveButton.setDrawableTopRes(R.mipmap.icon_love_white);
        }
    }

    private void updateForwardCount() {
        shareButton.setNum(currentFeed.getForwardCount());
    }

    /**
     * Builds the pager on the first call and refreshes it on later calls. It then starts playback
     * when only the starting feed exists.
     */
    private void setupViewPager() {
        // No break, so if the id occurs twice the last match wins.
        for (int i = 0; i < recommendList.size(); i++) {
            if (currentFeed.getFeedId() == recommendList.get(i).getFeedId()) {
                currentIndex = i;
            }
        }


        // Runs only on the first call; later calls reuse the list, which loadFeeds has already
        // extended.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(VideoAliFragment.newInstance(currentFeed, true));
        }
        // The first fragment shown is taken directly here, since onPageSelected is not fired for
        // the initial page.
        if (pagerAdapter == null) {
            pagerAdapter = new ViewPagerFragmentStatePagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
            currentFragment = (VideoAliFragment) fragmentList.get(currentIndex);
        } else {

            pagerAdapter.notifyDataSetChanged();
        }

        // Only the detail reply produces a one-item list, so this plays the first video and
        // requests the next batch right away.
        if (recommendList.size() == 1) {
            currentFragment.playVideo();
            onSingleItem();
            loadMoreIfNeeded();
        }

    }

    /**
     * The dialog is created once and rebound to the current feed on each open.
     */
    private void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new MoreDialog(this, true);
            moreDialog.setOnDataChangeListener(listener);
        }
        moreDialog.bindFeed(clickPosition, currentFeed);
        moreDialog.show();
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(this);
        }
        // With no preview image the share gets a null image url.
        String url = currentFeed.getVideoShowImage() != null ? AppHelper.getVideoUrl(currentFeed.getVideoShowImage()) : null;
        shareDialog.setShareData(currentFeed.getNickName() + "分享", null, url, currentFeed.getShareAddr());
        shareDialog.show();
    }

    /**
     * Forwards results to the playing fragment and to the share dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);

        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows or hides the description and club labels; the club label comes back only when the feed
     * has a group, matching bindFeed.
     */
    @Override
    public void onDataChange(Object data, Object showInfo, Object data3) {
        boolean show = (boolean) showInfo;
        if (show) {
            tipsText.setVisibility(View.VISIBLE);
            if (currentFeed.getGroupList() != null && currentFeed.getGroupList().size() > 0) {
                clubText.setVisibility(View.VISIBLE);
            }
        } else {
            tipsText.setVisibility(View.GONE);
            clubText.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the full-screen window flag before returning the layout id.
     */
    @Override
    protected int getLayoutId() {
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_wall;
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.video_wall_viewpager);
        RelativeLayout topLayout = findViewById(R.id.video_wall_top_layout);
        avatarView = findViewById(R.id.video_wall_head);
        attentionText = findViewById(R.id.video_wall_attention);
        LinearLayout bottomLayout = findViewById(R.id.video_wall_root_bottom_layout);
        tipsText = findViewById(R.id.video_wall_tips);
        loveButton = findViewById(R.id.video_wall_love);
        commentButton = findViewById(R.id.video_wall_comment);
        shareButton = findViewById(R.id.video_wall_share);
        collectButton = findViewById(R.id.video_wall_collection);
        clubText = findViewById(R.id.video_wall_club);
        viewPager.addOnPageChangeListener(this);
        // Avatar loading: full-colour decoding, disk caching of all variants, black placeholder,
        // default image on error, high priority.
        imageOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.black)
                .error(R.mipmap.default_img)
                .priority(Priority.HIGH);
    }

    /**
     * Without extras nothing loads and the pager stays empty.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        extras = getIntent().getExtras();
        if (extras != null) {
            // -1 default marks that no list position was supplied.
            clickPosition = extras.getInt("click_position", -1);
            fromSource = extras.getInt("from", -1);
            if (extras.containsKey("bean")) {
                currentFeed = extras.getParcelable("bean");
            }
            // A passed bean only supplies the id; the detail fetch that follows replaces
            // currentFeed with the server copy.
            if (currentFeed != null) {
                currentFeedId = currentFeed.getFeedId();
            } else {
                currentFeedId = extras.getLong("feedId");
            }
            recommendList = new ArrayList<>();
            listener = new ActivityListener(this);
            loadFeedDetail();
        }
    }

    private void showCommentDialog(int pos, long feedId) {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setOnDataChangeListener(listener);
        }
        commentDialog.bindFeed(pos, feedId);
        commentDialog.show();
    }

    /**
     * Result 1 counts a new comment and 2 or 3 count a share; any other value is ignored. Counts
     * rise locally by one, e.g. 5 comments become 6.
     */
    private void onInteractionResult(int pos, int result) {
        switch (result) {
            case 1:
                currentFeed.setCommentsCount(currentFeed.getCommentsCount() + 1);
                updateCommentCount();
                // Unlike the like and collect broadcasts, this one sends the position reported by
                // the dialog, not clickPosition.
                if (clickPosition != -1) {
                    Intent intent = new Intent(AppConstants.ACTION_COMMENT_POST);
                    intent.putExtra("position", pos);
                    intent.putExtra("feedId", currentFeedId);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                }
                break;
            case 2:
            case 3:
                currentFeed.setForwardCount(currentFeed.getForwardCount() + 1);
                updateForwardCount();
                if (clickPosition != -1) {
                    Intent intent = new Intent(AppConstants.ACTION_SHARE_POST);
                    intent.putExtra("position", pos);
                    intent.putExtra("feedId", currentFeedId);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                }
                break;
        }

    }

    /**
     * A null type calls an empty handler. True while on the first page closes the screen, and
     * false does nothing.
     */
    @Override
    public void onDataChange(Object position, Object type) {
        if (type == null) {
            onDataEmpty();
        } else {
            boolean show = (boolean) type;
            if (show && currentIndex == 0) {
                closePage();
            }
        }
    }

    private void onDataEmpty() {

    }

    private void onSingleItem() {

    }

    /**
     * A null type closes the screen; any other value opens the share dialog for the current feed.
     */
    @Override
    public void onDataChange(Object type) {
        if (type == null) {
            closePage();
        } else {
            showShareDialog();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Switches the playing fragment and the bound feed to the selected page, and may trigger a
     * forward load.
     */
    @Override
    public void onPageSelected(int position) {
        if (currentFragment != null) {
            // Stops the outgoing page before playback starts on the new one.
            currentFragment.stopPlayback();
        }
        currentFeed = recommendList.get(position);
        currentFeedId = currentFeed.getFeedId();
        currentFragment = (VideoAliFragment) fragmentList.get(position);
        currentFragment.playVideo();
        // Only forward moves can trigger loading; going back just updates the index.
        if (position > currentIndex) {
            currentIndex = position;
            loadMoreIfNeeded();
        } else {
            currentIndex = position;
        }
        bindFeed();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads the next batch when the current index is within six of the end. For example, with 10
     * feeds the threshold is 4: index 3 does nothing, while index 4 or more fetches feeds after
     * the last id. Lists of six or fewer always load.
     */
    private void loadMoreIfNeeded() {
        if (recommendList.size() > 6) {
            if (currentIndex < recommendList.size() - 6) {

            } else {
                loadFeeds(true, recommendList.get(recommendList.size() - 1).getFeedId(), fromSource);
            }
        }else{
            loadFeeds(true, recommendList.get(recommendList.size() - 1).getFeedId(), fromSource);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player held by the singleton manager.
        AliPlayerManager.getInstance().releasePlayer();
        pagerAdapter = null;
        resultCallback = null;
    }

    /**
     * Shared handler for the detail, follow, like and collect requests, told apart by substrings
     * of the request url.
     */
    ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object response) {
            // Hidden first so the indicator also clears on failure or when the screen is
            // finishing.
            showLoading(false);
            // gson is inherited from the base activity; replies are dropped when it is missing.
            if (isFinishing() || gson == null) return;
            if (success) {
                if (response != null) {
                    // The detail reply is JSON that becomes the first and only feed, at index 0,
                    // before the pager is built.
                    if (url.contains("/api/feed/detail/")) {
                        String data = response.toString();
                        RecommendDetailResponse detailResponse = gson.fromJson(data, RecommendDetailResponse.class);
                        currentFeed = detailResponse.getFeedInfo();
                        recommendList.add(currentFeed);
                        currentIndex = 0;
                        setupViewPager();
                        bindFeed();
                    }else if (url.contains("/api/user/follow/")) {
                        // The server returns no state, so the follow flag is inverted locally. The
                        // broadcast carries the user id and is sent without checking
                        // clickPosition.
                        currentFeed.setHasFollowUser(!currentFeed.isHasFollowUser());
                        updateFollowText();
                        Intent intent = new Intent(AppConstants.ACTION_ATTENTION_POST);
                        intent.putExtra("userId", currentFeed.getUserId());
                        intent.putExtra("attention", currentFeed.isHasFollowUser());
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    } else if (url.contains("/api/user/feed/like/")) {
                        // The count moves based on the state before flipping: a liked feed with 10
                        // likes drops to 9 and becomes unliked.
                        if (currentFeed.isHasLikeFeed()) {
                            currentFeed.setLikeCount(currentFeed.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        } else {
                            currentFeed.setLikeCount(currentFeed.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        currentFeed.setHasLikeFeed(!currentFeed.isHasLikeFeed());
                        updateLikeView();
                        // Tells the opening list which item changed and its new like state.
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_PRAISE_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", currentFeedId);
                            intent.putExtra("hasLikeFeed", currentFeed.isHasLikeFeed());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    }else if(url.contains("/api/user/feed/collect")){
                        // Same pattern as likes: adjust the count by one against the old state,
                        // then invert the flag and refresh the button.
                        if (currentFeed.isHasCollect()) {
                            MiscUtils.showToast("取消收藏!");
                            currentFeed.setCollectCount(currentFeed.getCollectCount() - 1);
                        } else {
                            MiscUtils.showToast("收藏成功!");
                            currentFeed.setCollectCount(currentFeed.getCollectCount() + 1);
                        }
                        currentFeed.setHasCollect(!currentFeed.isHasCollect());
                        updateCollectView();
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_COLLECT_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", currentFeedId);
                            intent.putExtra("hasCollect", currentFeed.isHasCollect());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    }
                }
            } else {
                MiscUtils.showToast(response.toString());
            }

        }
    };


}
