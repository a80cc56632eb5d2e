/*
 * Shows a paged, pull-to-refresh list of recommended feeds and routes per-item actions from the
 * adapter to the API or to other screens. These actions include opening a profile, following,
 * liking, commenting, sharing, collecting, the more menu, and the club or like-list screens.
 * Requests go through LetukooApi with the shared requestCallback, which tells results apart by URL
 * substring and updates recommendList and the adapter. List responses also post a message to
 * handler, which switches between the empty image and the list and stops the spinner. Follow,
 * like, collect and share results are applied to the item at clickPosition, so handleItemClick
 * records it before starting the request. A local broadcast receiver keeps counters and follow
 * flags in step with other screens, and onDetach unregisters it and drops listeners, the handler
 * and dialogs.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.RefreshHelper;
import app.res.util.ScreenUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvenor.interfaces.DataChangeListener;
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

public class RecommendFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Takes no arguments, so nothing is passed to the fragment through a Bundle here.
     */
    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    /**
     * Both views come from the recyclerview_refresh_layout returned by getLayoutId and are looked
     * up in initView.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Shown instead of the list when a list response leaves recommendList empty; hidden until
     * then.
     */
    private ImageView emptyImage;
    /**
     * Adapter position of the last visible row, refreshed on every onScrolled call and read when
     * scrolling stops to decide whether to load the next page.
     */
    private int lastVisiblePosition = 0;

    @Override
    public void initView(View root) {
        refreshLayout = root.findViewById(R.id.refresh_refreshview);
        recyclerView = root.findViewById(R.id.refresh_recyclerview);

        emptyImage = root.findViewById(R.id.refresh_empty);
        emptyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyImage.setVisibility(View.GONE);

        // The subclass asks for extra layout space so rows just beyond the screen edge are laid
        // out ahead of time.
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return ScreenUtils.getExtraLayoutSpace(BaseApplication.getAppContext());
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to four off-screen rows bound, so scrolling back a little reuses them without a
        // rebind.
        recyclerView.setItemViewCacheSize(4);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The listener pauses and resumes Glide image loading and triggers paging when the list
        // comes to rest.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Binds the refresh layout to this fragment's onRefresh, the same binding initData makes.
     */
    public void setupRefresh() {
        RefreshHelper.bind(refreshLayout, this);
    }


    /**
     * Backing list shared with the adapter by reference, so every change here must be followed by
     * a matching notify call.
     */
    private ArrayList<RecommendBean> recommendList;
    private RecommendCallback callback;
    private RecommendAdapter adapter;
    /**
     * One-based page number sent with each list request; it is raised before a load-more request
     * and lowered again when that request fails or adds nothing.
     */
    private int page = 1;
    /**
     * Set by onRefresh so the next list response replaces the list instead of appending to it.
     */
    private boolean refreshing = false;
    /**
     * True from the start of a list request until its response, which keeps scroll events from
     * sending a second list request meanwhile.
     */
    private boolean loading = false;//是否有请求未返回
    private LinearLayoutManager layoutManager;

    /**
     * Uses recyclerView, so initView must already have run.
     */
    @Override
    public void initData(Bundle bundle) {
        recommendList = new ArrayList<>();
        // One callback object serves the adapter and both dialogs, so its onDataChange overloads
        // receive clicks, tag taps and action results from all three.
        callback = new RecommendCallback(this);
        adapter = new RecommendAdapter(recommendList, false);
        adapter.setDataChangeListener(callback);
        recyclerView.setAdapter(adapter);

        RefreshHelper.bind(refreshLayout, this);

        filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_COMMENT_POST);
        filter.addAction(AppConstants.ACTION_PRAISE_POST);
        filter.addAction(AppConstants.ACTION_COLLECT_POST);
        filter.addAction(AppConstants.ACTION_SHARE_POST);
        filter.addAction(AppConstants.ACTION_ATTENTION_POST);
        filter.addAction(AppConstants.ACTION_LOGIN_SUCCESS);
        filter.addAction(AppConstants.ACTION_BROWSE_OPUS);
        // Registered with the application context, so onDetach must unregister the same receiver
        // instance.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(receiver, filter);
    }


    /**
     * Broadcasts carry the list position and feed id of the changed item; the update is applied
     * only if that position still holds the same feed, so a reordered or refreshed list is left
     * untouched.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", -1);
            if (position != -1) {
                long feedId = intent.getLongExtra("feedId", -1);
                // The position bound check also covers a list that shrank after the broadcast was
                // built.
                if (position < recommendList.size() && recommendList.get(position).getFeedId() == feedId) {
                    RecommendBean bean = recommendList.get(position);
                    if (AppConstants.ACTION_COMMENT_POST.equals(intent.getAction())) {
                        bean.setCommentsCount(bean.getCommentsCount() + 1);
                    }else if (AppConstants.ACTION_PRAISE_POST.equals(intent.getAction())) {
                        boolean like = intent.getBooleanExtra("hasLikeFeed", false);
                        bean.setHasLikeFeed(like);
                        // Example: like count 5 and hasLikeFeed true raises it to 6; false lowers
                        // it to 4.
                        if (like) {
                            bean.setLikeCount(bean.getLikeCount() + 1);
                        }else {
                            bean.setLikeCount(bean.getLikeCount() - 1);
                        }
                    }else if (AppConstants.ACTION_COLLECT_POST.equals(intent.getAction())) {
                        boolean has = intent.getBooleanExtra("hasCollect", false);
                        bean.setHasCollect(has);
                        if (has) {
                            bean.setCollectCount(bean.getCollectCount() + 1);
                        }else {
                            bean.setCollectCount(bean.getCollectCount() - 1);
                        }
                    }else if (AppConstants.ACTION_BROWSE_OPUS.equals(intent.getAction())) {
                        bean.setViewCount(bean.getViewCount() + 1);
                    }

                    // Rebinding the single row is enough because only fields of that bean changed.
                    adapter.notifyItemChanged(position);
                }
            }

            // Follow changes apply to every row by the same user, not only the one at the
            // broadcast position, and so redraw the whole list.
            if (AppConstants.ACTION_ATTENTION_POST.equals(intent.getAction())) {
                long userId = intent.getLongExtra("userId", 0);
                // A missing extra counts as followed.
                boolean has = intent.getBooleanExtra("attention", true);
                for (RecommendBean bean : recommendList) {
                    if (bean.getUserId() == userId) {
                        bean.setHasFollowUser(has);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            if (AppConstants.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
                // After a login the feed is reloaded from page one.
                RecommendFragment.this.onRefresh();
            }
        }
    };

    /**
     * Image loading is paused while the list flings and resumed on drag or rest, so thumbnails are
     * not fetched for rows that only fly past.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // 停止滑动时恢复加载图片，滑到最后一项或第一项时加载下一页
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Glide failures are caught and printed so a scroll event never stops the app.
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Loads more only when no list request is pending and the last visible row is
                    // the adapter's last item, or when it is position 0.
                    if (!loading && (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0)) {
                        // The footer label is looked up once and cached in footerText.
                        if (footerText == null) {
                            int itemIndex = layoutManager.findFirstVisibleItemPosition();
                            // getChildAt counts only attached children from the first visible row,
                            // so the child index is the adapter position minus the first visible
                            // position; for example, last 10 and first 7 give child 3.
                            View view = recyclerView.getChildAt(lastVisiblePosition - itemIndex);
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }
                        // The page is advanced before the request; requestCallback lowers it again
                        // if the request fails or adds no rows.
                        page++;
                        loadRecommendList();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        //手指拖动时恢复加载图片
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        //惯性滑动时暂停加载图片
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
            // Kept up to date on every scroll step so the idle check sees the final position.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Footer row label, set to a loading text when a page request starts and cleared when any list
     * response arrives.
     */
    private TextView footerText;

    /**
     * Releases everything that could call back into the fragment: the scroll listener, pending
     * handler messages, the broadcast receiver and dialog listeners.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        if (handler != null) {
            // Dropping pending messages and nulling handler makes later list responses skip the
            // message that touches views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Must run before receiver is nulled, since unregistering needs the same instance that was
        // registered.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(receiver);
        receiver = null;
        filter = null;
        requestCallback = null;

        if (commentDialog != null) {
            commentDialog.setOnDataChangeListener(null);
        }
        commentDialog = null;

        if (moreDialog != null) {
            moreDialog.setOnDataChangeListener(null);
        }
        moreDialog = null;

        shareDialog = null;
    }

    /**
     * Resets paging so the next list response clears and replaces the list instead of appending.
     */
    @Override
    public void onRefresh() {
        page = 1;
        refreshing =true;
        loadRecommendList();
    }

    private ShareUrlDialog shareDialog;
    /**
     * Fills the share dialog from the feed, shows it, and reports the share to the server; the
     * forward count rises only when that report succeeds.
     */
    private void shareFeed(int position, RecommendBean bean) {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(activity);
        }
        MyInfoBean myInfo = MyInfoBean.getInstance();
        // Image feeds share a thumbnail of the image at getIndexImg; other feeds share a URL built
        // from the video's cover image.
        if ("IMAGE".equals(bean.getFeedResType())) {
            shareDialog.setShareData(myInfo.getUserName() + "分享了图集：" + bean.getFeedDesc(),
                    null,
                    AppHelper.getThumbnailUrl(bean.getImgList().get(bean.getIndexImg()).getSrc()),
                    bean.getShareAddr());
        }else {
            shareDialog.setShareData(myInfo.getUserName() + "分享了视频：" + bean.getFeedDesc(),
                    null,
                    AppHelper.getVideoUrl(bean.getVideoShowImage()),
                    bean.getShareAddr());
        }
        shareDialog.show();

        // The server report is sent right after the dialog opens, not after the user picks a
        // target.
        HashMap<String, Object> params = new HashMap<>();
        params.put("shareType", "URL");
        LetukooApi.shareFeed(bean.getFeedId(), params, requestCallback);
    }

    /**
     * Sends 4 when the feed is already collected and 2 otherwise; the local flag and count change
     * only when the response arrives.
     */
    private void collectFeed(RecommendBean bean) {
        if (AppHelper.redirectToLoginIfNeeded(activity)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", String.valueOf(bean.getFeedId()));
        LetukooApi.collectFeed(params, bean.isHasCollect() ? 4 : 2, requestCallback);
    }
    
    /**
     * Same pattern as collecting: 4 when already liked, otherwise 2, with local state toggled on
     * success.
     */
    private void likeFeed(RecommendBean bean) {
        if (AppHelper.redirectToLoginIfNeeded(activity)) {
            return;
        }
        LetukooApi.likeFeed(bean.getFeedId(), bean.isHasLikeFeed() ? 4 : 2, requestCallback);
    }
    
    /**
     * Passes the current follow flag; on success requestCallback flips it for the row at
     * clickPosition.
     */
    private void followUser(RecommendBean bean) {
        if (AppHelper.redirectToLoginIfNeeded(activity)) {
            return;
        }
        LetukooApi.followUser(bean.getUserId(), bean.isHasFollowUser(), requestCallback);
    }
    
    /**
     * Created on first use and then reused for later feeds; bindFeed points it at the chosen feed
     * each time.
     */
    private CommentDialog commentDialog;
    private void showCommentDialog(int position, long feedId) {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(activity);
            // Actions reported by the dialog reach onItemActionResult through the shared callback.
            commentDialog.setOnDataChangeListener(callback);
        }
        commentDialog.bindFeed(position, feedId);
        commentDialog.show();
    }

    private MoreDialog moreDialog;
    /**
     * The more menu receives the whole bean and reports deletions and forwards back through
     * onItemActionResult.
     */
    private void showMoreDialog(int position, RecommendBean bean) {
        if (moreDialog == null) {
            moreDialog = new MoreDialog(activity);
            moreDialog.setOnDataChangeListener(callback);
        }
        moreDialog.bindFeed(position, bean);
        moreDialog.show();
    }
    
    /**
     * position为列表位置
     * action为操作类型
     */
    private void onItemActionResult(int position, int action) {
        // Code 4 removes the row and code 3 adds one forward; any other code is ignored.
        switch (action) {
            //删除
            case 4:

                // Removing shifts the positions of later rows, which is why broadcasts also check
                // the feed id.
                recommendList.remove(position);
                adapter.notifyItemRemoved(position);
                break;
            //转发
            case 3:
                recommendList.get(position).setForwardCount(recommendList.get(position).getForwardCount() + 1);
                adapter.notifyItemChanged(position);
                break;
        }
    }

    /**
     * Position of the last clicked row; network results for follow, like, collect and share are
     * applied to this row.
     */
    private int clickPosition;
    /**
     * 列表项点击处理，由adapter回调
     * position为点击时的位置
     * bean为当前项数据
     * action为点击动作
     */
    private void handleItemClick(int position, RecommendBean bean, int action) {
        // Recorded before any request starts so the response can find its row.
        clickPosition = position;
        Intent intent = null;
        // Codes 1, 3, 4, 10 and 11 open another screen; 2, 5, 7 and 8 call the API; 6 and 9 open a
        // dialog.
        switch (action) {
            case 1:
                intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
                intent.putExtra("userId", bean.getUserId());
                break;
            case 2:
                followUser(bean);
                break;
            case 3:
                // Image feeds open the photo wall; other feeds open the video player with from set
                // to 1.
                if ("IMAGE".equals(bean.getFeedResType())) {
                    intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("click_position", position);
                }else {
                    intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("click_position", position);
                    intent.putExtra("from", 1);
                }
                break;
            case 4:
                if ("IMAGE".equals(bean.getFeedResType())) {
                    intent = new Intent(BaseApplication.getAppContext(), ModelAlbumDescActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("click_position", position);
                }else {
                    intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("click_position", position);
                    intent.putExtra("from", 1);
                }
                break;
            case 5:
                likeFeed(bean);
                break;
            case 6:
                showCommentDialog(position, bean.getFeedId());
                break;
            case 7:
                shareFeed(position, bean);
                break;
            case 8:
                collectFeed(bean);
                break;
            case 9:
                showMoreDialog(position, bean);
                break;
            //查看俱乐部详情
            case 10:
                intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                // Opens the club of the feed's first group only, so this action assumes the group
                // list is not empty.
                intent.putExtra("club_id", bean.getGroupList().get(0).getGroupId());
                break;
            case 11:
                intent = new Intent(BaseApplication.getAppContext(), LoveActivity.class);
                intent.putExtra("feedId", bean.getFeedId());
                break;
            default: break;
        }
        // Only the screen-opening codes set intent; the others finish in their helper.
        if (intent != null) {
            startActivity(intent);
        }
    }
    
    private void loadRecommendList() {
        // Set before the call so scroll events made while waiting send no second request.
        loading = true;
        LetukooApi.fetchRecommendFeeds(page, requestCallback);
    }

    /**
     * Created with a callback and no looper, so messages run on the looper of the thread that
     * built the fragment.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // This message is sent after every list response, success or failure.
            if (msg.what == 11006) {
                // Example: a refresh that returns no items leaves the list empty, so the empty
                // image replaces the list.
                if (recommendList.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                if (footerText != null) {
                    footerText.setText("");
                }
                //结束刷新状态
                refreshLayout.post(new Runnable() {
                    // Stopping the spinner is posted to the refresh layout's queue rather than
                    // done inline.
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
            return true;
        }
    });
    /**
     * Built in initData and used only to register the receiver.
     */
    private IntentFilter filter;
    /**
     * One callback handles every request in this fragment; the response URL decides which branch
     * runs, and list-request bookkeeping runs whether or not the call succeeded.
     */
    ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSuccess, String url, Object data) {
            if (isSuccess) {
                if (data != null) {
                    if (url.contains("/api/feed/recommend/list")) {
                        // A refresh replaces the list and redraws it all; a load-more appends and
                        // reports only the new range.
                        if (refreshing) {
                            recommendList.clear();
                            refreshing = false;
                            recommendList.addAll((Collection<RecommendBean>)data);
                            adapter.notifyDataSetChanged();
                        }else {
                            int size = recommendList.size();
                            recommendList.addAll((Collection<RecommendBean>)data);
                            // Example: 20 rows and 10 returned insert the range 20 to 29; if
                            // nothing is added, page goes back by one so the next scroll asks for
                            // the same page again.
                            if (size != recommendList.size()){
                                adapter.notifyItemRangeInserted(size, recommendList.size() - size);
                            }else {
                                page--;//没有更多数据，下次仍请求这一页
                            }
                        }
                    }else if (url.contains("/api/user/follow/")) {
                        // The toast is chosen from the state before toggling.
                        if (recommendList.get(clickPosition).isHasFollowUser()) {
                            MiscUtils.showToast("取消关注!");
                        }else {
                            MiscUtils.showToast("已关注!");
                        }
                        recommendList.get(clickPosition).setHasFollowUser(!recommendList.get(clickPosition).isHasFollowUser());
                        adapter.notifyItemChanged(clickPosition);
                        // Tells other screens to refresh their follow lists; this fragment listens
                        // for a different action, so it does not receive this broadcast.
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(AppConstants.ACTION_ATTENTION_REFRESH));
                    }else if (url.contains("/api/user/feed/like/")) {//点赞/取消赞
                        // Count and flag move together: a liked feed with 8 likes becomes unliked
                        // with 7.
                        RecommendBean bean = recommendList.get(clickPosition);
                        if (bean.isHasLikeFeed()) {
                            bean.setLikeCount(bean.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        }else {
                            bean.setLikeCount(bean.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        bean.setHasLikeFeed(!bean.isHasLikeFeed());
                        adapter.notifyItemChanged(clickPosition);
                    }else if (url.contains("/api/user/feed/collect")) {
                        // Collection mirrors the like branch: the count moves by one and the flag
                        // flips.
                        RecommendBean bean = recommendList.get(clickPosition);
                        if (bean.isHasCollect()) {
                            bean.setCollectCount(bean.getCollectCount() - 1);
                            MiscUtils.showToast("取消收藏!");
                        }else {
                            bean.setCollectCount(bean.getCollectCount() + 1);
                            MiscUtils.showToast("收藏成功!");
                        }
                        bean.setHasCollect(!bean.isHasCollect());
                        adapter.notifyItemChanged(clickPosition);
                    }else if (url.contains("/api/user/feed/share/")) {
                        // Raises the forward count of the row that was shared, matching what
                        // onItemActionResult does for code 3.
                        recommendList.get(clickPosition).setForwardCount(recommendList.get(clickPosition).getForwardCount()+1);
                        adapter.notifyItemChanged(clickPosition);
                    }
                }
            }else if (data != null) {
                // On failure the data object is shown to the user as text.
                MiscUtils.showToast(data.toString());
            }

            //请求结束：失败时退回页码，下次重新请求这一页
            if (url.contains("/api/feed/recommend/list")) {
                // A failed load-more lowers page to undo the increment made while scrolling; a
                // failed refresh keeps page 1.
                if (!isSuccess && !refreshing) {
                    page--;
                }
                refreshing = false;
                loading = false;
            }

            // Skipped after onDetach, when handler is null.
            if (handler != null && url.contains("/api/feed/recommend/list")) {
                handler.sendEmptyMessage(11006);
            }
        }
    };

    /**
     * Passes activity results to the share dialog, which may be waiting on an external share
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns the adapter's and dialogs' generic onDataChange calls into the fragment's tag,
     * action-result and item-click handlers, chosen by how many arguments are passed.
     */
    private static class RecommendCallback extends DataChangeListener {
        private WeakReference<RecommendFragment> fragmentRef;
        /**
         * Taken from the weak reference once at construction; every call below goes through this
         * field.
         */
        private RecommendFragment fragment;

        RecommendCallback(RecommendFragment context) {
            fragmentRef = new WeakReference<>(context);
            fragment = fragmentRef.get();
        }

        @Override
        public void onDataChange(Object data) {
            // A single argument is always treated as a tag, and opens that tag's detail screen.
            MarkBean bean = (MarkBean) data;
            Intent intent = new Intent(BaseApplication.getAppContext(), MarkDescActivity.class);
            intent.putExtra("markId", bean.getTagId());
            fragment.startActivity(intent);
        }

        @Override
        public void onDataChange(Object object1, Object object2) {
            // Two arguments carry a position and an action code from a dialog or the adapter.
            int position = (int) object1;
            int action = (int) object2;
            fragment.onItemActionResult(position, action);
        }

        /**
         * Three arguments carry the clicked position, the row bean and the click code from the
         * adapter.
         */
        @Override
        public void onDataChange(Object object1, Object object2, Object object3) {
            int position = (int) object1;
            RecommendBean bean = (RecommendBean) object2;
            int action = (int) object3;
            fragment.handleItemClick(position, bean, action);
        }
    }
}
