/*
 * Shows one image feed full screen: a ViewPager of its images, a top bar and a bottom bar of
 * actions (like, comment, share, collect, wallpaper), and a second full-screen panel with title,
 * read count, tag chips and the author's other works. initData either binds a parcelable
 * RecommendBean at once or fetches the feed by id, and the detail response then calls bindFeed.
 * Every network call shares requestCallback, which picks its branch by URL substring, updates
 * feedBean and the views, and may send a local broadcast. Taps toggle the bars, and vertical
 * swipes slide the pager and second panel by one screen through toggleBarsByOffset. Most handlers
 * read feedBean, so it must be bound before they run.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.Logger;
import app.res.util.ScreenUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.CircleImageView;
import com.selvenor.view.FlowLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.TActivity;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.activity.found.MarkDescActivity;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.adapter.AuthorOpusAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.RecommendDetailResponse;
import com.priratec.letukoo.bean.response.RecommendResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.CommentDialog;
import com.priratec.letukoo.view.ImgWithTextButton;
import com.priratec.letukoo.view.MoreDialog;
import com.priratec.letukoo.view.ShareImgDialog;
import com.priratec.letukoo.view.WallpaperDialog;
import com.priratec.letukoo.view.photoview.PhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ModelPhotoWallActivity extends TActivity implements ViewPager.OnPageChangeListener, IDataChangeListener {
    private GestureDetector gestureDetector;
    private RelativeLayout topLayout;
    private CircleImageView avatarView;
    private TextView attentionView;
    private ViewPager viewPager;
    private LinearLayout bottomLayout;
    private TextView tipsView;
    private ImgWithTextButton loveButton;
    private ImgWithTextButton commentButton;
    private ImgWithTextButton shareButton;
    private ImgWithTextButton collectButton;
    private ImgWithTextButton wallpaperButton;
    private TextView clubView;
    private LinearLayout secondLayout;
    private TextView titleView;
    private RecyclerView opusRecycler;
    private CommentDialog commentDialog;
    private ShareImgDialog shareDialog;
    private MoreDialog moreDialog;
    private WallpaperDialog wallpaperDialog;

    private PhotoWallGestureListener gestureListener;
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Checked in onActivityResult: a matching code with RESULT_OK marks the feed as paid, and any
     * other result is handed to the more and share dialogs.
     */
    private final int PAY_REQUEST_CODE = 4353;

    private TextView readNumView;

    private FlowLayout markContainer;

    /**
     * A value of -1 means the caller gave no list position. The like, collect, follow, comment and
     * share broadcasts are only sent when it is not -1.
     */
    private int clickPosition = -1;
    private long feedId;
    private RecommendBean feedBean;
    /**
     * Author works appended by the fallback branch of requestCallback; openOpus indexes into it
     * with adapter positions.
     */
    private ArrayList<RecommendBean> opusList;
    private AuthorOpusAdapter opusAdapter;
    /**
     * Built by bindFeed from the feed's image list. It stays null until then, which is why
     * updatePageTitle checks it.
     */
    private ArrayList<String> imageUrls;
    private Bundle intentExtras;
    /**
     * Starts from the "img_position" extra (default 0) and follows onPageSelected. It feeds the
     * page title and is passed to the more, share and wallpaper dialogs.
     */
    private int currentIndex;
    /**
     * 描述
     */
    private String feedDesc;
    /**
     * 头像
     */
    private RequestOptions imageOptions;

    /**
     * Created in initData only when the intent has extras. It is handed to the opus adapter and to
     * every dialog, so their callbacks reach onFeedActionResult and openOpus.
     */
    private PhotoWallDataListener dataListener;
    /**
     * One-shot guards for toggleBarsByOffset. Each is cleared when its slide starts. canHideBars
     * is re-armed by the downward-swipe handlers, and canShowBars by the three-argument
     * onDataChange.
     */
    private boolean canHideBars = true,canShowBars = true;


    @Override
    protected int getLayoutId() {
        // Sets the window flag to full screen and also returns the layout id.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_photo_wall;
    }

    @Override
    protected void initViews() {
        topLayout =  findViewById(R.id.photo_wall_top_layout);
        avatarView =  findViewById(R.id.photo_wall_head);
        attentionView =  findViewById(R.id.photo_wall_attention);
        viewPager =  findViewById(R.id.photo_wall_viewpager);
        bottomLayout =  findViewById(R.id.photo_wall_root_bottom_layout);
        tipsView =  findViewById(R.id.photo_wall_tips);
        loveButton =  findViewById(R.id.photo_wall_love);
        commentButton = findViewById(R.id.photo_wall_comment);
        shareButton = findViewById(R.id.photo_wall_share);
        collectButton = findViewById(R.id.photo_wall_collection);
        wallpaperButton = findViewById(R.id.photo_wall_wallpaper);
        clubView =  findViewById(R.id.photo_wall_club);
        secondLayout =  findViewById(R.id.photo_wall_second_layout);
        titleView = findViewById(R.id.photo_wall_second_name_and_tips);
        readNumView =  findViewById(R.id.photo_wall_second_read_num);
        markContainer =  findViewById(R.id.photo_wall_second_mark_container);
        opusRecycler = findViewById(R.id.photo_wall_second_opus);

        viewPager.addOnPageChangeListener(this);

        // Sizes the second panel to the full screen width and height. The slides in
        // toggleBarsByOffset move it by its own height, so they then shift it by exactly one
        // screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondLayout.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        params.height = ScreenUtils.getScreenHeight(BaseApplication.getAppContext());
        secondLayout.setLayoutParams(params);

        // All touches on secondLayout go through this detector. PhotoWallGestureListener.onDown
        // returns true so that the detector keeps receiving the rest of each gesture.
        gestureListener = new PhotoWallGestureListener(this);
        gestureDetector = new GestureDetector(this, gestureListener);

        secondLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Watches touches on the opus list for a downward swipe. Raw screen coordinates are saved
        // on down and compared on up or cancel. Example: down at (100, 200) and up at (120, 300)
        // gives offsetY 100, which is above 50 and above |20|, so the pager slides back and the
        // event is intercepted.
        opusRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            float downY,downX;
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                final int action = e.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        final float offsetX = e.getRawX() - downX;
                        final float offsetY = e.getRawY() - downY;
                        // The swipe must move more than 50 px down and more vertically than
                        // sideways. Other moves, and every ACTION_MOVE, fall through to return
                        // false, so the list scrolls normally.
                        if(offsetY > 50f && offsetY > Math.abs(offsetX)){
                            toggleBarsByOffset(-1);
                            canHideBars = true;
                            return true;
                        }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When the intent carries no extras, nothing is loaded or bound and dataListener stays
        // null.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            if (intentExtras.containsKey("click_position")) {
                clickPosition = intentExtras.getInt("click_position");
            }
            currentIndex = intentExtras.getInt("img_position", 0);
            dataListener = new PhotoWallDataListener(this);
            // A parcelable "bean" is bound at once without a request. If it unparcels as null,
            // feedId keeps its default 0 and bindFeed does nothing.
            if (intentExtras.containsKey("bean")) {
                Logger.debug("直接赋值");
                feedBean = intentExtras.getParcelable("bean");
                if (feedBean != null) {
                    feedId = feedBean.getFeedId();
                }
                bindFeed();
            } else {
                // Without a bean, only the id is known (getLong gives 0 if the key is missing).
                // The detail response branch of requestCallback parses the feed and calls
                // bindFeed.
                feedId = intentExtras.getLong("feedId");
                Logger.debug("查询赋值 == " + feedId);
                loadFeedDetail();
            }
            // Browse recording runs for both paths. Its response makes requestCallback send
            // ACTION_BROWSE_OPUS.
            LetukooApi.recordFeedBrowse(feedId, requestCallback);
        }
    }

    /**
     * Fills every view from feedBean and does nothing when it is null. It runs either from
     * initData or from the detail response.
     */
    private void bindFeed() {
        if (feedBean != null) {
            // Image sources are taken in list order. A null image list leaves the pager empty with
            // a count of 0.
            imageUrls = new ArrayList<>();
            if (feedBean.getImgList() != null) {
                for (ImgBean bean : feedBean.getImgList()) {
                    imageUrls.add(bean.getSrc());
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Makes one ImageViewPagerFragment per URL. destroyItem first clears the Glide request
            // on that page's PhotoView and then lets the base class drop the fragment, so only the
            // leaving page's image is released. getItemPosition returns POSITION_NONE, so a
            // data-set change rebuilds every page.
            pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // 只清除被销毁的这一页的图片
                    View page = ((Fragment) object).getView();
                    // The fragment's view may already be gone, in which case there is nothing to
                    // clear.
                    PhotoView photoView = page == null ? null : page.findViewById(R.id.image_pager_photoview);
                    if(photoView != null){
                        Glide.with(BaseApplication.getAppContext()).clear(photoView);
                    }
                    super.destroyItem(container, position, object);
                }

                @Override
                public int getCount() {
                    return imageUrls.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return ImageViewPagerFragment.newInstance(imageUrls.get(position));
                }

                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }

            };
            viewPager.setAdapter(pagerAdapter);
            // Must follow setAdapter, since the pager needs the adapter's count to move to the
            // requested page.
            viewPager.setCurrentItem(currentIndex);
            // Center-crops the avatar and decodes it as RGB_565 (2 bytes per pixel instead of 4).
            // The transformed resource is kept in the disk cache, with a background colour while
            // loading and a default image on error.
            imageOptions = new RequestOptions()
                    .centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .placeholder(R.color.main_bg)
                    .error(R.mipmap.default_img)
                    .priority(Priority.HIGH);
            Glide.with(this)
                    .load(AppHelper.getImageUrl(feedBean.getAvatar()))
                    .apply(imageOptions)
                    .into(avatarView);

            // The first group's name is shown, or the club label is hidden when there are no
            // groups. toggleBarsByOffset and the club click both rely on this same condition.
            if (feedBean.getGroupList() != null && feedBean.getGroupList().size() > 0) {
                clubView.setText((feedBean.getGroupList().get(0)).getGroupName());
            } else {
                clubView.setVisibility(View.GONE);
            }

            // Saved before updatePageTitle, which reads it.
            feedDesc = feedBean.getFeedDesc();
            updatePageTitle();
            updateFollowView();
            updateLikeView();
            updateCommentView();
            updateForwardView();
            updateCollectView();

            // The wallpaper button always shows 0.
            wallpaperButton.setNum(0);


            // The nickname is shown big and white, followed by the description. Both are
            // HTML-escaped so markup in user text appears literally; for example "A&B" becomes
            // "A&amp;B". String.valueOf turns a null value into the text "null".
            String homeTitle = "<font color='#FFFFFF'><big>" + TextUtils.htmlEncode(String.valueOf(feedBean.getNickName()))
                    + "</big></font>  " + TextUtils.htmlEncode(String.valueOf(feedBean.getFeedDesc()));
            titleView.setText(Html.fromHtml(homeTitle));

            // The read_num format string is filled with the feed's view count.
            readNumView.setText(String.format(getResources().getString(R.string.read_num),feedBean.getViewCount()));
            // Adds one clickable chip per tag, in list order.
            if (feedBean.getTagList() != null) {

                for (MarkBean bean : feedBean.getTagList()) {
                    addTagView(bean);
                }
            }
            // 作者作品集合
            opusList = new ArrayList<>();
            // The list starts empty. The adapter reports item taps through dataListener to
            // openOpus, and loadOpusList fills the list asynchronously.
            opusAdapter = new AuthorOpusAdapter(opusList);
            opusAdapter.setDataChangeListener(dataListener);
            opusRecycler.setAdapter(opusAdapter);
            loadOpusList();
        }
    }

    /**
     * Shows the like count, with a red heart when the user has liked the feed and a white one
     * otherwise. It must be called again after the count or flag changes.
     */
    private void updateLikeView() {
        loveButton.setNum(feedBean.getLikeCount());
        if (feedBean.isHasLikeFeed()) {
            loveButton.setDrawableTopRes(R.mipmap.icon_love_red);
        } else {
            loveButton.setDrawableTopRes(R.mipmap.icon_love_white);
        }
    }

    private void updateForwardView() {
        shareButton.setNum(feedBean.getForwardCount());
    }

    private void updateCommentView(){
        commentButton.setNum(feedBean.getCommentsCount());
    }

    /**
     * Builds "page/total·description" and falls back to "分享图片" when the description is empty.
     * Example: currentIndex 0, five images and no description give "1/5·分享图片".
     */
    private void updatePageTitle() {
        if (imageUrls != null) {
            tipsView.setText(String.valueOf(currentIndex + 1)+
                                     "/" +
                                     imageUrls.size() +
                                     "·" +
                                     (TextUtils.isEmpty(feedDesc) ? "分享图片" : feedDesc));
        }
    }

    /**
     * Hiding slides the bar up by its own height over 300 ms and sets GONE only when the animation
     * ends. Showing sets VISIBLE first so the bar can slide in from -height to 0.
     */
    private void toggleTopBar() {
        if (topLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(topLayout, "translationY", 0F, -topLayout.getHeight());
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    topLayout.setVisibility(View.GONE);
                }
            });
            oa.setDuration(300).start();
        } else {
            topLayout.setVisibility(View.VISIBLE);
            ObjectAnimator oa = ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getHeight(), 0F);
            oa.setDuration(300).start();
        }
    }

    /**
     * Each dialog is created on first use and then reused. bind is called before every show, so
     * the dialog always sees the current page and feed.
     */
    private void showMoreDialog(){
        if(moreDialog == null){
            moreDialog = new MoreDialog(this);
            moreDialog.setOnDataChangeListener(dataListener);
        }
        moreDialog.bind(currentIndex,feedBean);
        moreDialog.show();
    }

    private void showShareDialog(){
        if(shareDialog == null){
            shareDialog = new ShareImgDialog(this);
            shareDialog.setOnDataChangeListener(dataListener);
        }
        shareDialog.bind(currentIndex,feedBean);
        shareDialog.show();
    }

    private void showWallpaperDialog(){
        if(wallpaperDialog == null){
            wallpaperDialog = new WallpaperDialog(this);
            wallpaperDialog.setOnDataChangeListener(dataListener);
        }
        // The wallpaper dialog is the only one of these that also receives the list position.
        wallpaperDialog.bind(clickPosition, currentIndex, feedBean);
        wallpaperDialog.show();
    }

    /**
     * Mirrors toggleTopBar, but slides the bottom bar downward by its own height.
     */
    private void toggleBottomBar() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0F, bottomLayout.getHeight());
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomLayout.setVisibility(View.GONE);
                }
            });
            oa.setDuration(300).start();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            ObjectAnimator oa = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight(), 0F);
            oa.setDuration(300).start();
        }
    }

    /**
     * Once the user is followed, the button shows the nickname and is disabled, so it cannot be
     * tapped from here. Otherwise it shows the follow prompt.
     */
    private void updateFollowView() {
        if (feedBean.isHasFollowUser()) {
            attentionView.setText(feedBean.getNickName());
            attentionView.setEnabled(false);
        } else {
            attentionView.setText(getResources().getString(R.string.home_add_attention));
        }
    }

    private void updateCollectView(){
        collectButton.setNum(feedBean.getCollectCount());
        if(feedBean.isHasCollect()){
            collectButton.setDrawableTopRes(R.mipmap.collect_red);
        }else{
            collectButton.setDrawableTopRes(R.mipmap.collect_white);
        }

    }

    /**
     * Routes clicks by view id. Cases that build an intent start it after the switch. Only the
     * tips case then closes this page, passing its own extras to the album page. Most cases read
     * feedBean, so they require a bound feed.
     */
    @Override
    public void btnClick(View view) {
        int id = view.getId();
        Intent intent = null;
        boolean finishCurrentActivity = false;
        switch (id) {
            case R.id.photo_wall_wallpaper:
                //点击壁纸
                showWallpaperDialog();
                break;
            case R.id.photo_wall_collection:
                //点击收藏
                requestCollect();
                break;
            case R.id.photo_wall_share:
                showShareDialog();
                break;
            case R.id.photo_wall_comment:
                showCommentDialog(clickPosition, feedBean.getFeedId());
                break;
            case R.id.photo_wall_head:
            case R.id.photo_wall_second_opus_more:
                intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
                intent.putExtra("userId", feedBean.getUserId());
                break;
            case R.id.photo_wall_club:
                intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                // Reads group 0. The club view is hidden in bindFeed when the feed has no groups.
                intent.putExtra("club_id", feedBean.getGroupList().get(0).getGroupId());
                break;
            case R.id.photo_wall_love:
                requestLike();
                break;
            case R.id.photo_wall_tips:
                intent = new Intent(BaseApplication.getAppContext(), ModelAlbumDescActivity.class);
                // Forwards the original extras unchanged, so the album page gets the same bean or
                // feedId and the same positions.
                intent.putExtras(intentExtras);
                finishCurrentActivity = true;
                break;
            case R.id.photo_wall_attention:
                requestFollow();
                break;
            case R.id.photo_wall_close:
                closePage();
                break;
            case R.id.photo_wall_more:
                showMoreDialog();
                break;
            default:
                break;

        }
        if (intent != null) {
            startActivity(intent);
            if (finishCurrentActivity) {
                closePage();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pay result that is not RESULT_OK also falls to the else branch and is handed to the
        // dialogs.
        if(requestCode == PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            feedBean.setHasFee(true);
        }else{
            if(moreDialog != null) moreDialog.onActivityResult(requestCode, resultCode, data);
            if(shareDialog != null) shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A positive offset slides the pager and second panel up by their heights. canShowBars is then
     * re-armed so that a later downward swipe can slide them back.
     */
    @Override
    public void onDataChange(Object key, Object a, Object b) {
        toggleBarsByOffset(1.0F);
        canShowBars = true;
    }

    /**
     * Any two-argument callback sent to the activity itself closes the page.
     */
    @Override
    public void onDataChange(Object key, Object data) {
        closePage();
    }

    /**
     * 控制一下隐藏或显示
     */
    @Override
    public void onDataChange(Object key) {
        toggleBars();
    }

    /**
     * Shared by every request in this activity. Loading is hidden first on every result. The
     * branches are chosen by URL substring in this order, and any successful URL not matched by
     * the earlier branches is treated as a feed-list page.
     */
    ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSuccess, String url, Object response) {
            showLoading(false);
            // Results that arrive while the activity is finishing, or while gson is null, are
            // dropped.
            if (isFinishing() || gson == null) {
                return;
            }
            if (isSuccess) {
                if (response != null) {
                    if (url.contains("/api/feed/detail/")) {
                        String json = response.toString();
                        RecommendDetailResponse recommendResponse = gson.fromJson(json, RecommendDetailResponse.class);
                        // Replaces feedBean with the server copy and binds every view from it.
                        feedBean = recommendResponse.getFeedInfo();
                        bindFeed();
                    } else if (url.contains("/api/user/follow/")) {
                        // Flips the local follow flag after success instead of reading the state
                        // from the response. The broadcast then reports the user id and the new
                        // state.
                        feedBean.setHasFollowUser(!feedBean.isHasFollowUser());
                        updateFollowView();
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_ATTENTION_POST);
                            intent.putExtra("userId", feedBean.getUserId());
                            intent.putExtra("attention", feedBean.isHasFollowUser());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    } else if (url.contains("/api/user/feed/like/")) {
                        // The count is adjusted before the flag flips, so the check reads the old
                        // state. Example: liked with 10 likes becomes 9 likes, the unlike toast
                        // shows, and the flag is set to false.
                        if(feedBean.isHasLikeFeed()){
                            feedBean.setLikeCount(feedBean.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        }else{
                            feedBean.setLikeCount(feedBean.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        feedBean.setHasLikeFeed(!feedBean.isHasLikeFeed());
                        updateLikeView();
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_PRAISE_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", feedId);
                            intent.putExtra("hasLikeFeed", feedBean.isHasLikeFeed());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    } else if (url.contains("/api/user/feed/collect")) {
                        // Same order as likes. For example, an uncollected feed with 3 collects
                        // shows the success toast, becomes 4 collects, and is marked collected.
                        if(feedBean.isHasCollect()){
                            MiscUtils.showToast("取消收藏!");
                            feedBean.setCollectCount(feedBean.getCollectCount() - 1);
                        }else{
                            MiscUtils.showToast("收藏成功!");
                            feedBean.setCollectCount(feedBean.getCollectCount() + 1);
                        }
                        feedBean.setHasCollect(!feedBean.isHasCollect());
                        updateCollectView();
                        if (clickPosition != -1) {
                            Intent intent = new Intent(AppConstants.ACTION_COLLECT_POST);
                            intent.putExtra("position", clickPosition);
                            intent.putExtra("feedId", feedId);
                            intent.putExtra("hasCollect", feedBean.isHasCollect());
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        }
                    } else if(url.contains("/api/feed/browse/")){
                        // Unlike the other broadcasts, this one is sent even when clickPosition is
                        // -1.
                        Intent intent = new Intent(AppConstants.ACTION_BROWSE_OPUS);
                        intent.putExtra("position", clickPosition);
                        intent.putExtra("feedId", feedId);
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    }else if (gson != null) {
                        String json = response.toString();
                        RecommendResponse recommendResponse = gson.fromJson(json, RecommendResponse.class);
                        for (RecommendBean recommendBean : recommendResponse.getFeedList()) {
                            opusList.add(recommendBean);
                        }
                        opusAdapter.notifyDataSetChanged();
                    }
                }
            } else if (response != null) {
                // On failure, the response text is shown as a toast.
                MiscUtils.showToast(response.toString());
            }
        }

    };

    /**
     * Each bar toggles by its own current visibility, so they can get out of step if one is
     * mid-animation.
     */
    private void toggleBars() {
        toggleTopBar();
        toggleBottomBar();
    }

    private void loadOpusList() {
        showLoading(true);
        // Requests page 1 with 9 items of the author's feeds. The loading indicator is hidden when
        // requestCallback runs.
        LetukooApi.fetchFeedList(feedBean.getUserId(), 1, 9, "", requestCallback);
    }

    private void loadFeedDetail() {
        showLoading(true);
        LetukooApi.fetchFeedDetail(feedId, requestCallback);
    }

    /**
     * Sends the current follow state with the request. The success branch of requestCallback flips
     * the flag afterwards.
     */
    private void requestFollow() {
        LetukooApi.followUser(feedBean.getUserId(), feedBean.isHasFollowUser(), requestCallback);
    }

    private void requestCollect(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", String.valueOf(feedBean.getFeedId()));
        // The operation code depends on the current state: 4 when already collected, 2 when not.
        // The callback then flips hasCollect.
        LetukooApi.collectFeed(params,feedBean.isHasCollect() ? 4 : 2,
                requestCallback);
    }

    //喜欢点赞
    private void requestLike(){
        // Uses the same 4/2 choice as collecting, based on whether the feed is already liked.
        LetukooApi.likeFeed(feedBean.getFeedId(),feedBean.isHasLikeFeed() ? 4 : 2,
                requestCallback);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex equal to the visible page, so the title and the dialogs use the right
        // image.
        currentIndex = position;
        updatePageTitle();
        //切换图片
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Turns callbacks from the opus adapter and the dialogs into activity calls. With two
     * arguments, key and data are unboxed as int position and action for onFeedActionResult. With
     * one argument, the key is the position to open. A non-Integer value fails the cast, and a
     * null fails the unboxing.
     */
    private static class PhotoWallDataListener extends DataChangeListener {
        private WeakReference<ModelPhotoWallActivity> activityRef;
        private ModelPhotoWallActivity activity;
        PhotoWallDataListener(ModelPhotoWallActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            // The activity is read from the weak reference once, and the strong field is what
            // every callback uses.
            this.activity = activityRef.get();
        }

        @Override
        public void onDataChange(Object key, Object a, Object b) {

        }

        @Override
        public void onDataChange(Object key, Object data) {
            int position = (int) key;
            int action = (int) data;
            activity.onFeedActionResult(position,action);
        }

        @Override
        public void onDataChange(Object key) {
            int position = (int) key;
            activity.openOpus(position);
        }
    }



    /**
     * Reads gestures on the second panel. onDown returns true so scroll and tap events follow. In
     * onScroll, a negative distanceY means the finger moved down since the last event.
     */
    public static class PhotoWallGestureListener extends GestureDetector.SimpleOnGestureListener {

        private WeakReference<ModelPhotoWallActivity> activityRef;
        private ModelPhotoWallActivity activity;

        public PhotoWallGestureListener(ModelPhotoWallActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.debug("kaudfad:" + e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((distanceY < 0)){
                // Measures the whole drag from the down event. Example: e1.y 100 and e2.y 140 give
                // 40, which is above 30, so the pager and panel slide back down.
                float y = e2.getY() - e1.getY();
                if(y > 30){
                    activity.toggleBarsByOffset(-1);
                }
                // Any downward scroll re-arms hiding, even one too short to trigger the slide.
                activity.canHideBars = true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (activity != null) {
                // The Integer key picks the one-argument overload, which toggles both bars.
                activity.onDataChange(2);
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Created once and reused. bindFeed is called before each show with the list position and the
     * feed id.
     */
    private void showCommentDialog(int position,long feedId){
        if(commentDialog == null){
            commentDialog = new CommentDialog(this);
            commentDialog.setOnDataChangeListener(dataListener);
        }
        commentDialog.bindFeed(position,feedId);
        commentDialog.show();
    }

    /**
     * Action 1 adds a comment and action 2 adds a share: each raises its count by one, refreshes
     * the button, and broadcasts when a list position is known. Action 3 and unknown values do
     * nothing. Action 4 follows the author, showing loading until requestCallback hides it.
     */
    private void onFeedActionResult(int position,int action) {
        switch (action){
            case 1://评论
                feedBean.setCommentsCount(feedBean.getCommentsCount() + 1);
                updateCommentView();
                //上报
                if(clickPosition != -1){
                    Intent intent = new Intent(AppConstants.ACTION_COMMENT_POST);
                    intent.putExtra("position",clickPosition);
                    intent.putExtra("feedId",feedId);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                }
                break;
            case 2://分享
                feedBean.setForwardCount(feedBean.getForwardCount() + 1);
                updateForwardView();
                //上报
                if(clickPosition != -1){
                    Intent intent = new Intent(AppConstants.ACTION_SHARE_POST);
                    intent.putExtra("position",clickPosition);
                    intent.putExtra("feedId",feedId);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                }
                break;
            case 3:

                break;
            case 4:
                //关注
                showLoading(true);
                requestFollow();
                break;
        }
    }

    /**
     * Image works replace this page with a new instance of this activity bound to the tapped bean.
     * Video works open the player with "from" set to 2 and keep this page. Other resource types
     * are ignored. The position must lie within opusList.
     */
    private void openOpus(int position){
        RecommendBean feed = opusList.get(position);
        if("IMAGE".equals(feed.getFeedResType())){
            Intent intent = new Intent(BaseApplication.getAppContext(),ModelPhotoWallActivity.class);
            intent.putExtra("bean", feed);
            startActivity(intent);
            closePage();
        }else if("VIDEO".equals(feed.getFeedResType())){
            Intent intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("bean",feed);
            intent.putExtra("from", 2);
            startActivity(intent);
        }
    }

    /**
     * Builds one rounded tag chip sized from dimension resources. The tag id is stored as the view
     * tag and read back on click.
     */
    private void addTagView(MarkBean bean) {
        TextView tag = new TextView(this);
        tag.setBackgroundResource(R.drawable.shape_transparent_greystroke_radius15);
        tag.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_grey2_color));
        tag.setClickable(true);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.sp_12));
        tag.setPadding(BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_15),
                BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_3),
                BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_15),
                BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_3));
        tag.setTag( bean.getTagId());
        tag.setText(bean.getTagName());
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplication.getAppContext(),MarkDescActivity.class);
                // The cast to long requires the stored tag object to be a Long.
                intent.putExtra("markId",(long) v.getTag());
                startActivity(intent);
            }
        });
        markContainer.addView(tag);
    }

    /**
     * A positive offset, while hiding is armed and the pager's y is 0, hides the tips and club
     * labels. It then slides the panel and pager up by their own heights over 300 ms. A negative
     * offset, while showing is armed and the pager is shifted, reverses this. The club label
     * returns only if the feed has groups. An offset of 0 does nothing.
     */
    private void toggleBarsByOffset(float yOffset){
        if(yOffset > 0 && canHideBars && viewPager.getY() == 0){
            canHideBars = false;
            tipsView.setVisibility(View.GONE);
            clubView.setVisibility(View.GONE);
            // Example: on a 1920 px tall screen, both views move from 0 to -1920, so the second
            // panel takes the pager's place.
            ObjectAnimator o = ObjectAnimator.ofFloat(secondLayout, "translationY", 0, -secondLayout.getHeight());
            o.setDuration(300).start();
            o = ObjectAnimator.ofFloat(viewPager, "translationY", 0, -viewPager.getHeight());
            o.setDuration(300).start();
        }else if(yOffset < 0 && canShowBars && viewPager.getY() != 0){
            canShowBars = false;
            tipsView.setVisibility(View.VISIBLE);
            if (feedBean.getGroupList() != null && feedBean.getGroupList().size() > 0) {
                clubView.setVisibility(View.VISIBLE);
            }
            ObjectAnimator o = ObjectAnimator.ofFloat(secondLayout, "translationY", -secondLayout.getHeight(), 0);
            o.setDuration(300).start();
            o = ObjectAnimator.ofFloat(viewPager, "translationY", -viewPager.getHeight(), 0);
            o.setDuration(300).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs the base teardown first, then detaches the pager's listeners and views. It drops
        // the adapter, gesture objects, callback and feed, and empties the saved extras bundle.
        super.onDestroy();
        if(viewPager != null){
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViewsInLayout();
            viewPager.removeAllViews();
            viewPager = null;
        }

        dataListener = null;
        pagerAdapter = null;
        gestureListener = null;
        gestureDetector = null;
        if(intentExtras != null){
            intentExtras.clear();
            intentExtras = null;
        }
        requestCallback = null;
        feedBean = null;
    }
}
