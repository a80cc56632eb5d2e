/*
 * Shows one club's recommended feed as a two-column staggered grid that fetches more items as the
 * user scrolls down. newInstance stores the club id in the arguments, and initData reads it back,
 * builds the adapter over the beans list and binds the swipe layout to this fragment through
 * RefreshHelper. onRefresh resets the page and list and calls loadData, and the scroll listener
 * raises the page and calls loadData again at the end of the list. Results arrive in callback,
 * which appends them to beans and then signals handler to choose between the grid and the empty
 * image and to stop the refresh spinner. Tapping an item comes back through onDataChange, which
 * opens a viewer for that item's type.
 */
package com.priratec.letukoo.activity.found;

import app.res.util.Logger;
import app.res.util.RefreshHelper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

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

public class ClubDescRecommendFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private StaggeredGridLayoutManager layoutManager;
    private ItemDecorationStaggeredGrid itemDecoration;

    /**
     * The list handed to the adapter; callback appends to it and onRefresh clears it, and each
     * change is followed by the matching adapter notification.
     */
    private ArrayList<RecommendBean> beans;
    private ClubDescRecommendAdapter adapter;
    /**
     * Highest last-visible position seen in either column since the last refresh; onScrolled only
     * ever raises it and onRefresh resets it to 0.
     */
    private int lastVisiblePosition = 0;
    /**
     * Starts at 1 and is sent with each feed request; reset to 1 on refresh and incremented just
     * before each load-more request.
     */
    private int page = 1;
    /**
     * Read from the arguments in initData; stays 0 when the fragment has no arguments.
     */
    private long clubId;
    /**
     * Set by loadData and cleared in callback, so the scroll listener cannot start a second page
     * request while one is in flight.
     */
    private boolean loading;
    /**
     * Vertical delta of the most recent onScrolled call; load-more requires it to be positive,
     * meaning the last movement was downward.
     */
    private int scrollDy = 0;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_refreshview);
        recyclerView = view.findViewById(R.id.refresh_recyclerview);
        emptyImage = view.findViewById(R.id.refresh_empty);

        // The empty image is prepared up front but stays hidden until handler finds beans empty
        // after a load.
        emptyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyImage.setVisibility(View.GONE);
        itemDecoration = new ItemDecorationStaggeredGrid(ContextCompat.getDrawable(BaseApplication.getAppContext(),R.drawable.shape_transparent_line_vh2));
        recyclerView.addItemDecoration(itemDecoration);

        // Two columns; findFirstCompletelyVisibleItemPositions below fills a two-element array
        // with one slot per column, so the span count and the array size must match.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // With gap handling off, items are not moved between columns on their own; the idle branch
        // of the scroll listener calls invalidateSpanAssignments when the top is reached.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Left, top and right get 8dp of padding, and the bottom is set to 0.
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                0);
        recyclerView.setAnimation(null);
    }

    public static ClubDescRecommendFragment newInstance(long clubId){
        ClubDescRecommendFragment fragment = new ClubDescRecommendFragment();
        Bundle args = new Bundle();
        // This key must match the one initData reads back.
        args.putLong("clubId",clubId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        if(getArguments()!=null){
            clubId = getArguments().getLong("clubId");
        }
        beans = new ArrayList<>();
        adapter = new ClubDescRecommendAdapter(beans,false);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        // loadData is reached only from onRefresh and the scroll listener, so the first page
        // arrives only once onRefresh is called through this binding.
        RefreshHelper.bind(refreshLayout,this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(recyclerView!=null){
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // Removing every queued message, including any pending 11006, stops handler from touching
        // the views after detach.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        callback = null;
        if(beans!=null){
            beans.clear();
        }
        beans = null;
        adapter = null;
        itemDecoration = null;
        layoutManager = null;
    }

    @Override
    public void onRefresh() {
        page = 1;
        lastVisiblePosition = 0;
        // The removed count has to be read before beans.clear() empties the list.
        if(beans.size()>0){
            adapter.notifyItemRangeRemoved(0,beans.size());
        }
        beans.clear();
        loadData();
    }

    /**
     * Sets loading before the request so that scroll events wait for it; the result comes back in
     * callback for the current page.
     */
    private void loadData(){
        loading = true;
        LetukooApi.fetchGroupRecommendFeeds(clubId, page, callback);
    }

    /**
     * Pauses Glide image requests while a fling settles and resumes them on drag or idle; when
     * scrolling goes idle it also decides whether to fetch the next page.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState){
                case RecyclerView.SCROLL_STATE_IDLE: //	空闲
                    // An exception from Glide is printed, and scroll handling carries on.
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int[] first = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(first);
                    if(first[0]==1 || first[1]==1){
                        //顶部完全可见时重新分配列
                        layoutManager.invalidateSpanAssignments();
                    }
                    Logger.debug("dy = "+scrollDy);
                    // With 20 items, lastVisiblePosition at 19 and a last dy of 12, the check
                    // passes (19 + 1 == 20) and page goes from 1 to 2; a pending request or an
                    // upward last scroll blocks it.
                    if(!loading && lastVisiblePosition+1 == adapter.getItemCount() && scrollDy>0){
                        page ++ ;
                        loadData();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: //	拖动
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: //	惯性滚动
                    try {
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
            scrollDy = dy;
            // Passing null makes the layout manager allocate an array with one entry per column;
            // the largest entry is kept, so a shorter column cannot pull the position back.
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
            for(int i:lastPositions){
                if(i>lastVisiblePosition)
                    lastVisiblePosition = i;
            }
        }
    };

    ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object object) {
            // Results that arrive after the fragment is detached are dropped.
            if(isDetached()){
                return;
            }
            loading = false;
            if (success) {
                if (object != null && beans != null) {
                    int size = beans.size();
                    // The unchecked cast relies on this request delivering a collection of
                    // RecommendBean.
                    beans.addAll((Collection<RecommendBean>) object);
                    if (size != beans.size()) {
                        // Only the new tail is announced: with 10 beans and 8 new ones, positions
                        // 10 through 17 are inserted. An empty page changes nothing.
                        adapter.notifyItemRangeInserted(size, beans.size() - size);
                    }
                }
            } else {
                // On failure, the text of object is shown as a toast.
                MiscUtils.showToast(object.toString());
            }
            // The message is sent after both success and failure, so the spinner stops either way.
            if (handler != null)
                handler.sendEmptyMessage(11006);
        }
    };

    /**
     * Handles only message 11006: it shows the empty image when beans is empty and the grid
     * otherwise, then stops the refresh spinner.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11006:
                    if(beans.size()==0){
                        emptyImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Posting to the layout defers setRefreshing(false) until the layout's message
                    // queue runs it.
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


    @Override
    public void onDataChange(Object object) {
        Intent intent = null;
        // object is cast to an int and used as an index into beans.
        int position = (int)object;
        RecommendBean recommendBean = beans.get(position);
        // Only IMAGE and VIDEO feeds open a screen; any other type leaves intent null, so the tap
        // does nothing.
        if ("IMAGE".equals(recommendBean.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
            intent.putExtra("click_position", position);
        } else if ("VIDEO".equals(recommendBean.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("click_position", position);
            intent.putExtra("from", 7);
            intent.putExtra("key",String.valueOf(clubId));//群组的ID传过去
        }
        if (intent != null ) {
            // Both viewers receive the tapped bean itself along with its position.
            intent.putExtra("bean",recommendBean);
            startActivity(intent);
        }
    }

    /**
     * The two- and three-argument callbacks are not used by this fragment.
     */
    @Override
    public void onDataChange(Object object, Object object1) {

    }

    @Override
    public void onDataChange(Object object, Object object1, Object object2) {

    }
}
