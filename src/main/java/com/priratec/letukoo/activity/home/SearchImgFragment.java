/*
 * Shows a paged list of image search results for a keyword. Results come from
 * LetukooApi.searchFeeds, are appended to feeds and drawn by RecommendAdapter. setKeyword clears
 * the list and starts again at page 1, and the scroll listener asks for the next page when the
 * list comes to rest on its last item. The shared callback merges each page, steps page back after
 * a failure or an empty page, clears loading, then posts message 11006 so the handler switches
 * between the empty image and the list. Row taps return through ImageFeedListener to onItemAction,
 * which records clickPosition so the follow, like and collect responses know which row to update.
 */
package com.priratec.letukoo.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.view.NestRecyclerView;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.activity.found.MarkDescActivity;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.adapter.RecommendAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.CommentDialog;
import com.priratec.letukoo.view.MoreDialog;
import com.priratec.letukoo.view.ShareUrlDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * <pre>
 *
 *     desc   : 搜索图集列表
 * </pre>
 */
public class SearchImgFragment extends AbsBaseFragment {

    private NestRecyclerView recyclerView;
    private ImageView emptyView;
    private TextView footerText;
    private LinearLayoutManager layoutManager;

    /**
     * Refreshed on every scroll by onScrolled. The idle handler compares it with the adapter's
     * item count to decide whether the bottom was reached.
     */
    private int lastVisiblePosition = 0;
    /**
     * One-based page sent to searchFeeds. It is raised before each load-more and lowered again
     * when that request fails or returns nothing, so the same page is requested next time.
     */
    private int page = 1;
    /**
     * Set by loadFeeds and cleared only when a search-list response arrives, so the scroll
     * listener cannot start a second page while one is pending.
     */
    private boolean loading = false;//是否有请求未返回
    /**
     * 搜索关键词
     */
    private String keyword;

    /**
     * Shared by the adapter and MoreDialog, so both route row actions into onItemAction.
     */
    private ImageFeedListener listener;

    private ArrayList<RecommendBean> feeds;
    private RecommendAdapter adapter;

    private CommentDialog commentDialog;
    private ShareUrlDialog shareDialog;
    private MoreDialog moreDialog;
    /**
     * Row index set by onItemAction and read when a follow, like or collect response arrives, to
     * pick the feed to update.
     */
    private int clickPosition;

    private IntentFilter intentFilter;

    /**
     * Handles ACTION_COMMENT_POST broadcasts that carry position and feedId. The comment count is
     * raised by one only when the position is in range and that row still holds the same feed id,
     * so a broadcast for a list that has since been cleared or reloaded is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConstants.ACTION_COMMENT_POST.equals(action)) {
                int position = intent.getIntExtra("position", -1);
                if (position != -1) {
                    long feedId = intent.getLongExtra("feedId", -1);
                    if (position < feeds.size() && feeds.get(position).getFeedId() == feedId) {
                        feeds.get(position).setCommentsCount(feeds.get(position).getCommentsCount() + 1);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    };

    /**
     * Pauses Glide while the list flings, resumes it while dragging or idle, and starts the next
     * page load when scrolling stops.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        //如果RecyclerView滑动停止，恢复图片加载
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Loads more when nothing is pending and the last visible position is either
                    // the final adapter item (e.g. position 19 with 20 items) or still 0, which
                    // covers a list too short to scroll.
                    if (!loading && ((lastVisiblePosition + 1) == adapter.getItemCount() ||
                            lastVisiblePosition == 0)) {
                        // The footer text view is found once, in the last visible child, and then
                        // cached. Its child index is its adapter position minus the first visible
                        // position, e.g. 19 − 15 = child 4.
                        if (footerText == null) {
                            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                            View view = SearchImgFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        if (footerText != null)
                            footerText.setText("加载中···");
                        //加载更多
                        page += 1;
                        loadFeeds();
                    }

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        //如果用户手动滑动，恢复加载
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        //如果手指离开屏幕开始惯性滑动，暂停加载
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Kept here so the idle check can use the position without querying the layout manager
            // again.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Receives every API response of this fragment and tells them apart by URL: search-list pages,
     * follow, like and collect toggles.
     */
    ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean successful, String url, Object result) {
            // Hides the loading indicator for every response, including the toggle requests.
            showLoading(false);

            if (successful) {
                if (result != null && feeds != null) {
                    if (url.contains("/api/feed/search/list")) {
                        //只接收当前关键词的结果,之前关键词的结果丢弃
                        if (String.valueOf(keyword).equals(Uri.parse(url).getQueryParameter("keyword"))) {
                            feeds.addAll((Collection<RecommendBean>) result);
                            if (((Collection<?>) result).isEmpty() && page > 1)
                                page--;//没有更多数据,下次仍请求这一页
                        }
                    } else if (url.contains("/api/user/follow/")) {
                        // The flag is read before it is flipped: a row that was followed means the
                        // response confirms an unfollow.
                        if (feeds.get(clickPosition).isHasFollowUser()) {
                            MiscUtils.showToast("取消关注!");
                        } else {
                            MiscUtils.showToast("已关注!");
                        }
                        feeds.get(clickPosition).setHasFollowUser(!feeds.get(clickPosition).isHasFollowUser());
                        adapter.notifyItemChanged(clickPosition);
                    } else if (url.contains("/api/user/feed/like/")) {
                        RecommendBean feed = feeds.get(clickPosition);
                        // The count moves by one against the old flag, e.g. 10 likes with
                        // hasLikeFeed true becomes 9 and the flag false.
                        if (feed.isHasLikeFeed()) {
                            feed.setLikeCount(feed.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        } else {
                            feed.setLikeCount(feed.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        feed.setHasLikeFeed(!feed.isHasLikeFeed());
                        adapter.notifyItemChanged(clickPosition);
                    } else if (url.contains("/api/user/feed/collect")) {
                        RecommendBean feed = feeds.get(clickPosition);
                        if (feed.isHasCollect()) {
                            feed.setCollectCount(feed.getCollectCount() - 1);
                            MiscUtils.showToast("取消收藏!");
                        } else {
                            feed.setCollectCount(feed.getCollectCount() + 1);
                            MiscUtils.showToast("收藏成功!");
                        }
                        feed.setHasCollect(!feed.isHasCollect());
                        adapter.notifyItemChanged(clickPosition);
                    }
                }
            } else {
                // On failure the result object supplies the toast text through toString.
                MiscUtils.showToast(result.toString());
            }

            //请求结束:失败时退回页码,下次重新请求这一页
            if (url.contains("/api/feed/search/list")) {
                if (!successful && page > 1)
                    page--;
                // Only search-list responses clear loading; toggle responses leave a pending page
                // request marked as pending.
                loading = false;
            }

            // The view refresh goes through the handler. After onDetach the handler is null, so
            // late responses do not touch the views.
            if (handler != null && url.contains("/api/feed/search/list")) {
                handler.sendEmptyMessage(11006);
            }
        }
    };

    /**
     * On message 11006 it shows the empty image when no feeds are loaded, otherwise shows the list
     * and rebinds every row. Either way it then clears the footer's loading text.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006 && feeds != null) {
                if (feeds.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                }

                if (footerText != null)
                    footerText.setText("");
            }
            return true;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareDialog != null)
            shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        if (handler != null) {
            // Passing null drops every queued 11006 refresh, so none can run against detached
            // views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(receiver);
        receiver = null;
        intentFilter = null;
        callback = null;

        if (commentDialog != null) {
            commentDialog.setOnDataChangeListener(null);
        }
        commentDialog = null;

        if (moreDialog != null)
            moreDialog.setOnDataChangeListener(null);
        moreDialog = null;

        shareDialog = null;
    }

    private void toggleLike(RecommendBean item) {
        // The code sent depends on the current flag: 4 when already liked, 2 otherwise. Collect
        // uses the same pair.
        LetukooApi.likeFeed(item.getFeedId(), item.isHasLikeFeed() ? 4 : 2, callback);
    }

    private void loadFeeds() {
        // Sends the current page with the type fixed to IMAGE. loading is set first so scrolling
        // cannot send a duplicate.
        loading = true;
        LetukooApi.searchFeeds(keyword, "IMAGE", page, callback);
    }

    public static SearchImgFragment newInstance() {
        return new SearchImgFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.norefresh_recyclerview);
        emptyView = view.findViewById(R.id.norefresh_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));

        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        feeds = new ArrayList<>();
        listener = new ImageFeedListener(this);
        adapter = new RecommendAdapter(feeds, false);
        adapter.setDataChangeListener(listener);
        recyclerView.setAdapter(adapter);

        showLoading(true);
        loadFeeds();

        intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_COMMENT_POST);
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(receiver, intentFilter);
    }

    private void onPositionChanged(int fromPosition, int toPosition) {

    }

    private void toggleCollect(RecommendBean bean) {
        HashMap<String, Object> params = new HashMap<>();
        // feedIds is sent as the single feed id turned into a string.
        params.put("feedIds", String.valueOf(bean.getFeedId()));
        LetukooApi.collectFeed(params, bean.isHasCollect() ? 4 : 2, callback);
    }

    /**
     * Builds the share text, image and link from the feed. Image feeds use the thumbnail of the
     * image at getIndexImg; other types use the video show image. The dialog is created once and
     * reused.
     */
    private void shareFeed(int position, RecommendBean bean) {
        if (shareDialog == null)
            shareDialog = new ShareUrlDialog(activity);

        MyInfoBean myInfo = MyInfoBean.getInstance();

        if ("IMAGE".equals(bean.getFeedResType())) {
            shareDialog.setShareData(
                    myInfo.getUserName() + "分享了图集：" + bean.getFeedDesc(),
                    null,
                    AppHelper.getThumbnailUrl(bean.getImgList().get(bean.getIndexImg()).getSrc()),
                    bean.getShareAddr());
        } else {
            shareDialog.setShareData(
                    myInfo.getUserName() + "分享了视频：" + bean.getFeedDesc(),
                    null,
                    AppHelper.getVideoUrl(bean.getVideoShowImage()),
                    bean.getShareAddr());
        }

        shareDialog.show();
    }

    /**
     * Runs the action code sent by a row: 1 member page, 2 follow, 3 and 4 photo wall or album
     * page for image feeds and otherwise the video player (with from 6 and the keyword), 5 like, 6
     * comments, 7 share, 8 collect, 9 more dialog, 10 club page of the first group, 11
     * LoveActivity. Any other code does nothing.
     */
    private void onItemAction(int position, RecommendBean item, int actionType) {
        // Stored before the switch so the asynchronous toggle responses can find the row.
        clickPosition = position;
        Intent intent = null;
        switch (actionType) {
            case 1: {
                intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
                intent.putExtra("userId", item.getUserId());
            }
            break;

            case 2: {
                toggleFollow(item);
            }
            break;

            case 3: {
                if ("IMAGE".equals(item.getFeedResType())) {
                    intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("click_position", position);
                } else {
                    intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("click_position", position);
                    intent.putExtra("from", 6);
                    intent.putExtra("key", keyword);
                }
            }
            break;
            case 4: {
                if ("IMAGE".equals(item.getFeedResType())) {
                    intent = new Intent(BaseApplication.getAppContext(), ModelAlbumDescActivity.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("click_position", position);
                } else {
                    intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("click_position", position);
                    intent.putExtra("from", 6);
                    intent.putExtra("key", keyword);
                }
            }
            break;

            case 5: {
                toggleLike(item);
            }
            break;

            case 6: {
                showCommentDialog(position, item.getFeedId());
            }
            break;

            case 7: {
                shareFeed(position, item);
            }
            break;

            case 8: {
                toggleCollect(item);
            }
            break;
            case 9: {
                showMoreDialog(position, item);
            }
            break;
            case 10: {
                intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                intent.putExtra("club_id", item.getGroupList().get(0).getGroupId());
            }
            break;
            case 11: {
                intent = new Intent(BaseApplication.getAppContext(), LoveActivity.class);
                intent.putExtra("feedId", item.getFeedId());
            }
            break;
        }

        // Only the navigation cases create an intent; the toggle and dialog cases leave it null.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void toggleFollow(RecommendBean item) {
        // Sends the current follow flag; the callback flips the flag once the response succeeds.
        LetukooApi.followUser(item.getUserId(), item.isHasFollowUser(), callback);
    }

    private void showCommentDialog(int position, long feedId) {
        // Created once, then rebound to the tapped feed each time it opens.
        if (commentDialog == null)
            commentDialog = new CommentDialog(activity);
        commentDialog.bindFeed(position, feedId);
        commentDialog.show();
    }

    private void showMoreDialog(int position, RecommendBean bean) {
        if (moreDialog == null) {
            moreDialog = new MoreDialog(activity);
            // The listener is attached only on first creation, and it is the same one the adapter
            // uses.
            moreDialog.setOnDataChangeListener(listener);
        }
        moreDialog.bindFeed(position, bean);
        moreDialog.show();
    }

    /**
     * Ignores null and an unchanged keyword. A new keyword resets to page 1 and clears the list.
     * The request is sent only once initData has created feeds; before that, initData's first load
     * uses the stored keyword.
     */
    public void setKeyword(String keyword) {
        if (keyword != null && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            page = 1;
            if (feeds != null) {
                feeds.clear();
                showLoading(true);
                loadFeeds();
            }
        }
    }

    /**
     * Unpacks the generic onDataChange arguments. Three arguments are position, feed and action
     * code; one is a tag to open; two are a pair of move positions.
     */
    private static class ImageFeedListener extends DataChangeListener {
        private WeakReference<SearchImgFragment> fragmentRef;
        private SearchImgFragment fragment;

        ImageFeedListener(SearchImgFragment holder) {
            fragmentRef = new WeakReference<>(holder);
            fragment = fragmentRef.get();
        }

        @Override
        public void onDataChange(Object data1, Object data2, Object data3) {
            int position = (int) data1;
            RecommendBean item = (RecommendBean) data2;
            int actionType = (int) data3;
            fragment.onItemAction(position, item, actionType);
        }

        @Override
        public void onDataChange(Object data) {
            // A single argument is cast to MarkBean, and its tag id opens MarkDescActivity.
            MarkBean item = (MarkBean) data;
            Intent intent = new Intent(BaseApplication.getAppContext(), MarkDescActivity.class);
            intent.putExtra("markId", item.getTagId());
            fragment.startActivity(intent);
        }

        @Override
        public void onDataChange(Object data1, Object data2) {
            int fromPosition = ((int) data1);
            int toPosition = ((int) data2);
            fragment.onPositionChanged(fromPosition, toPosition);
        }
    }
}
