/*
 * Shows a paged, pull-to-refresh list of hot clubs and lets the user open a club or toggle
 * following it. A refresh resets the page to 1, clears the list and fetches again; stopping a
 * scroll on the last item while no request is running advances the page and fetches the next one.
 * List fetches and follow requests share one callback, which tells them apart by the request URL.
 * List responses are appended to the list, and follow responses flip the tapped club's follow
 * flag. After each list response the callback posts a message so the handler switches between the
 * empty image and the list, blanks the footer text and stops the refresh spinner.
 */
package com.priratec.letukoo.activity.found;

import app.res.util.RefreshHelper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ClubListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 俱乐部列表
 */

public class ClubListRecommendFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView footerText;
    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;

    private ArrayList<ClubBean> clubs;
    private ClubListAdapter adapter;
    /**
     * Row last tapped, written by the adapter callbacks and read again when the follow response
     * arrives, so it must still point at the same club then.
     */
    private int clickPosition;
    /**
     * Kept current by onScrolled, because the idle-state callback carries no positions and the
     * paging check needs one.
     */
    private int lastVisiblePosition = 0;
    /**
     * 1-based page sent to the hot-groups request; raised just before each load-more and reset to
     * 1 by onRefresh.
     */
    private int page = 1;
    /**
     * True from loadData until a hot-list response comes back, so an idle stop at the end cannot
     * start a second page request meanwhile.
     */
    private boolean loading;


    public static ClubListRecommendFragment newInstance() {
        return new ClubListRecommendFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }


    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_refreshview);
        recyclerView = rootView.findViewById(R.id.refresh_recyclerview);
        emptyImage = rootView.findViewById(R.id.refresh_empty);
        emptyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyImage.setVisibility(View.GONE);
        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size1), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The same listener both pauses and resumes Glide and triggers paging.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle bundle) {
        clubs = new ArrayList<>();
        adapter = new ClubListAdapter(clubs, false);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        // No request is made here; loadData is reached only through onRefresh and the scroll
        // listener.
        RefreshHelper.bind(refreshLayout, this);
    }

    @Override
    public void onDataChange(Object index) {
        // Single-argument form is a row tap and opens the club detail screen with that club's
        // group id.
        clickPosition = (int) index;
        Intent intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
        intent.putExtra("club_id", clubs.get(clickPosition).getGroupId());
        startActivity(intent);
    }

    @Override
    public void onDataChange(Object index, Object item) {
        // Two-argument form is the follow button; the club's current follow state goes to the
        // request with its group id.
        clickPosition = (int) index;
        ClubBean clubBean = (ClubBean) item;
        requestFollow(clubBean.getGroupId(), clubBean.isHasFollow());
    }

    @Override
    public void onDataChange(Object index, Object extra, Object item) {

    }

    private void loadData() {
        // Set before the request so the scroll listener's check blocks overlapping loads until the
        // callback clears it.
        loading = true;
        LetukooApi.fetchHotGroups(page, callback);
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

                    // Pages only when idle, not loading, and the last visible position is the
                    // adapter's last item. Example: 20 items and lastVisiblePosition 19 gives 19 +
                    // 1 == 20, so page goes from 1 to 2 and a load starts.
                    if (!loading && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        // The footer text view is looked up once. getChildAt counts only attached
                        // children, so the index is last minus first visible; with first 12 and
                        // last 19 that is child 7.
                        if (footerText == null) {
                            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                            View view = ClubListRecommendFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }
                        // Incremented before loadData so the request asks for the following page.
                        page++;
                        loadData();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Image requests pause while a fling settles and resume on drag or idle, so loads
                // are held during fast scrolling.
                case RecyclerView.SCROLL_STATE_SETTLING:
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
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object obj) {
            // Runs for both kinds of request, since requestFollow shows the indicator and list
            // loads share this callback.
            showLoading(false);
            if (success) {
                if (obj != null&&clubs!=null) {
                    if (url.contains("/api/feed/group/hotList")) {
                        int oldSize = clubs.size();
                        clubs.addAll((Collection<ClubBean>) obj);
                        // The first page rebinds everything; later pages notify only the new range
                        // and nothing if the page added no items. Example: 20 old plus 10 new
                        // gives notifyItemRangeInserted(20, 10).
                        if (oldSize == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (oldSize != clubs.size()) {
                                adapter.notifyItemRangeInserted(oldSize, clubs.size() - oldSize);
                            }
                        }
                    } else if (url.contains("/api/feed/group/follow/")) {
                        MiscUtils.showToast("操作成功");
                        // Flips the local flag rather than reloading, then redraws just that row.
                        clubs.get(clickPosition).setHasFollow(!clubs.get(clickPosition).isHasFollow());
                        adapter.notifyItemChanged(clickPosition);
                    }
                }
            } else {
                MiscUtils.showToast(obj.toString());
            }
            // Only hot-list responses, successful or not, clear loading and post the message;
            // follow responses leave the list state alone.
            if (handler != null && url.contains("/api/feed/group/hotList")) {
                loading = false;
                handler.sendEmptyMessage(11006);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Clearing before the fetch makes the next response take the oldSize == 0 branch and
        // rebind the whole list.
        page = 1;
        clubs.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void requestFollow(long groupId, boolean hasFollow) {
        showLoading(true);
        LetukooApi.followGroup(groupId, hasFollow, callback);
    }


    /**
     * Handles only message 11006: toggles the empty image against the list by list size, blanks
     * the footer and stops the swipe spinner.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 11006) {
                if (clubs.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (footerText != null) {
                    footerText.setText("");
                }
                // setRefreshing is posted to the refresh layout's queue rather than called inline.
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
    public void onDetach() {
        super.onDetach();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        MiscUtils.recycleImageView(emptyImage, (ViewGroup) emptyImage.getParent());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        callback = null;
        if (clubs != null) {
            clubs.clear();
        }
        clubs = null;
        if (adapter != null) {
            adapter.setDataChangeListener(null);
        }
        adapter = null;
        layoutManager = null;
        itemDecoration = null;
    }
}
