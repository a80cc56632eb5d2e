/*
 * Shows the newest feeds for one tag in a two-column staggered grid with pull-to-refresh and
 * paging at the bottom. Requests come only from onRefresh, which starts again at page 1, and from
 * the scroll listener, which asks for the next page when the grid stops at its last item after a
 * downward scroll. refreshOnFirstShow hands the refresh layout and this fragment to RefreshHelper,
 * once only. dataListener appends each page to recommendList, the same list the adapter displays,
 * then sends message 11006 so the handler toggles the empty image and stops the refresh spinner.
 * Item taps return through onDataChange with a position and open an image or video screen.
 */
package com.priratec.letukoo.activity.found;

import app.res.util.RefreshHelper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationStaggeredGrid;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.adapter.ClubDescRecommendAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 标签详情内容fragment （最新）
 */

public class MarkDescNewFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView tipText;

    private StaggeredGridLayoutManager layoutManager;
    private ItemDecorationStaggeredGrid itemDecoration;
    /**
     * This list object is handed to the adapter in initData, so the grid changes only through
     * in-place adds and clears followed by notify calls.
     */
    private ArrayList<RecommendBean> recommendList;
    private ClubDescRecommendAdapter adapter;

    private long markId;
    /**
     * 最后一项的位置
     */
    private int lastVisiblePosition = 0;
    /**
     * 页码
     */
    private int page = 1;
    /**
     * 滚动变化的值
     */
    private int scrollDy = 0;

    /**
     * Ensures refreshOnFirstShow binds the refresh layout only on its first call.
     */
    private boolean firstLoad = true;
    /**
     * True from each request until any response arrives, which stops the scroll listener from
     * starting a second page load at the same time.
     */
    private boolean loading;

    /**
     * The tag id travels in the arguments bundle, which initData reads back; without arguments
     * markId stays 0.
     */
    public static MarkDescNewFragment newInstance(long markId) {
        MarkDescNewFragment fragment = new MarkDescNewFragment();

        Bundle args = new Bundle();
        args.putLong("markId", markId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_refreshview);
        recyclerView = view.findViewById(R.id.refresh_recyclerview);
        emptyImage = view.findViewById(R.id.refresh_empty);
        emptyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyImage.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationStaggeredGrid(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_vh2));
        recyclerView.addItemDecoration(itemDecoration);
        // Two vertical columns; the scroll listener's two-element position array depends on this
        // span count.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8), 0);
        recyclerView.setAnimation(null);
        // With GAP_HANDLING_NONE the layout does not close gaps by itself, which is why the idle
        // branch calls invalidateSpanAssignments.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            markId = getArguments().getLong("markId");
        }
        recommendList = new ArrayList<>();
        adapter = new ClubDescRecommendAdapter(recommendList, true);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 滚动监听器
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Image loading is paused during a fling and resumed on drag or idle, so items
                // passing quickly do not start loads.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // 手指拖动时
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                    // 惯性滚动时
                    try {
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_IDLE:
                    // 滑动结束时
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 如果首个完全可见项为第1项就重新计算span
                    int[] firstCompletelyPos = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyPos);
                    // When position 1 is the first fully visible item in either column, the span
                    // assignments are recomputed to close gaps near the top.
                    if (firstCompletelyPos[0] == 1 || firstCompletelyPos[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                    // 判断是否滑动到底部
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        // 有数据下滑
                        if (scrollDy > 0 && !loading) {
                            // 加载更多
                            page++;
                            loadRecommend();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 获取Y轴滑动值
            scrollDy = dy;

            // 更新lastVisiblePosition的值
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
            for (int lastPosition : lastPositions) {
                if (lastPosition > lastVisiblePosition) {
                    lastVisiblePosition = lastPosition;
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 1;
        lastVisiblePosition = 0;
        if (recommendList.size() > 0) {
            adapter.notifyItemRangeRemoved(0, recommendList.size());
        }
        recommendList.clear();
        loadRecommend();
    }

    /**
     * 请求列表数据
     */
    private void loadRecommend() {
        loading = true;
        LetukooApi.fetchHotTagFeeds(markId, page, dataListener);
    }

    ResultCallback dataListener = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object result) {
            // A response after detach is dropped, and in that case loading stays true.
            if (isDetached()) {
                return;
            }
            loading = false;
            if (success) {
                if (result != null) {
                    if (recommendList != null) {
                        int start = recommendList.size();
                        // The result is cast to a collection of RecommendBean; an empty page
                        // leaves start equal to end and sends no insert notice, for example start
                        // 20 plus 10 items gives an insert of 10 at 20.
                        recommendList.addAll((Collection<? extends RecommendBean>) result);
                        int end = recommendList.size();
                        if (start != end) {
                            adapter.notifyItemRangeInserted(start, end - start);
                        }
                    }
                }
            } else {
                MiscUtils.showToast(result.toString());
            }
            // Sent after success and failure alike, so the spinner always stops; after onDetach
            // handler is null and nothing is sent.
            if (handler != null) {
                handler.sendEmptyMessage(11006);
            }
        }
    };

    @Override
    public void onDataChange(Object o) {
        // item点击进入详情页
        int position = (int) o;
        RecommendBean item = recommendList.get(position);
        Intent intent = null;
        // Only "IMAGE" and "VIDEO" open a screen; any other type leaves intent null and the tap
        // does nothing.
        if ("IMAGE".equals(item.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
            intent.putExtra("click_position", position);
        } else if ("VIDEO".equals(item.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("click_position", position);
            // The video screen also gets the source code 8 and the tag id as a string key.
            intent.putExtra("from", 8);
            intent.putExtra("key", String.valueOf(markId));
        }
        if (intent != null) {
            intent.putExtra("bean", item);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChange(Object o1, Object o2) {

    }

    @Override
    public void onDataChange(Object o1, Object o2, Object o3) {

    }

    /**
     * 首次显示时刷新
     */
    public void refreshOnFirstShow() {
        if (firstLoad) {
            firstLoad = false;
            RefreshHelper.bind(refreshLayout, this);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // An empty list swaps the grid for the empty image; otherwise the grid is shown
                // and fully rebound after the earlier range insert.
                case 11006:
                    if (recommendList.size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    if (tipText != null) {
                        tipText.setText("");
                    }
                    // Stopping the spinner is posted to the refresh layout's queue rather than
                    // done at once.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    break;
            }
            return true;
        }
    });

    /**
     * Removes the scroll listener and pending messages and drops references, so a late response is
     * ignored and sends nothing to the handler.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dataListener = null;
        if (recommendList != null) {
            recommendList.clear();
        }
        recommendList = null;
        adapter = null;
        itemDecoration = null;
        layoutManager = null;
    }
}
