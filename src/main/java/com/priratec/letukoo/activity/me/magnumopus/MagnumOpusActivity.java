/*
 * Lets the user pick one of their own image feeds as a showcase and hands the choice back to the
 * calling screen. Feeds load 20 at a time into a two-column staggered grid, and the next page is
 * requested when a downward scroll stops on the last item. A tap reported by the adapter through
 * onDataChange records the bean and sends a setShowcase request. One callback serves both the list
 * and the showcase requests and tells them apart by request path. List results go through a
 * handler message that switches between the empty image and the list and stops the refresh
 * spinner.
 */
package com.priratec.letukoo.activity.me.magnumopus;

import app.res.util.RefreshHelper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvenor.interfaces.IDataChangeListener;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.MagnumOpusAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.RecommendResponse;
import com.priratec.letukoo.utlis.AppConstants;

import java.util.ArrayList;

/**
 * 选择代表作（写真类）
 */
public class MagnumOpusActivity extends AbsBaseActivity implements IDataChangeListener,
        SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    /**
     * The adapter is built on this same list, so every add or clear must be followed by the
     * matching notify call.
     */
    private ArrayList<RecommendBean> feedList;
    private MagnumOpusAdapter adapter;
    /**
     * Highest adapter position seen on screen since the last refresh; it is only reset in
     * onRefresh.
     */
    private int lastVisiblePosition = 0;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Vertical delta of the most recent scroll event; a positive value means the last movement was
     * toward the end of the list.
     */
    private int scrollDy = 0;
    /**
     * One-based page number sent to fetchFeedList; it is reset to 1 on refresh and incremented
     * before each next-page request.
     */
    private int page = 1;
    /**
     * Bean chosen by the last tap; it is read again when the setShowcase response arrives and
     * returned to the caller.
     */
    private RecommendBean selectedBean;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    @Override
    protected void initView() {
        setTitle2("选择作品");
        refreshLayout = findViewById(R.id.refresh_refreshview);
        recyclerView = findViewById(R.id.refresh_recyclerview);
        emptyView = findViewById(R.id.refresh_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                0);
        recyclerView.setHasFixedSize(true);
        // Two vertical columns whose item heights may differ.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, columns are not rebalanced automatically, so the idle branch
        // below reassigns spans by hand.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAnimation(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        feedList = new ArrayList<>();
        adapter = new MagnumOpusAdapter(feedList);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        RefreshHelper.bind(refreshLayout, this);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Image loading is paused during a fling (SETTLING) and resumed when the user drags or
            // the list stops. Glide failures are only printed so that scrolling goes on.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:    //滑动
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:       //停止
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // One slot per column, matching the two spans set up in initView.
                    int[] firstVisibleItem = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItem);
                    // When position 1 is the first fully visible item in either column,
                    // invalidateSpanAssignments makes the grid lay out the columns again.
                    if ((firstVisibleItem[0] == 1) || firstVisibleItem[1] == 1)
                        layoutManager.invalidateSpanAssignments();
                    //滑到底部时加载下一页
                    if(lastVisiblePosition +1 == adapter.getItemCount() && scrollDy > 0){
                        // Runs only when the last adapter item is visible and the last scroll
                        // moved down. For example, with 20 items and lastVisiblePosition at 19,
                        // page goes from 1 to 2 and positions 20 to 39 are requested.
                        page++;
                        loadFeeds();
                    }
                    break;
                default:break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the sign of the latest dy matters, for the next-page check in the idle branch.
            scrollDy = dy;
            // findLastVisibleItemPositions returns one position per column, and the larger one is
            // kept so that neither column is missed.
            for(int i: layoutManager.findLastVisibleItemPositions(null))
            if(i > lastVisiblePosition) lastVisiblePosition = i;
        }
    };

    ResultCallback feedCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String path, Object object) {
            if(success && object != null && gson != null){
                // A setShowcase response matches here; any other path is treated as a feed-list
                // page.
                if(path.contains("/api/user/feed/setShowcase/")){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // On success the selected bean is returned to the caller under "bean" with
                    // RESULT_OK, and the page closes.
                    bundle.putParcelable("bean", selectedBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    closePage();
                } else {
                    String json = object.toString();
                    RecommendResponse response = gson.fromJson(json, RecommendResponse.class);
                    // The old size gives the start of the inserted range. For example, 20 existing
                    // items plus 20 new ones gives notifyItemRangeInserted(20, 20). If the page
                    // adds nothing, no notify is sent.
                    int oldFeedCount = feedList.size();
                    feedList.addAll(response.getFeedList());
                    if(oldFeedCount != feedList.size())
                        adapter.notifyItemRangeInserted(oldFeedCount, feedList.size() - oldFeedCount);
                    // The visibility and spinner update happens in the handler, not inline.
                    handler.sendEmptyMessage(11006);
                }
            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // An empty list shows the no-data image in place of the grid.
            if (msg.what == 11006) {
                if(feedList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Posting to the layout runs the spinner stop after the layout's pending work.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
            return true;
        }
    });

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1 with no remembered scroll position.
        page = 1;
        lastVisiblePosition = 0;
        // The removal notice uses the size before the list is cleared, so it has to come before
        // clear().
        if(feedList.size() > 0) {
            adapter.notifyItemRangeRemoved(0, feedList.size());
        }
        feedList.clear();
        loadFeeds();
    }

    @Override
    public void onDataChange(Object object) {
        // The adapter passes the tapped position as an Integer, which indexes feedList.
        selectedBean = feedList.get((Integer) object);
        showcaseFeed();
    }

    @Override
    public void onDataChange(Object data, Object data2) {
    }

    @Override
    public void onDataChange(Object object, Object subIndex, Object subBean) {
    }

    /**
     * Requests the current page for the logged-in user: 20 items of type "IMAGE". Results arrive
     * in feedCallback.
     */
    private void loadFeeds(){
        //loginUserId,page,pageSize,type
        LetukooApi.fetchFeedList(AppConstants.loginUserId,page,20,"IMAGE", feedCallback);
    }

    //设置代表作品
    private void showcaseFeed(){
        // The loading indicator is shown before the request, and feedCallback closes the page on
        // success.
        showLoading(true);
        LetukooApi.setShowcase(selectedBean.getFeedId(), feedCallback);
    }
}
