/*
 * Lists the fans of a given user, with pull-to-refresh, scroll-to-end paging and following or
 * unfollowing each fan in place. initData requires a userId extra, binds the adapter to the shared
 * users list and hands the SwipeRefreshLayout to RefreshHelper; onRefresh restarts from page 1. A
 * single responseCallback handles both the fans list and follow requests, told apart by request
 * URL. List replies are appended and then trigger the handler, which switches between the empty
 * layout and the list and stops the spinner. Follow replies only flip that row's follow flag and
 * redraw it.
 */
package com.priratec.letukoo.activity.me;

import app.res.util.RefreshHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.activity.publish.ResSelectActivity;
import com.priratec.letukoo.adapter.MessageFansAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 我的粉丝用户列表Activity
 */
public class MyFansUserListActivity extends AbsBaseActivity implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;
    private MessageFansAdapter adapter;
    private ArrayList<UserBean> users;
    /**
     * Row index of the pending follow request, set in the two-argument onDataChange and read when
     * the follow reply arrives.
     */
    private int position;
    private TextView footerText;
    private int lastVisiblePosition = 0;
    private int page = 1;
    private long userId;//查看哪个用户的粉丝列表

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_fans;
    }

    @Override
    protected void initView() {
        setTitle2(getResources().getString(R.string.fan));
        refreshLayout = findViewById(R.id.my_fans_refreshview);
        recyclerView = findViewById(R.id.my_fans_recyclerview);
        emptyLayout = findViewById(R.id.my_fans_empty);
        emptyLayout.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size1), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unlike an absent extra defaulting to 0, a missing userId key stops setup: no list,
        // adapter or refresh binding is created.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("userId")) {
            return;
        }
        userId = getIntent().getExtras().getLong("userId");
        users = new ArrayList<>();
        adapter = new MessageFansAdapter(users);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        RefreshHelper.bind(refreshLayout, this);
    }

    @Override
    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.my_fans_publish) {
            // Opens the publish screen and closes this list, for the action button shown with the
            // empty layout.
            startActivity(new Intent(BaseApplication.getAppContext(), ResSelectActivity.class));
            closePage();
        }
    }

    @Override
    public void onDataChange(Object data) {
        //点击用户跳详情
        int pos = (int) data;
        Intent intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
        intent.putExtra("userId", users.get(pos).getUserId());
        startActivity(intent);
    }

    @Override
    public void onDataChange(Object data, Object data2) {
        //关注或取消关注用户
        position = (int) data;
        // data2 is the clicked row's UserBean; its current isHasFollow value is passed unchanged
        // to followUser.
        UserBean bean = (UserBean) data2;
        setFollow(bean.getUserId(), bean.isHasFollow());
    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {

    }

    private void setFollow(long userId, boolean isFollow) {
        showLoading(true);
        LetukooApi.followUser(userId, isFollow, responseCallback);
    }

    @Override
    public void onRefresh() {
        // Empties the list before reloading so the reply repopulates it from page 1.
        page = 1;
        users.clear();
        loadData();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Loads the next page when the last visible item is the final adapter item, e.g.
                // position 9 with 10 items, or when it is 0.
                if (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0) {
                    // The footer TextView is found once from the last visible child and then
                    // reused for every later load.
                    if (footerText == null) {
                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        int index = lastVisiblePosition - firstItem;
                        View child = recyclerView.getChildAt(index);
                        footerText = child.findViewById(R.id.footer_view_text);
                    }
                    if (footerText != null) footerText.setText("加载中···");
                    page += 1;
                    loadData();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    private void loadData() {
        // The reply arrives in responseCallback with a URL containing the fans list path.
        LetukooApi.fetchFans(userId, page, responseCallback);
    }

    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String requestURL, Object content) {
            showLoading(false);
            if (success) {
                if (content != null) {
                    // The list branch casts content to a collection of UserBean and appends it to
                    // users.
                    if (requestURL.contains("/api/user/fansUserList/")) {
                        users.addAll((Collection<? extends UserBean>) content);
                    } else if (requestURL.contains("/api/user/follow/")) {
                        // A successful follow reply inverts the row's hasFollow flag locally
                        // instead of reloading, then redraws only that row.
                        users.get(position).setHasFollow(!users.get(position).isHasFollow());
                        adapter.notifyItemChanged(position);
                    }
                }
            } else {
                MiscUtils.showToast(content.toString());
            }
            // Only fans-list replies reach the handler, so a follow reply leaves the empty view
            // and refresh spinner untouched.
            if (handler != null && requestURL.contains("/api/user/fansUserList/"))
                handler.sendEmptyMessage(11006);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006) {
                // No fans at all hides the RecyclerView and shows the empty layout; otherwise the
                // whole list is rebound.
                if (users.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                if (footerText != null) footerText.setText("");
                // Stopping the spinner is posted to the refresh layout's queue rather than called
                // inline.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
            return true;//不向下传递
        }
    });
}
