/*
 * Lists the users who liked one feed, named by the "feedId" extra, with page-by-page loading on
 * scroll and a follow toggle on each row. initData builds the list, adapter and row listener and
 * requests page 1. The scroll listener requests the next page when scrolling stops at the end of
 * the list. Every server reply returns through requestCallback, which updates users and the page
 * counter, then posts message 11005 so handler updates the empty view, the list and the footer
 * text. Row actions arrive through WeakActionListener, which opens MemberDetailActivity or sends a
 * follow request whose reply flips that row's follow flag.
 */
package com.priratec.letukoo.activity.home;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.selvenor.view.NestRecyclerView;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.LoveListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class LoveActivity extends AbsBaseActivity {
    private NestRecyclerView recyclerView;
    private ItemDecorationLinearlayout itemDecoration;
    private LinearLayoutManager layoutManager;
    private ImageView emptyView;

    /**
     * Updated in onScrolled; it stays 0 until the list first scrolls.
     */
    private int lastVisiblePosition = 0;
    /**
     * Page numbers start at 1; the counter goes up before each scroll request and comes back down
     * when a page fails or returns empty, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Set in loadUsers and cleared only by a like-list reply, so a follow reply never releases it.
     */
    private boolean loading = false;//是否有请求未返回
    private long feedId;
    private WeakActionListener actionListener;
    /**
     * The same list object is handed to the adapter, so appending here and notifying the adapter
     * is enough to show new rows.
     */
    private ArrayList<UserBean> users;
    private LoveListAdapter adapter;
    /**
     * Recorded by followUser so the follow reply knows which row to flip.
     */
    private int clickedPosition;
    /**
     * Found once from the footer row and then reused for every later load.
     */
    private TextView footerText;
    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.norefresh_recyclerview);
        emptyView = findViewById(R.id.norefresh_empty);
        setTitle2(getResources().getString(R.string.love_memeber));
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);
        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_lightgrey_line1), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // The listener is removed and pending handler messages are dropped so late events and
            // replies skip UI work after destruction.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        actionListener = null;
        requestCallback = null;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads only when no request is pending, scrolling has stopped, and the last visible
            // row is either the final adapter item or position 0; for example, with 21 items a
            // last visible position of 20 gives 20 + 1 == 21.
            if (!loading && (newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0)) {
                if (footerText == null) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // getChildAt counts only attached views, so the adapter position is shifted by
                    // the first visible position: first 12 and last 20 give child 8.
                    View v = LoveActivity.this.recyclerView.getChildAt(lastVisiblePosition - firstPosition);
                    footerText = v.findViewById(R.id.footer_view_text);
                }
                if (footerText != null) {
                    footerText.setText("加载中···");
                }
                // The page advances before the request; requestCallback rolls it back if the
                // request fails.
                page++;
                loadUsers(false);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    private void openMemberDetail(int position) {
        Intent intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
        // The position is an adapter index into users, so this relies on the rows matching the
        // list order.
        intent.putExtra("userId", users.get(position).getUserId());
        startActivity(intent);
    }

    ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSuccess, String url, Object object) {
            // The loading indicator is hidden for every reply, success or failure, and for either
            // request type.
            showLoading(false);
            if (isSuccess) {
                if (object != null) {
                    // The request URL tells the two request types apart; new like-list rows are
                    // appended after the existing ones, even when the page is empty.
                    if (url.contains("/api/feed/likeUserList/")) {
                        users.addAll((Collection<? extends UserBean>) object);
                        if (((Collection<?>) object).isEmpty() && page > 1) {
                            page--;//没有更多数据,下次仍请求这一页
                        }
                    } else if (url.contains("/api/user/follow/")) {
                        // On success only the local flag is inverted; the reply object itself is
                        // not read for the new state.
                        if (users.get(clickedPosition).isHasFollow()) {
                            users.get(clickedPosition).setHasFollow(false);
                        } else {
                            users.get(clickedPosition).setHasFollow(true);
                        }
                        adapter.notifyItemChanged(clickedPosition);
                    }
                }
            } else {
                // On failure the reply object is shown as the toast text.
                MiscUtils.showToast(object.toString());
            }
            //请求结束:失败时退回页码,下次重新请求这一页
            if (url.contains("/api/feed/likeUserList/")) {
                if (!isSuccess && page > 1) {
                    page--;
                }
                // Worked case: page 2 loaded, a scroll raises page to 3, the request fails, page
                // drops back to 2 and loading clears, so the next scroll asks for page 3 again.
                loading = false;
            }
            if (handler != null) {
                // The handler is null after onDestroy, so a reply arriving later skips the UI
                // refresh.
                handler.sendEmptyMessage(11005);
            }
        }
    };
    /**
     * Created without a Looper argument, so it runs on the thread that built the activity, where
     * the views are updated.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11005) {
                // An empty list shows the no-data image and hides the list; otherwise the whole
                // list is refreshed. The footer text is cleared in both cases.
                if(users.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                if (footerText != null) {
                    footerText.setText("");
                }
            }
            return true;
        }
    });

    /**
     * Only the first load from initData shows the loading indicator; scroll loads pass false.
     */
    public void loadUsers(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading(true);
        }
        loading = true;
        LetukooApi.fetchFeedLikeUsers(feedId, page, requestCallback);
    }

    @Override
    protected void initData(Bundle bundle) {
        users = new ArrayList<>();
        actionListener = new WeakActionListener(this);
        adapter = new LoveListAdapter(users);
        adapter.setDataChangeListener(actionListener);
        recyclerView.setAdapter(adapter);
        if (getIntent().getExtras() != null) {
            // Without extras there is no feed id and nothing is requested, so the list stays
            // empty.
            feedId = getIntent().getExtras().getLong("feedId");
            loadUsers(true);
        }
    }

    private void followUser(int position, UserBean bean) {
        clickedPosition = position;
        showLoading(true);
        // The row's current follow state is sent with the request; the row flag changes only when
        // the reply succeeds.
        LetukooApi.followUser(bean.getUserId(), bean.isHasFollow(), requestCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    /**
     * Receives row events from the adapter: one argument is a row position to open, two arguments
     * are a position and the UserBean to follow.
     */
    private static class WeakActionListener extends DataChangeListener {
        private WeakReference<LoveActivity> activityRef;
        private LoveActivity activity;
        WeakActionListener(LoveActivity activity) {
            activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }
        @Override
        public void onDataChange(Object data) {
            // The data must be a boxed Integer; anything else fails the cast.
            int position = (int) data;
            activity.openMemberDetail(position);
        }

        @Override
        public void onDataChange(Object data, Object data2) {
            int position = (int) data;
            UserBean bean = (UserBean) data2;
            activity.followUser(position, bean);
        }
    }
}
