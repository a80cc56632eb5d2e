/*
 * Shows the user's collected feeds in a three-column grid, with paging, a multi-select delete mode
 * and navigation to a detail screen. The right title text switches every bean's canChoose flag.
 * Adapter callbacks either toggle a bean in selectedList, which also shows or hides the delete
 * button, or open an image album or a video player for the tapped feed. The loading and refreshing
 * flags are set before a request and cleared by handler message 11006, which feedCallback sends
 * after each page response. onDestroy nulls the list and the handler, and the callback checks the
 * list first so that late responses are ignored.
 */
package com.priratec.letukoo.activity.me.mycollect;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationGridview;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.activity.home.ModelAlbumDescActivity;
import com.priratec.letukoo.adapter.CollectAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.RecommendResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.DividerGridItemDecoration;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏
 */
public class CollectActivity extends AbsBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private RecommendResponse response;
    private CollectAdapter adapter;
    /**
     * Updated on every scroll event from findLastVisibleItemPosition and compared with the item
     * count when scrolling stops.
     */
    private int lastVisiblePosition = 0;
    private GridLayoutManager layoutManager;
    private ItemDecorationGridview itemDecoration;
    private ArrayList<RecommendBean> feedList;
    /**
     * Beans marked for deletion. No bean appears twice because of the contains checks in
     * onDataChange.
     */
    private ArrayList<RecommendBean> selectedList;
    private TextView chooseButton;
    private TextView deleteButton;
    /**
     * loading blocks a second next-page request while one is in flight. refreshing marks that the
     * swipe spinner must be stopped when the response arrives.
     */
    private boolean refreshing, loading;
    private TextView footerText;
    /**
     * Next page to request. It only moves forward when a response brings at least one item, so an
     * empty page is requested again on the next scroll to the bottom.
     */
    private int page = 1;

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.collect_swiperefreshlayout);
        recyclerView = findViewById(R.id.collect_recyclerview);
        deleteButton = findViewById(R.id.collect_txtDel);
        emptyView = findViewById(R.id.collect_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap
                .no_date));
        emptyView.setVisibility(View.GONE);
        setTitle2(getString(R.string.mycollection));
        chooseButton = getRightText();
        chooseButton.setVisibility(View.VISIBLE);
        chooseButton.setTextColor(ContextCompat.getColor(BaseApplication
                .getAppContext(), R.color.red_stroke_color));
        chooseButton.setText(getString(R.string.choose));
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read from the button's own text: while it shows "choose", a click
                // enables selection on every bean and changes the label to "cancel"; otherwise
                // selection is turned off.
                if (chooseButton.getText().equals(getString(R.string.choose))) {
                    for (RecommendBean bean : feedList) {
                        bean.setCanChoose(true);
                    }
                    setRightText(getString(R.string.cancel));
                } else {
                    for (RecommendBean bean : feedList) {
                        bean.setCanChoose(false);
                    }
                    setRightText(getString(R.string.choose));
                }
                // Every bean's flag changed, so the whole list is redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        itemDecoration =
                new ItemDecorationGridview(ContextCompat.getDrawable(BaseApplication
                        .getAppContext(), R.drawable.shape_transparent_line_vh5));
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take the full row of three columns; all other items take
                // one cell.
                if(adapter.getItemViewType(position) == 1){
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(BaseApplication
                .getAppContext()));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAnimation(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectedList = new ArrayList<>();
        feedList = new ArrayList<>();
        adapter = new CollectAdapter(feedList);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        RefreshHelper.bind(refreshLayout, this);
    }

    @Override
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.collect_txtDel:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onDataChange(Object object, Object subBean) {
        // The adapter passes the position and the bean. The position is only used to redraw that
        // cell.
        int index = (int) object;
        RecommendBean bean = (RecommendBean) subBean;
        if (!bean.isSelected()) {
            bean.setSelected(true);
            if (!selectedList.contains(bean)) selectedList.add(bean);
        } else {
            bean.setSelected(false);
            if (selectedList.contains(bean)) selectedList.remove(bean);
        }
        adapter.notifyItemChanged(index);
        // The delete button is visible only while at least one bean is selected, so deleteSelected
        // is only reachable with a non-empty selection.
        if (selectedList.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChange(Object object) {
        RecommendBean bean = feedList.get((int) object);
        Intent intent;
        // Feeds whose res type is "IMAGE" (any case) open the album screen by feedId. Any other
        // type opens the video player with from=4, the bean, and the user id as a string key.
        if("IMAGE".equalsIgnoreCase(bean.getFeedResType())){
            intent = new Intent(BaseApplication.getAppContext(),
                    ModelAlbumDescActivity.class);
            intent.putExtra("feedId", bean.getFeedId());
        } else {
            intent = new Intent(BaseApplication.getAppContext(),
                    VideoPlay2Activity.class);
            intent.putExtra("from", 4);
            intent.putExtra("bean", bean);
            intent.putExtra("key", String.valueOf(AppConstants.loginUserId));
        }
        startActivity(intent);
    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {

    }

    @Override
    protected void onDestroy() {
        // Nulling the list makes any response that arrives later return early in feedCallback.
        // Removing pending messages drops a queued 11006 update before the handler is released.
        super.onDestroy();
        response = null;
        feedCallback = null;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (feedList != null) feedList.clear();
        feedList = null;
    }

    @Override
    public void onRefresh() {
        // The list is cleared and redrawn before the request, so stale items are not shown during
        // the reload.
        page = 1;
        feedList.clear();
        adapter.notifyDataSetChanged();
        // Tells the handler to stop the swipe spinner when this response is processed.
        refreshing = true;
        loadPage();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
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
                    //滑到底部时加载下一页
                    if (lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                        // Reached only when the last adapter item is visible and no request is in
                        // flight. RecyclerView children are indexed from the first visible
                        // position, so the footer view is found by subtracting it. For example,
                        // first visible 6 and last visible 14 gives child index 8.
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        View view = CollectActivity.this.recyclerView.getChildAt(lastVisiblePosition - firstPosition);
                        footerText = view.findViewById(R.id.footer_view_text);
                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }
                        // Requests the current page; page was already advanced by the previous
                        // successful response.
                        loadPage();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This is the last position partly visible, not the last one fully visible.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    /* 数据请求回调监听-feed*/
    ResultCallback feedCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String path, Object object) {
            CollectActivity.this.showLoading(false);
            // A null list means onDestroy has run, so the response is dropped before it touches
            // views or the handler.
            if (feedList == null) return;//页面已销毁
            if (success) {
                if (object != null && gson != null) {
                    String json = object.toString();
                    response = gson.fromJson(json, RecommendResponse.class);
                    // A null or empty page adds nothing and leaves page unchanged.
                    if (response.getFeedList() != null && response.getFeedList().size() > 0) {
                        page++;
                        feedList.addAll(response.getFeedList());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // On failure the response object's text is shown as a toast.
                MiscUtils.showToast(object.toString());
            }
            // Sent after success and after failure, so loading is always cleared and the spinner
            // always stops.
            handler.sendEmptyMessage(11006);
        }
    };

    /* 删除 */
    ResultCallback deleteCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String path, Object object) {
            if (success) {
                if (object != null) {
                    // Only the selection is cleared here; the deleted items were already removed
                    // from feedList in deleteSelected.
                    if (selectedList != null) selectedList.clear();
                }
            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006) {
                // An empty list shows the no-data image in place of the grid.
                if (feedList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Clears the "loading" text set on the footer when the request was made.
                if (footerText != null) footerText.setText("");
                // Allows the next scroll to the bottom to request another page.
                loading = false;
                // The spinner is stopped only for swipe refreshes, as marked in onRefresh.
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
            return true;
        }
    });

    /* 删除收藏的作品 */
    private void deleteSelected() {
        // The items are removed from the list and the view updated before the server request is
        // sent. Selection mode is switched off and the button label goes back to "choose".
        feedList.removeAll(selectedList);
        for (RecommendBean b : feedList) {
            b.setCanChoose(false);
        }
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(View.GONE);
        getRightText().setText(getString(R.string.choose));
        // The selected feed ids are joined with commas and the trailing comma is dropped. For
        // example, ids 7 and 9 give "7,9," and then "7,9".
        String ids = "";
        for (int i = 0; i < selectedList.size(); i++) {
            ids += String.format("%s,", selectedList.get(i).getFeedId());
        }
        ids = ids.substring(0, ids.length() - 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedIds", ids);
        // The ids are sent as "feedIds" with mode 4; deleteCallback then clears selectedList.
        LetukooApi.collectFeed(params, 4,
                deleteCallback);
    }

    private void loadPage() {
        // Set before the request and cleared in the handler, so the scroll listener does not send
        // duplicate page requests.
        loading = true;
        LetukooApi.fetchCollectedFeeds(AppConstants.loginUserId, page, feedCallback);
    }
}
