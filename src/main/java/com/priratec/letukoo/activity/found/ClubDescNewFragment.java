/*
 * Shows one club's feed as a two-column staggered list, loaded page by page through
 * fetchGroupHotFeeds. refreshOnShow hands the SwipeRefreshLayout to RefreshHelper once. onRefresh
 * resets to page 1, and the scroll listener asks for the next page when an idle list sits at its
 * last item after a downward scroll. Each response is appended to the recommends list shared with
 * the adapter, then message 11006 is sent to the handler, which chooses between the empty image
 * and the list and stops the refresh spinner. Item taps come back through onDataChange with a
 * position and open an image or video screen.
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
 * 圈子详情 列表
 */
public class ClubDescNewFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private TextView statusText;
    private StaggeredGridLayoutManager layoutManager;
    private ItemDecorationStaggeredGrid itemDecoration;

    /**
     * This same list is passed to the adapter, so onRefresh's clear and the callback's addAll
     * change what the adapter shows.
     */
    private ArrayList<RecommendBean> recommends;
    private ClubDescRecommendAdapter adapter;

    private long clubId;
    /**
     * lastVisiblePosition is the highest item index seen since the last refresh; page starts at 1
     * and onRefresh resets it to 1.
     */
    private int lastVisiblePosition = 0, page = 1;
    /**
     * Makes refreshOnShow bind the refresh layout only once.
     */
    private boolean firstLoad = true;
    /**
     * Set in requestPage and cleared in the callback, so no second page is requested while one is
     * pending.
     */
    private boolean loading;
    /**
     * Lets the end-of-list check require a downward last scroll (dy > 0), so reaching the end by
     * scrolling up does not load more.
     */
    private int lastScrollDy = 0;//最后一次滚动的dy
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastScrollDy = dy;

            // Returns one position per span, two here, and the loop keeps the largest. For
            // example, [9, 10] raises lastVisiblePosition to 10.
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);

            for (int i = 0; i < lastPositions.length; i++) {
                if (lastPositions[i] > lastVisiblePosition) {
                    lastVisiblePosition = lastPositions[i];
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://停住了
                    try {
                        // Image loading resumes when scrolling stops or the user drags, and pauses
                        // during a fling.
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The array has two slots, one per span. When item 1 is the first fully
                    // visible item in either column, span assignments are recomputed, which
                    // matters because the gap strategy is NONE.
                    int[] positions = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                    if (positions[0] == 1 || positions[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }

                    // Example: with 20 items, a lastVisiblePosition of 19 and a last dy of 12, 19
                    // + 1 == 20 holds, so page goes to 2 and that page is requested.
                    if (!loading && (lastVisiblePosition + 1 == adapter.getItemCount()) && lastScrollDy > 0) {//到底
                        page++;

                        requestPage();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    //拖拽中
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://快速滚动中
                    try {
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    ResultCallback loadCallback = new ResultCallback() {
        @Override
        public void onResult(boolean result, String url, Object object) {
            // Drops the response once the fragment is detached; otherwise it clears loading before
            // anything else.
            if (isDetached()) {
                return;
            }
            loading = false;
            if (result) {
                if (object != null) {
                    if (recommends != null) {
                        int size = recommends.size();
                        recommends.addAll((Collection<? extends RecommendBean>) object);
                        if (size != recommends.size()) {
                            // Only the new tail is announced. For example, with 20 items and 10
                            // added, this notifies an insert at 20 with a count of 10, and an
                            // empty page notifies nothing.
                            adapter.notifyItemRangeInserted(size, recommends.size() - size);
                        }
                    }
                }
            } else {
                MiscUtils.showToast(object.toString());
            }

            if (handler != null) {
                // Sent on failure as well as success, so the spinner stops and the empty state is
                // rechecked after every response.
                handler.sendEmptyMessage(11006);
            }
        }
    };

    private Handler handler;

    {
        // Handles only message 11006, and always reports it as handled.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 11006) {
                    // An empty list shows the empty image in place of the list; otherwise the list
                    // is shown and fully rebound.
                    if (recommends.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    if (statusText != null) {
                        statusText.setText("");
                    }

                    // Stopping the spinner is posted to the refresh layout's queue rather than
                    // done at once.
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
    }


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


        loadCallback = null;


        if (recommends != null)
            recommends.clear();
        recommends = null;

        adapter = null;
        itemDecoration = null;
        layoutManager = null;
    }

    @Override
    public void onRefresh() {
        page = 1;
        lastVisiblePosition = 0;
        if (recommends.size() > 0) {
            adapter.notifyItemRangeRemoved(0, recommends.size());
        }
        recommends.clear();

        requestPage();
    }

    private void requestPage() {
        loading = true;
        LetukooApi.fetchGroupHotFeeds(clubId, page, loadCallback);
    }

    /**
     * Only the first call binds; later calls do nothing.
     */
    public void refreshOnShow() {
        if (firstLoad) {
            firstLoad = false;
            RefreshHelper.bind(refreshLayout, this);
        }
    }


    public static ClubDescNewFragment newInstance(long id) {
        ClubDescNewFragment fragment = new ClubDescNewFragment();
        Bundle bundle = new Bundle();
        // Stored under "clubId", the key initData reads back.
        bundle.putLong("clubId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_refreshview);
        recyclerView = view.findViewById(R.id.refresh_recyclerview);
        emptyView = view.findViewById(R.id.refresh_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationStaggeredGrid(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_vh2));
        recyclerView.addItemDecoration(itemDecoration);

        // Two vertical columns; the scroll listener and the positions array sized 2 depend on this
        // span count.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                0
        );
        recyclerView.setAnimation(null);

        // With GAP_HANDLING_NONE the manager does not close gaps by itself, so the idle-state
        // check calls invalidateSpanAssignments.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            clubId = getArguments().getLong("clubId");
        }
        recommends = new ArrayList<RecommendBean>();

        adapter = new ClubDescRecommendAdapter(recommends, true);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    /**
     * 条目点击，data 为点击的位置
     */
    @Override
    public void onDataChange(Object data) {
        int index = (Integer) data;

        RecommendBean bean = recommends.get(index);

        Intent intent = null;
        if ("IMAGE".equals(bean.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
        } else if ("VIDEO".equals(bean.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("from", 7);
            intent.putExtra("key", String.valueOf(clubId));
        }

        if (intent != null) {
            intent.putExtra("bean", bean);
            intent.putExtra("click_position", index);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChange(Object data1, Object data2) {

    }

    @Override
    public void onDataChange(Object data1, Object data2, Object data3) {

    }
}
