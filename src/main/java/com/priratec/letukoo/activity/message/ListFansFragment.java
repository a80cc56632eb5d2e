/*
 * Shows the logged-in user's fans in a paged, pull-to-refresh list and lets each row follow or
 * unfollow that user. A swipe refresh restarts at page 1, and the scroll listener asks for the
 * next page when the list settles at its end; both go through loadData. Fan-page requests and
 * follow requests share dataCallback, which tells them apart by URL. A fan page is appended and
 * then handed to the handler, which switches between the no-data image and the list. A follow
 * result flips the tapped row's flag in place. The requesting and noMore flags are shared by the
 * scroll listener, callback and handler, and keep page loads from overlapping or running past the
 * last page.
 */
package com.priratec.letukoo.activity.message;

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
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.adapter.MessageFansAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ListFansFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        IDataChangeListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;

    private TextView footerText;

    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;
    private ArrayList<UserBean> fans;
    private MessageFansAdapter adapter;

    /**
     * Adapter position of the last visible row, updated on every scroll; it stays 0 until the list
     * first scrolls, and the load-more test also accepts 0.
     */
    private int lastVisiblePosition = 0;
    private int page = 1;
    private boolean requesting = false;    // 正在请求
    private boolean noMore = false;    // 已无更多数据
    /**
     * Row whose follow button was tapped; it is stored before followUser so the callback knows
     * which fan to flip when the response arrives.
     */
    private int clickPosition;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only when all of these hold: scrolling has stopped, no request is in
            // flight, the last page was not empty, and the last visible row is the adapter's final
            // item or position 0. Example: with 21 items and last visible position 20, 20 + 1 ==
            // 21, so the next page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !requesting && !noMore && (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0)) {
                // 加载更多
                if (footerText == null) {     // 获取FooterView的TextView
                    int first = layoutManager.findFirstVisibleItemPosition();
                    // getChildAt counts attached child views, not adapter positions, so the index
                    // is the offset from the first visible row; with first 14 and last 20 it picks
                    // child 6.
                    View child = ListFansFragment.this.recyclerView.getChildAt(lastVisiblePosition - first);
                    // The TextView found here stays cached in footerText, so later loads skip this
                    // lookup.
                    footerText = child.findViewById(R.id.footer_view_text);
                }
                if (footerText != null) {
                    footerText.setText("加载中···");
                }

                // page is advanced before the request so that loadData fetches the next page;
                // onRefresh sets it back to 1.
                page++;
                loadData();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    ResultCallback dataCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, final String url, Object data) {
            // This runs before the isAdded check, so the loading indicator shown by followUser is
            // dismissed even if the fragment is no longer attached.
            showLoading(false);
            if (!isAdded()) {
                return;
            }
            if (success) {
                if (data != null) {
                    if (url.contains("/api/user/fansUserList/")) {    // 粉丝用户列表api接口
                        fans.addAll((Collection<UserBean>) data);
                        // An empty page marks the end of the list and blocks further load-more
                        // attempts until the next refresh clears noMore.
                        noMore = ((Collection<UserBean>) data).isEmpty();
                    } else if (url.contains("/api/user/follow/")) {    // 用户关注api接口
                        // 本地缓存通知数据
                        fans.get(clickPosition).setHasFollow(!fans.get(clickPosition).isHasFollow());
                        // 通知更新一下选中item
                        adapter.notifyItemChanged(clickPosition);
                    }
                }
            } else {
                // On failure, data carries the message shown to the user.
                MiscUtils.showToast(data.toString());
            }
            if (handler != null) {
                // Only fan-list results reach the handler; a follow result updates just its row
                // and does not touch requesting or the refresh spinner.
                if (url.contains("/api/user/fansUserList/")) {    // 粉丝用户列表api接口
                    handler.sendEmptyMessage(11006);
                }
            }
        }
    };
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006) {
                // With no fans, the list is hidden and the no-data image is shown in its place.
                if (fans.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                if (footerText != null) {
                    footerText.setText("");
                }
                // requesting is cleared here, after the views are updated, so the scroll listener
                // cannot start another page before then.
                requesting = false;

                // Stopping the spinner is posted to the view's queue rather than done inline.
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
    public void onDataChange(Object object) {
        // The single-argument callback carries the tapped row's position, which must be a valid
        // index into fans.
        int position = (int) object;
        Intent intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
        intent.putExtra("userId", fans.get(position).getUserId());
        startActivity(intent);
    }

    @Override
    public void onDataChange(Object object, Object object2, Object object3) {

    }

    @Override
    public void onDataChange(Object object, Object object2) {
        clickPosition = (int) object;     // 点击的位置
        UserBean user = (UserBean) object2;
        // The current follow state is passed along with the id, and the callback inverts the
        // stored flag when the request succeeds.
        followUser(user.getUserId(), user.isHasFollow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_refreshview);
        recyclerView = rootView.findViewById(R.id.refresh_recyclerview);
        emptyView = rootView.findViewById(R.id.refresh_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);
        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size1), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fans = new ArrayList<>();
        adapter = new MessageFansAdapter(fans);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        RefreshHelper.bind(refreshLayout, this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        noMore = false;
        fans.clear();
        // Clearing the list and notifying the adapter before the request removes the old rows
        // while page 1 loads.
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        requesting = true;
        // Fans are fetched for AppConstants.loginUserId, one page at a time.
        LetukooApi.fetchFans(AppConstants.loginUserId, page, dataCallback);
    }

    /**
     * 用户关注请求
     */
    private void followUser(long followId, boolean isFollow) {
        // Paired with showLoading(false) at the top of dataCallback.
        showLoading(true);
        LetukooApi.followUser(followId, isFollow, dataCallback);
    }

    public static ListFansFragment newInstance() {
        return new ListFansFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            // Dropping the listener stops the adapter from calling back into this fragment after
            // detach.
            adapter.setDataChangeListener(null);
            adapter = null;
        }
        if (fans != null) {
            fans.clear();
        }
        fans = null;
        itemDecoration = null;
        layoutManager = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        MiscUtils.recycleImageView(emptyView, (ViewGroup) emptyView.getParent());
        if (handler != null) {
            // Removing queued messages keeps a pending list update from touching the cleared list;
            // nulling handler makes dataCallback skip sending new ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
