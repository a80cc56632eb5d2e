/*
 * Shows one photo-album post in detail: author header, counters, a two-per-row image grid, club
 * and tag links, a sponsor summary and a comment list with replies. The post either arrives as a
 * parcel in the launching intent or is fetched by id, and in both paths populateFeedViews runs
 * before comments and the reward summary load, because it creates the comment list and adapter
 * those replies fill. Every network call shares responseListener, which routes each reply by a
 * substring of its URL and copies each successful action into the local feed or comment state
 * instead of refetching. commentPosition and replyTarget, set by taps in the comment adapter,
 * carry context from the tap to the later server reply.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.TimeFormatter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.CircleImageView;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.adapter.AlbumDescAdapter;
import com.priratec.letukoo.adapter.CommentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.AlbumDescBean;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.response.RecommendDetailResponse;
import com.priratec.letukoo.bean.response.SponsorSummaryRespone;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.CenteredImageSpan;
import com.priratec.letukoo.view.LinkColorSpan;
import com.priratec.letukoo.view.MarkClickSpan2;
import com.priratec.letukoo.view.MoreDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

//相册详情
public class ModelAlbumDescActivity extends AbsBaseActivity{
    /**
     * The post being shown; null until the intent parcel or the detail response supplies it, so
     * methods that read it depend on one of those having happened first.
     */
    private RecommendBean feed;
    /**
     * Image rows for the album grid, each holding up to two images plus their indexes in the
     * post's full image list.
     */
    private ArrayList<AlbumDescBean> albumBeans;
    private AlbumDescAdapter albumAdapter;
    private ArrayList<CommentBean> comments;
    private CommentAdapter commentAdapter;
    /**
     * Comment being replied to; null means the next sent comment is top level. sendComment and the
     * post-comment response both branch on it, so it must stay set until that response arrives.
     */
    private CommentBean replyTarget;
    /**
     * Comment whose like was last tapped in the comment adapter.
     */
    private CommentBean likedComment;
    /**
     * Index in comments of the last tapped comment, set by both reply and like taps and read later
     * by the reply and comment-like responses.
     */
    private int commentPosition;
    private Bundle extras;
    private MoreDialog shareDialog;
    private ItemDecorationLinearlayout itemDecoration;
    private EditText commentInput;
    private RecyclerView imageRecyclerView;
    private TextView clubAndMarksView;
    private RecyclerView commentRecyclerView;
    private TextView loveCountView;
    private TextView commentCountView;
    private TextView likeCountView;
    private TextView collectCountView;
    private TextView shareCountView;
    private CircleImageView headView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView sponsorTipsView;
    /**
     * Post id kept apart from feed: taken from the parcel or from the "feedId" extra, and used for
     * the browse record and for broadcast extras.
     */
    private long feedId;
    /**
     * Shared by the image adapter and the share dialog; it is created in populateFeedViews, so a
     * dialog built before then gets a null listener.
     */
    private PhotoWallListener photoWallListener;
    /**
     * Position of the post in the list that opened this screen, or -1 when none was passed; most
     * broadcasts are sent only when it is not -1.
     */
    private int clickPosition;
    /**
     * Request code matched in onActivityResult to tell the sponsor screen's result apart from the
     * share dialog's.
     */
    private int sponsorRequestCode = 123;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_album_desc;
    }

    @Override
    protected void initView() {
        // Caches every view once so the later fill and refresh methods can update them without
        // looking them up again.
        commentInput = findViewById(R.id.album_desc_comment_input);
        imageRecyclerView = findViewById(R.id.album_desc_img_recyclerview);
        clubAndMarksView = findViewById(R.id.album_desc_club_and_marks);
        commentRecyclerView = findViewById(R.id.album_desc_comment_recyclerview);
        loveCountView = findViewById(R.id.album_desc_love);
        commentCountView = findViewById(R.id.album_desc_comment_num);
        likeCountView = findViewById(R.id.album_desc_prase_num);
        collectCountView = findViewById(R.id.album_desc_collection_num);
        shareCountView = findViewById(R.id.album_desc_share_num);
        headView = findViewById(R.id.album_desc_head);
        nameView = findViewById(R.id.album_desc_name);
        timeView = findViewById(R.id.album_desc_time);
        contentView = findViewById(R.id.album_desc_content);
        sponsorTipsView = findViewById(R.id.album_desc_sponsor_tips);

        setRootBackground(R.color.white);
        setTitle2(getResources().getString(R.string.album_desc));
        getRightImage().setImageResource(R.mipmap.more_title);
        getRightImage().setContentDescription("更多");
        getRightImage().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showShareDialog();
            }
        });

        // Adds the transparent line drawable between comment rows as spacing.
        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size10), 0);
        commentRecyclerView.addItemDecoration(itemDecoration);

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME send action posts a comment. Returning false in every case lets the
                // keyboard go on with its own handling.
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEND:
                        sendComment();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Two ways in: a "bean" parcel fills the screen at once and then fetches comments and
        // rewards; a bare "feedId" first fetches the detail, whose response does the same fill and
        // loads. Without extras nothing loads.
        extras = getIntent().getExtras();
        if(extras != null) {
            // -1 is the default when the screen was not opened from a list position.
            clickPosition = extras.getInt("click_position",-1);
            if(extras.containsKey("bean")){
                feed = extras.getParcelable("bean");
                if(feed != null) {
                    feedId = feed.getFeedId();
                    populateFeedViews();
                    showLoading(true);
                    loadComments();
                    loadRewardSummary();
                }
            }else {
                feedId = extras.getLong("feedId");
                loadFeed();
            }
            // The browse record is sent on both paths, using feedId, which is 0 when the "feedId"
            // extra is missing.
            LetukooApi.recordFeedBrowse(feedId,responseListener);
        }
    }


    /**
     * The detail response replaces feed and then calls populateFeedViews, loadComments and
     * loadRewardSummary itself.
     */
    private void loadFeed(){
        showLoading(true);
        LetukooApi.fetchFeedDetail(feedId,responseListener);
    }

    private void loadRewardSummary() {
        showLoading(true);
        LetukooApi.fetchRewardSummary(feedId,responseListener);
    }

    /**
     * Requests page 1 only and reads the id from feed, so feed must already be set; both callers
     * ensure this.
     */
    private void loadComments(){
        LetukooApi.fetchComments(1,feed.getFeedId(),responseListener);
    }

    /**
     * Rebuilds the whole screen from feed, including fresh image and comment adapters, which
     * replaces any comments already held.
     */
    private void populateFeedViews() {
        if (feed == null) return;
        photoWallListener = new PhotoWallListener(this);
        // RGB_565 decoding uses two bytes per pixel instead of four, and RESOURCE caching stores
        // the cropped result, which suits a small round avatar.
        RequestOptions options = new RequestOptions()
                .centerCrop().format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg).error(R.mipmap.default_img)
                .priority(Priority.HIGH);
        Glide.with(ModelAlbumDescActivity.this).load(AppHelper.getImageUrl(feed.getAvatar())).apply(options).into(headView); //加载网络头像
        nameView.setText(feed.getNickName().replaceAll("\n", ""));
        timeView.setText(feed.getCreateTime());
        contentView.setText(feed.getFeedDesc());
        loveCountView.setText(String.format(getResources().getString(R.string.love_num2), feed.getLikeCount()));
        // A delta of 0 only shows the current comment count without changing it.
        updateCommentCount(0);
        refreshLikeState();
        shareCountView.setText(String.valueOf(feed.getForwardCount()));
        refreshCollectIcon();

        // Groups images two per row, keeping each image's index in the full list so a tap can open
        // the photo wall at that image. Example with 5 images: i runs 0, 2, 4, giving rows (0,1),
        // (2,3) and (4) with only img1 set.
        albumBeans = new ArrayList<>();
        if(feed.getImgList() != null){
            // A one-image post gets a single row with only img1 set, at index 0.
            if(feed.getImgList().size() == 1){ //如果图片只有一张
                AlbumDescBean albumDescBean = new AlbumDescBean();
                albumDescBean.setImg1(feed.getImgList().get(0));
                albumDescBean.setP1(0);
                albumBeans.add(albumDescBean);
            }else{
                for(int i=0;i<feed.getImgList().size();i=i+2){
                    AlbumDescBean albumDescBean = new AlbumDescBean();
                    albumDescBean.setImg1(feed.getImgList().get(i));
                    albumDescBean.setP1(i);
                    if(i+1 < feed.getImgList().size()) {
                        albumDescBean.setImg2(feed.getImgList().get(i + 1));
                        albumDescBean.setP2(i + 1);
                    }
                    albumBeans.add(albumDescBean);
                }
            }
        }
        albumAdapter = new AlbumDescAdapter(albumBeans);
        albumAdapter.setDataChangeListener(photoWallListener);
        imageRecyclerView.setAdapter(albumAdapter);

        bindClubAndMarks(feed.getGroupList(), feed.getTagList());

        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(comments);
        // The adapter reports taps as (position, comment, clickType): type 1 starts a reply to
        // that comment, and type 2 toggles its like. Both record commentPosition for the response
        // handler.
        commentAdapter.setDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChange(Object position, Object comment, Object clickType) {
                commentPosition = (int) position;
                int type = (int) clickType;
                if (type == 1) {
                    replyTarget = (CommentBean) comment;
                    // The hint shows whom the reply goes to; resetCommentInput restores the
                    // default hint once the comment is posted.
                    commentInput.setHint("回复 " + replyTarget.getNickName());
                    commentInput.requestFocus();
                    MiscUtils.showKeyboard(ModelAlbumDescActivity.this,commentInput);
                } else if (type == 2) {
                    likedComment = (CommentBean) comment;
                    likeComment(likedComment.getFeedId(),likedComment.getCommentsId(),likedComment.isHasLike());
                }
            }
        });
        commentRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * Sets the red or dark heart from hasLikeFeed and shows the like count; called again after
     * each like toggle succeeds.
     */
    private void refreshLikeState() {
        if (feed.isHasLikeFeed()) {
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_love_red, 0,0,0);
        } else {
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_love_dark, 0,0,0);
        }
        likeCountView.setText(String.valueOf(feed.getLikeCount()));
    }

    private void refreshCollectIcon(){
        if(feed.isHasCollect()){
            collectCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.collect_red, 0, 0, 0);
        }else{
            collectCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.collect_grey, 0, 0, 0);
        }
    }

    /**
     * Starts the photo wall with the whole post and the tapped image index, then calls closePage
     * after starting it.
     */
    private void openPhotoWall(int position) {
        Intent intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
        intent.putExtra("bean",feed);
        intent.putExtra("img_position", position);
        startActivity(intent);
        closePage();
    }

    /**
     * The dialog is built once and reused; each show binds it to the current cover image and post
     * again.
     */
    private void showShareDialog(){
        if(shareDialog == null){
            shareDialog = new MoreDialog(this);
            shareDialog.setOnDataChangeListener(photoWallListener);
        }
        shareDialog.bind(feed.getIndexImg(), feed);
        shareDialog.show();
    }

    /**
     * Only the avatar and love-count taps build an intent that is started at the end; the other
     * cases do their own work. The sponsor case uses startActivityForResult so onActivityResult
     * can refresh the summary.
     */
    @Override
    public void btnClick(View v) {
        Intent intent = null;
        switch(v.getId()){
            case R.id.album_desc_head:
                intent = new Intent(BaseApplication.getAppContext(),MemberDetailActivity.class);
                intent.putExtra("userId",feed.getUserId());
                break;
            case R.id.album_desc_love:
                intent = new Intent(BaseApplication.getAppContext(),LoveActivity.class);
                intent.putExtra("feedId", feed.getFeedId());
                break;
            case R.id.album_desc_share_num:
                showShareDialog();
                break;
            case R.id.album_desc_prase_num:
                // Passes the current liked state as the cancel flag, so a tap on an already liked
                // post asks to remove the like.
                sendLike(feed.getFeedId(),feed.isHasLikeFeed());
                break;
            case R.id.album_desc_collection_num:
                toggleCollect();
                break;
            case R.id.album_desc_sponsor:
                Intent sponsorIntent = new Intent(BaseApplication.getAppContext(), SponsorActivity.class);
                sponsorIntent.putExtra("feedId", feed.getFeedId());
                sponsorIntent.putExtra("head", feed.getAvatar());
                sponsorIntent.putExtra("name", feed.getNickName());
                sponsorIntent.putExtra("userId", feed.getUserId());
                startActivityForResult(sponsorIntent, sponsorRequestCode);
                break;
        }
        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results go to the share dialog first, and a successful sponsor result then reloads the
        // reward summary.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == sponsorRequestCode && resultCode == Activity.RESULT_OK){
            loadRewardSummary(); //刷新打赏信息
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        feed = null;
        extras = null;
        photoWallListener = null;
        itemDecoration = null;
        if(albumBeans != null) {
            albumBeans.clear();
        }
        albumBeans = null;
        albumAdapter = null;
    }

    /**
     * Changes the comment count stored on feed by delta and shows the new value; feed must be
     * non-null.
     */
    private void updateCommentCount(int delta) {
        feed.setCommentsCount(feed.getCommentsCount() + delta);
        commentCountView.setText(String.valueOf(feed.getCommentsCount()));
    }

    /**
     * Clears the text, restores the default hint and drops the reply target, so the next comment
     * is top level again.
     */
    private void resetCommentInput() {
        commentInput.setText("");
        commentInput.setHint(getResources().getString(R.string.hint_album_comment));
        replyTarget = null;
    }

    /**
     * Sends code 4 when the post is already collected and 2 otherwise; the collect response then
     * flips hasCollect locally.
     */
    private void toggleCollect(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("feedIds",String.valueOf(feed.getFeedId()));
        LetukooApi.collectFeed(params,feed.isHasCollect() ? 4 : 2,responseListener);
    }

    private void sendLike(long feedId, boolean cancel) {
      // Same 4 or 2 choice as collecting, based on the cancel flag.
      LetukooApi.likeFeed(feedId, cancel ? 4:2, responseListener);
    }

    private void likeComment(long feedId, long commentId, boolean cancel) {
        LetukooApi.likeComment(feedId, commentId, cancel, responseListener);
    }

    /**
     * Text that is only whitespace is rejected with a toast, but the text sent is the untrimmed
     * input. A reply adds the target's comment id as replyCommentsId.
     */
    private void sendComment() {
        if(TextUtils.isEmpty(commentInput.getText().toString().trim())){
            MiscUtils.showToast("请输入评论内容");
            return;
        }
        showLoading(true);
        HashMap<String,Object> params = new HashMap<>();
        params.put("content",commentInput.getText().toString());
        if(replyTarget != null){
            params.put("replyCommentsId",replyTarget.getCommentsId());
        }
        LetukooApi.postComment(feed.getFeedId(), params, responseListener);
    }

    /**
     * Single handler for every request made here. Loading is hidden first for every reply, and
     * nothing is touched once the activity is finishing or gson is null. Replies are matched by
     * URL substring in a fixed order, and any other successful non-null result is treated as a
     * list of comments.
     */
    ResultCallback responseListener = new ResultCallback(){
        @Override
        public void onResult(boolean success, String url, Object result) {
            showLoading(false);
            if(isFinishing() || gson == null) return;
            if (success) {
                if(result != null) {
                  // Detail response: replaces feed with the parsed post, fills the screen, then
                  // starts the comment and reward loads that need the new feed.
                  if(url.contains("/api/feed/detail/")){
                      String jsonString = result.toString();
                      RecommendDetailResponse recommendDetailResponse = gson.fromJson(jsonString,RecommendDetailResponse.class);
                      feed = recommendDetailResponse.getFeedInfo();
                      populateFeedViews();
                      loadComments();
                      loadRewardSummary();
                    }else  if (url.contains("/api/user/feed/comments/")) {
                        MiscUtils.showToast("评论成功！");
                        long commentId =(long) result;
                        CommentBean comment = new CommentBean();
                        MyInfoBean myInfoBean = MyInfoBean.getInstance();
                        comment.setFeedId(feedId);
                        comment.setCommentsId(commentId);
                        comment.setAvatar(myInfoBean.getHeadShowPath());
                        comment.setUserId(myInfoBean.getUserId());
                        comment.setNickName(myInfoBean.getUserName());
                        comment.setCommentsTime(TimeFormatter.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
                        comment.setContent(commentInput.getText().toString().trim());
                        // A top-level comment goes to the top of the list and increments the
                        // count; a reply is added to the front of the tapped comment's reply list,
                        // creating that list when absent, and the top-level count is left
                        // unchanged.
                        if (replyTarget == null) {
                            updateCommentCount(1);
                            comments.add(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            if(clickPosition != -1){
                                Intent intent = new Intent(AppConstants.ACTION_COMMENT_POST);
                                intent.putExtra("position",clickPosition);
                                intent.putExtra("feedId", feedId);
                                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                            }
                        } else {
                            ArrayList<CommentBean> replys = comments.get(commentPosition).getReplyList();
                            if(replys == null){
                                replys = new ArrayList<>();
                            }
                            comment.setReplyNickName(replyTarget.getNickName());
                            replys.add(0,comment);
                            comments.get(commentPosition).setReplyList(replys);
                            commentAdapter.notifyItemChanged(commentPosition);
                        }
                        // Must run after the comment is built and the branch is chosen, because
                        // both read the input text and replyTarget, which this clears.
                        resetCommentInput();
                    } else if (url.contains("/api/user/feed/like/")) {
                        // Like response: flips the liked state from its value before the request
                        // and moves the count by one, e.g. a liked post with 10 likes becomes
                        // unliked with 9.
                        if (feed.isHasLikeFeed()) {
                            feed.setLikeCount(feed.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        } else {
                            feed.setLikeCount(feed.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        feed.setHasLikeFeed(!feed.isHasLikeFeed());
                        refreshLikeState();
                        if(clickPosition != -1){
                            Intent intent = new Intent(AppConstants.ACTION_PRAISE_POST);
                            intent.putExtra("position",clickPosition);
                            intent.putExtra("feedId", feedId);
                            intent.putExtra("hasLikeFeed",feed.isHasLikeFeed());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    } else if (url.contains("/api/feed/comments/like/")) {
                        // Comment-like response: applies the same flip and plus or minus one to
                        // the comment at commentPosition, then redraws only that row.
                        CommentBean comment = comments.get(commentPosition);
                        if (comment.isHasLike()) {
                            comment.setLikeCount(comment.getLikeCount() - 1);
                        } else {
                            comment.setLikeCount(comment.getLikeCount() + 1);
                        }
                        comment.setHasLike(!comment.isHasLike());
                        commentAdapter.notifyItemChanged(commentPosition);
                    } else if (url.contains("/api/user/feed/collect")) {
                        // Collect response: flips hasCollect and moves collectCount by one; the
                        // screen shows only the icon, so the count change is kept on the feed
                        // object.
                        if(feed.isHasCollect()) {
                            MiscUtils.showToast("取消收藏!");
                            feed.setCollectCount(feed.getCollectCount()-1);
                        }else {
                            MiscUtils.showToast("收藏成功!");
                            feed.setCollectCount(feed.getCollectCount()+1);
                        }
                        feed.setHasCollect(!feed.isHasCollect());
                        refreshCollectIcon();
                        if(clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_COLLECT_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", feedId);
                            intent.putExtra("hasCollect", feed.isHasCollect());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    }else if(url.contains("/api/feed/rewardUserSummary/")){
                        showSponsors((SponsorSummaryRespone) result);
                    }else if(url.contains("/api/feed/browse/")){
                        Intent intent = new Intent(AppConstants.ACTION_BROWSE_OPUS);
                        intent.putExtra("position",clickPosition);
                        intent.putExtra("feedId", feedId);
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    }else {
                        comments.addAll((Collection<CommentBean>) result);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
              // On failure the result's text is shown as a toast, so a failed reply needs a
              // non-null result.
              MiscUtils.showToast(result.toString());
            }
        }
    };


    /**
     * Builds one clickable line: the first club only, shown as an icon plus name, followed by
     * every tag with its own span. The view is hidden when both lists are empty.
     */
    private void bindClubAndMarks(List<ClubBean> clubs, List<MarkBean> marks) {
        SpannableStringBuilder clubAndMarksSpannableString = new SpannableStringBuilder();
        clubAndMarksSpannableString.clearSpans();
        if (clubs != null && clubs.size() > 0) {
            int start = clubAndMarksSpannableString.length();
            // The image span below covers characters 0 to 2, the "12", so they draw as the club
            // icon; this holds because the builder is empty here, so start is 0.
            clubAndMarksSpannableString.append("12 " + clubs.get(0).getGroupName() + "   ");
            int end = clubAndMarksSpannableString.length();

            Drawable clubIcon = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.publish_club);
            // ImageSpan needs bounds set; the drawable's minimum size is used.
            clubIcon.setBounds(0,0,clubIcon.getMinimumWidth(),clubIcon.getMinimumHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(clubIcon);
            clubAndMarksSpannableString.setSpan(imageSpan,0,2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The click span covers the icon and name plus trailing spaces, opening the club page
            // with the first club's id.
            clubAndMarksSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (view instanceof TextView) {

                        TextView tv = (TextView) view;//点击背景色消失
                        // Setting the highlight color on click hides the background a TextView
                        // paints on a pressed link.
                        tv.setHighlightColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.all_alpha_color));
                    }
                    Intent intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                    intent.putExtra("club_id", clubs.get(0).getGroupId());
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (marks != null && marks.size() > 0) {
            for (int index = 0; index < marks.size(); index++) {
                // Each tag text comes from the has_marks format and is followed by two spaces; its
                // span covers both.
                String label = String.format(BaseApplication.getAppContext().getString(R.string.has_marks), marks.get(index).getTagName());
                int start = clubAndMarksSpannableString.length();
                clubAndMarksSpannableString.append(label).append("  ");
                int end = clubAndMarksSpannableString.length();
                clubAndMarksSpannableString.setSpan(new MarkClickSpan2(this,marks.get(index)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (clubAndMarksSpannableString.length() == 0) {
            clubAndMarksView.setVisibility(View.GONE);
        } else {
            clubAndMarksView.setVisibility(View.VISIBLE);
            clubAndMarksView.setText(clubAndMarksSpannableString);
            // LinkMovementMethod is what lets taps on ClickableSpans in a TextView trigger their
            // onClick.
            clubAndMarksView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Lists up to three sponsor nicknames joined by "、", e.g. four sponsors A, B, C, D give
     * "A、B、C", with the total count passed separately. No names, or a null list, shows the plain
     * sponsor_tips2 text.
     */
    private void showSponsors(SponsorSummaryRespone sponsorSummaryRespone) {
        String sponsorMember =  "";
        ArrayList<UserBean> sponsors = sponsorSummaryRespone.getUserList();
        if(sponsors != null) {
            switch (sponsors.size()) {
                case 0:
                    break;
                case 1:
                    sponsorMember = sponsors.get(0).getNickName();
                    break;
                case 2:
                    sponsorMember = sponsors.get(0).getNickName() + "、" +  sponsors.get(1).getNickName();
                    break;
                default:
                    sponsorMember = sponsors.get(0).getNickName() + "、" +  sponsors.get(1).getNickName() + "、" + sponsors.get(2).getNickName();
                    break;
            }
        }
        if(TextUtils.isEmpty(sponsorMember)){
            sponsorTipsView.setText(getResources().getString(R.string.sponsor_tips2));
        }else{
            String sponsorTips = String.format(getResources().getString(R.string.sponsor_member),sponsorMember, sponsorSummaryRespone.getTotalRewardUserCount());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.clearSpans();
            spannableStringBuilder.append(sponsorTips);
            // The colored ranges come from the formatted text: light blue from 0 to the last "等",
            // and red between the last "共" and the last "人". So the sponsor_member text must
            // contain all three characters in that order.
            int sponsorLastIndex = sponsorTips.lastIndexOf("等");
            spannableStringBuilder.setSpan(new LinkColorSpan(null,0L, R.color.lightblue), 0, sponsorLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int numStartIndex = sponsorTips.lastIndexOf("共")+1;
            int numEndIndex = sponsorTips.lastIndexOf("人");
            spannableStringBuilder.setSpan(new LinkColorSpan(null,0L, R.color.red_stroke_color), numStartIndex, numEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sponsorTipsView.setText(spannableStringBuilder);
            sponsorTipsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Static nested class so it does not hold an implicit reference to the activity. Only the
     * one-argument callback acts; the other two overloads are empty.
     */
    private static class PhotoWallListener extends DataChangeListener {
        private WeakReference<ModelAlbumDescActivity> activityRef;
        private ModelAlbumDescActivity activity;
        PhotoWallListener(ModelAlbumDescActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }
        @Override
        public void onDataChange(Object o, Object o2, Object o3) {

        }

        @Override
        public void onDataChange(Object o) {
            int position = (int)o;
            activity.openPhotoWall(position);
        }

        @Override
        public void onDataChange(Object o, Object o2) {
        }
    }
}
