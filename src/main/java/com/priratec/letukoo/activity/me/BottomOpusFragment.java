/*
 * Shows one user's feed items in a two-column grid and loads more pages as the user scrolls to the
 * end. initData reads the userId argument, binds the adapter to the shared beans list and fetches
 * page 1. The scroll listener raises page and fetches again when scrolling stops at the last item
 * or at position 0. responseCallback parses each JSON reply, appends the new items, notifies only
 * the inserted range, then messages the handler, which toggles the empty image and clears the
 * footer text. Item clicks come back through onDataChange(Object) and open either an image wall or
 * a video player.
 */
package com.priratec.letukoo.activity.me;

import app.res.util.Logger;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.NestRecyclerView;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.adapter.BottomOpusAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.RecommendResponse;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;

public class BottomOpusFragment extends AbsBaseFragment implements IDataChangeListener {
    private NestRecyclerView recyclerView;
    private ImageView emptyView;
    private TextView footerText;
    private GridLayoutManager layoutManager;
    /**
     * Backing list shared with the adapter; the callback appends to it and refresh clears it, so
     * each change must be matched by an adapter notification.
     */
    private ArrayList<RecommendBean> beans;
    private BottomOpusAdapter adapter;
    /**
     * Adapter position of the last visible item, updated in onScrolled and read when scrolling
     * goes idle to decide whether to load the next page.
     */
    private int lastVisiblePosition = 0;
    /**
     * Page number passed to fetchFeedList; starts at 1, is incremented before each
     * scroll-triggered load and is reset by refresh.
     */
    private int page = 1;
    private boolean atTop;//是否在顶部位置
    private long userId;//当前查看用户id

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    @Override
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.norefresh_recyclerview);
        emptyView = contentView.findViewById(R.id.norefresh_empty);
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_10),
                getResources().getDimensionPixelOffset(R.dimen.dp_10),0,0);

        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        // Two spans per row, so ordinary items sit two side by side.
        layoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items the adapter reports as view type 1 take both spans and fill a row alone;
                // every other item takes one span. The lookup reads adapter, so it relies on
                // initData having set one before layout runs.
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without arguments there is no userId, so no adapter is created and nothing is loaded.
        if (getArguments()==null){
            return;
        }
        userId = getArguments().getLong("userId");
        Logger.debug("获取的userid=" + userId);
        // The same list instance goes to the adapter, so later addAll and clear calls on beans
        // change what the adapter shows.
        beans = new ArrayList<>();
        adapter = new BottomOpusAdapter(beans);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        // The loading indicator is hidden again at the start of responseCallback, whatever the
        // result.
        showLoading(true);
        loadData();
    }

    @Override
    public void onDataChange(Object data) {
        // The adapter passes the clicked position as an Integer, which is used directly as an
        // index into beans.
        int position = (int) data;
        RecommendBean bean = beans.get(position);
        Intent intent;
        // Items of type IMAGE open the photo wall by feed id. Any other type, null included, opens
        // the video player with the whole bean, source 2 and the viewed user's id as a string key.
        if ("IMAGE".equals(bean.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
            intent.putExtra("feedId", bean.getFeedId());
            intent.putExtra("click_position", position);
        } else {
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("click_position", position);
            intent.putExtra("from", 2);
            intent.putExtra("key", String.valueOf(userId));
        }
        startActivity(intent);
    }

    @Override
    public void onDataChange(Object data, Object data2) {

    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {

    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Glide requests are paused while a fling settles and resumed on drag or idle, so
            // images are not fetched for rows that only fly past.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:

                    try {
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Loads the next page when the last visible position is the final adapter
                    // item, e.g. position 20 with 21 items gives 20 + 1 == 21, or when it is 0.
                    if (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0) {
                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        // Converts the adapter position to an index among attached child views:
                        // with first visible 14 and last visible 20, child 6 is the last row,
                        // where the footer text is looked up.
                        int index = lastVisiblePosition - firstItem;
                        View child = recyclerView.getChildAt(index);
                        footerText = child.findViewById(R.id.footer_view_text);
                        if (footerText != null) footerText.setText("加载中···");
                        // Incremented before the request so loadData asks for the following page.
                        page += 1;
                        loadData();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                atTop = false;
            } else {
                atTop = true;
            }
        }
    };

    private void loadData() {
        // Requests 20 items of the current page for userId; the reply arrives in responseCallback.
        LetukooApi.fetchFeedList(userId, page, 20, "", responseCallback);
    }

    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String requestURL, Object content) {
            showLoading(false);
            if (success) {
                if (content != null) {
                    // gson comes from the base class; if it is null the reply is dropped, but the
                    // handler message below is still sent.
                    if (gson!=null) {
                        String json = content.toString();
                        RecommendResponse response = gson.fromJson(json, RecommendResponse.class);
                        // Records the size before appending so only the new range is notified; an
                        // empty or missing feed list leaves beans unchanged and sends no
                        // notification.
                        int oldSize = beans.size();
                        if (response.getFeedList() != null && response.getFeedList().size() > 0)
                            beans.addAll(response.getFeedList());
                        if (oldSize != beans.size() && adapter != null) adapter.notifyItemRangeInserted(oldSize, beans.size() - oldSize);
                    }

                }
            } else {
                MiscUtils.showToast(content.toString());
            }

            // Sent after every reply, success or failure, so the empty image and footer text are
            // updated after each load.
            if (handler!=null) handler.sendEmptyMessage(11006);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006) {
                // The no-data image shows only when nothing at all has been loaded; an empty later
                // page keeps existing items visible.
                if (beans.size() == 0) emptyView.setVisibility(View.VISIBLE);
                else emptyView.setVisibility(View.GONE);
                if (footerText != null) footerText.setText("");
            }
            return true;//不向下传递
        }
    });

    /**
     * Stores the id under the same userId key that initData reads.
     */
    public static BottomOpusFragment newInstance(long userId) {
        BottomOpusFragment fragment = new BottomOpusFragment();
        Bundle b = new Bundle();
        b.putLong("userId", userId);
        fragment.setArguments(b);
        return fragment;
    }

    public void refresh() {
        // Resets to page 1, removes the old rows from the adapter using the old size before
        // clearing the list, then fetches again. It needs beans and adapter from initData.
        page = 1;
        if (beans.size() > 0) {
            adapter.notifyItemRangeRemoved(0, beans.size());
            beans.clear();
        }
        showLoading(true);
        loadData();
    }

    @Override
    public void onDetach() {
        // Unregisters the scroll listener and the adapter's click listener so neither calls back
        // into this fragment after it is detached.
        super.onDetach();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (adapter != null) {
            adapter.setDataChangeListener(null);
            adapter = null;
        }
    }
}
