/*
 * A fragment that shows recommended feed items for one mark id in a two-column staggered grid,
 * with pull-to-refresh and loading of further pages on scroll. newInstance puts the id in the
 * arguments and initData reads it back, then builds one list that the fragment and the adapter
 * share. onRefresh resets paging, empties that list and requests page 1, while the scroll listener
 * tracks how far down the user has seen and requests the next page at the end of the list.
 * dataCallback appends each result, notifies the inserted range and sends a message to the
 * handler, which toggles the empty image and stops the spinner. A tapped item reaches
 * onDataChange(Object) as a position and opens an image or video screen, and onDetach drops the
 * references.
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

public class MarkDescRecommendFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView emptyText;

    private StaggeredGridLayoutManager layoutManager;
    private ItemDecorationStaggeredGrid itemDecoration;
    /**
     * The adapter holds this same list instance, so every change to it must be matched by a notify
     * call on the adapter.
     */
    private ArrayList<RecommendBean> recommendBeans;
    private ClubDescRecommendAdapter adapter;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private long markId;

    /**
     * The highest last-visible position seen since the last refresh. onScrolled only ever raises
     * it, and onRefresh resets it.
     */
    private int lastVisiblePosition = 0;
    /**
     * A 1-based page number, raised before each end-of-list request.
     */
    private int page = 1;
    /**
     * The dy of the latest onScrolled call. A positive value means the last movement went toward
     * the end of the list, so an upward scroll that comes to rest near the end loads nothing.
     */
    private int scrollDy = 0;
    /**
     * Blocks a second request while one is in flight. requestData sets it and dataCallback clears
     * it.
     */
    private boolean loading;
    // Updates the empty view and stops the refresh indicator after a load finishes
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11006:
                    // The handler only runs after dataCallback, so it sees the list with the new
                    // page already appended.
                    if (recommendBeans.size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (emptyText != null) {
                        emptyText.setText("");
                    }

                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    break;
            }
            return true;
        }
    });

    /**
     * The id goes into the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static MarkDescRecommendFragment newInstance(long markId) {
        MarkDescRecommendFragment fragment = new MarkDescRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("markId", markId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.refresh_refreshview);
        recyclerView = view.findViewById(R.id.refresh_recyclerview);
        emptyImage = view.findViewById(R.id.refresh_empty);
        emptyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyImage.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationStaggeredGrid(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_vh2));
        recyclerView.addItemDecoration(itemDecoration);

        // Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns on its own; the idle branch of the scroll listener does that instead,
        // near the top.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_8), getResources().getDimensionPixelOffset(R.dimen.dp_8), getResources().getDimensionPixelOffset(R.dimen.dp_8), 0);

        recyclerView.setAnimation(null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            markId = getArguments().getLong("markId");
        }
        recommendBeans = new ArrayList<>();
        adapter = new ClubDescRecommendAdapter(recommendBeans, false);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);

        RefreshHelper.bind(swipeRefreshLayout, this);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The length 2 matches the span count of 2 set in initView. Both must change
                    // together.
                    int[] firstVisibleItems = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
                    // When either column's first fully visible item is position 1, the view is
                    // back near the top, so span assignments are recomputed to even out the
                    // columns.
                    if (firstVisibleItems[0] == 1 || firstVisibleItems[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                    // 滚动到了底部
                    if (!loading && lastVisiblePosition + 1 == adapter.getItemCount() && scrollDy > 0) {
                        page++;
                        requestData();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        // Image loading pauses during a fling and resumes on idle or drag, so
                        // images are fetched only when the scroll slows.
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollDy = dy;
            // Passing null lets the layout manager allocate an array of one entry per span.
            int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);
            for (int i : lastVisibleItems) {
                if (i > lastVisiblePosition) {
                    lastVisiblePosition = i;
                }
            }
        }
    };

    ResultCallback dataCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object data) {
            // A response can arrive after detach, when the list and adapter are already gone.
            if (isDetached()) {
                return;
            }
            // This is cleared before the success check, so a failed page can be requested again on
            // the next scroll to the end.
            loading = false;
            if (success) {
                if (data != null) {
                    if (recommendBeans != null) {
                        // Only the newly appended range is notified. An empty page leaves the size
                        // unchanged and notifies nothing.
                        int startIndex = recommendBeans.size();
                        // This unchecked cast expects a collection of RecommendBean. Any other
                        // type throws ClassCastException.
                        recommendBeans.addAll((Collection<? extends RecommendBean>) data);
                        if (startIndex != recommendBeans.size()) {
                            adapter.notifyItemRangeInserted(startIndex, recommendBeans.size() - startIndex);
                        }
                    }
                }
            } else {
                // On failure, the text of data is shown as the message.
                MiscUtils.showToast(data.toString());
            }

            if (handler != null) {
                // This is sent on success and on failure, so the spinner stops either way.
                handler.sendEmptyMessage(11006);
            }
        }
    };

    private void requestData() {
        loading = true;
        LetukooApi.fetchTagRecommendFeeds(markId, page, dataCallback);
    }

    @Override
    public void onDataChange(Object object) {
        // The object is the tapped item's index in recommendBeans, passed as a boxed Integer.
        int position = (int) object;
        RecommendBean item = recommendBeans.get(position);
        String feedType = item.getFeedResType();

        Intent intent = null;
        // Only the feed types "IMAGE" and "VIDEO" open a screen. Any other type leaves intent null
        // and the tap does nothing.
        if ("IMAGE".equals(feedType)) {
            intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
            intent.putExtra("click_position", position);
        } else if ("VIDEO".equals(feedType)) {
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("click_position", position);
            intent.putExtra("from",8);
            intent.putExtra("key",String.valueOf(markId));
        }

        if(intent != null) {
            intent.putExtra("bean", item);
            startActivity(intent);
        }
    }

    /**
     * The two- and three-argument callbacks do nothing here.
     */
    @Override
    public void onDataChange(Object object1, Object object2) {

    }

    @Override
    public void onDataChange(Object object1, Object object2, Object object3) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (handler != null) {
            // Dropping pending messages keeps the handler from touching views after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // A request already in flight still holds the old callback. That callback returns early
        // through its isDetached check.
        dataCallback = null;
        if (recommendBeans != null) {
            recommendBeans.clear();
        }
        recommendBeans = null;
        adapter = null;
        itemDecoration = null;
        layoutManager = null;
    }

    @Override
    public void onRefresh() {
        page = 1;
        // This reset makes the end-of-list check compare against the fresh list and not the old
        // one.
        lastVisiblePosition = 0;
        if (recommendBeans.size() > 0) {
            // Removal is notified with the old size, then the list is emptied and page 1 is
            // requested.
            adapter.notifyItemRangeRemoved(0, recommendBeans.size());
        }
        recommendBeans.clear();
        requestData();
    }
}
