/*
 * Shows the feeds a user has liked in a paged grid of two columns. A tap opens the photo wall for
 * "IMAGE" feeds and the video player for any other feed type. startLoad requests the current page.
 * responseCallback parses the JSON into a RecommendResponse, appends the feeds, notifies the
 * inserted range, and then sends message 11006 to uiHandler, which shows or hides the empty image
 * and clears the footer text. Scrolling pauses image loads while the grid settles, and when it
 * stops at the last item it advances page and requests more. onDetach also detaches the adapter,
 * and the callback skips notifying once the adapter is gone.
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

public class BottomLoveFragment extends AbsBaseFragment implements IDataChangeListener {
    private NestRecyclerView recyclerView;
    private ImageView emptyView;
    private GridLayoutManager layoutManager;
    /**
     * The last visible adapter position, refreshed on every scroll and checked when scrolling
     * becomes idle.
     */
    private int lastVisiblePosition = 0;
    /**
     * The footer text view found when paging starts. uiHandler empties it after each result.
     */
    private TextView footerText;
    private long userId;
    private boolean atTop;
    private ArrayList<RecommendBean> feeds;
    private BottomOpusAdapter adapter;
    /**
     * Page number starting at 1. It is advanced before each next-page request.
     */
    private int page = 1;
    /**
     * Gate for startLoad. Only refresh sets it back to true.
     */
    private boolean canLoad = true;
    /**
     * Holds the most recently parsed page response.
     */
    RecommendResponse response;

    public static BottomLoveFragment newInstance(long userId) {
        BottomLoveFragment fragment = new BottomLoveFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // The adapter stops calling back into this fragment and is nulled. responseCallback checks
        // for null before notifying it.
        if (adapter != null) {
            adapter.setDataChangeListener(null);
            adapter = null;
        }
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
                    // Asks for the next page when the last visible item is the final adapter item,
                    // or when the recorded position is still 0. With 12 items, a last visible
                    // position of 11 triggers a request.
                    if ((lastVisiblePosition + 1 == adapter.getItemCount()) || lastVisiblePosition == 0) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // getChildAt takes an index among attached children, so the first visible
                        // position is subtracted. First visible 8 and last 11 give child 3.
                        View lastView = BottomLoveFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisibleItem);
                        footerText = lastView.findViewById(R.id.footer_view_text);
                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }
                        // Paging from the scroll listener does not check canLoad. Each qualifying
                        // idle state requests the following page.
                        page++;
                        requestFeeds();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        // Pauses image requests while the grid flings. Dragging or stopping
                        // resumes them.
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
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // A result of -1, when no item is fully visible, also sets atTop.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
                atTop = true;
            } else {
                atTop = false;
            }
        }
    };

    @Override
    public void onDataChange(Object data, Object data2) {

    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {

    }

    @Override
    public void onDataChange(Object data) {
        // data is an adapter position and is used as an index into feeds.
        int position = (int) data;
        RecommendBean opus = feeds.get(position);
        Intent intent;
        // Any feed type other than exactly "IMAGE", null included, opens the video player.
        if ("IMAGE".equals(opus.getFeedResType())) {
            intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
        } else {
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
        }
        intent.putExtra("feedId", opus.getFeedId());
        // Besides the feed id, the clicked position, the fixed "from" value 3 and the user id as a
        // string are passed on.
        intent.putExtra("click_position", position);
        intent.putExtra("from", 3);
        intent.putExtra("key", String.valueOf(userId));
        startActivity(intent);
    }

    private void requestFeeds() {
        // Requests the current page. Callers set or advance page before calling.
        LetukooApi.fetchFeedLikeList(userId,  page, responseCallback);
    }

    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object content) {
            // Loading is hidden for both outcomes.
            showLoading(false);
            if (success) {
                if (content != null) {
                    // With 6 feeds and 6 new ones, the notify call inserts 6 items at 6. A null or
                    // empty feed list adds nothing and sends no notify.
                    int oldSize = feeds.size();
                    response = gson.fromJson(content.toString(), RecommendResponse.class);
                    if (response.getFeedList() != null && response.getFeedList().size() > 0) {
                        feeds.addAll(response.getFeedList());
                    }
                    // The adapter is null after onDetach, so a late result updates the list
                    // without notifying.
                    if (oldSize != feeds.size() && adapter != null) {
                        adapter.notifyItemRangeInserted(oldSize, feeds.size() - oldSize);
                    }
                }
            } else {
                // On failure, content is the text shown in the toast.
                MiscUtils.showToast(content.toString());
            }
            // Sent after every result, so the empty image and the footer update even when a
            // request fails.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(11006);
            }
        }
    };
    /**
     * Bound to the Looper of the thread that constructs the fragment. Unlike the club list, an
     * empty result does not change the minimum height.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006) {
                if (feeds.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (footerText != null) {
                    footerText.setText("");
                }
            }
            // Returning true marks the message as handled.
            return true;
        }
    });

    @Override
    public void initView(View v) {
        Logger.debug("第二页创建");
        recyclerView = v.findViewById(R.id.norefresh_recyclerview);
        emptyView = v.findViewById(R.id.norefresh_empty);
        // Padding of 10dp on the left and top only.
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_10),
                getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, 0);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        layoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Depends on the adapter already being set, so the layout manager asks for span
                // sizes only after initData. Every other view type takes a single cell, which puts
                // two items side by side in each row.
                int code= adapter.getItemViewType(position);
                // the footer row spans both columns
                if (code == 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // feeds and adapter are created only when arguments exist. Without arguments they stay
        // null.
        if (getArguments() != null) {
            userId = getArguments().getLong("userId");
            feeds = new ArrayList<>();
            adapter = new BottomOpusAdapter(feeds);
            adapter.setDataChangeListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    public void startLoad() {
        if (canLoad) {
            canLoad = false;
            showLoading(true);
            requestFeeds();
        }
    }

    public void refresh() {
        canLoad = true;
        page = 1;
        // Removal is notified before clearing, while the old count is still available, so the grid
        // is empty when page 1 is requested again.
        if (feeds.size() > 0) {
            adapter.notifyItemRangeRemoved(0, feeds.size());
            feeds.clear();
        }
        startLoad();
    }


}
