/*
 * Shows a paged list of users matching a search keyword. Users come from LetukooApi.searchUsers,
 * are appended to users and drawn by SearchUserListAdapter. setKeyword resets to page 1 and starts
 * a load, and the scroll listener asks for the next page when scrolling stops at the end. The
 * callback appends each page, steps page back after a failure or an empty page, then posts 11006
 * so the handler switches between the empty image and the list. Follow taps reach toggleFollow
 * through UserListListener; a successful response flips the row's flag and broadcasts
 * ACTION_ATTENTION_POST with the user id.
 */
package com.priratec.letukoo.activity.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.view.NestRecyclerView;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.SearchUserListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <pre>
 *
 *     desc   : 搜索用户列表
 * </pre>
 */
public class SearchUserListFragment extends AbsBaseFragment {

    private NestRecyclerView recyclerView;
    private ImageView emptyView;
    private TextView footerText;
    //布局管理器对象
    private LinearLayoutManager layoutManager;

    /**
     * Refreshed in onScrolled and compared with the item count when scrolling stops.
     */
    private int lastVisiblePosition = 0;
    /**
     * One-based page for searchUsers. It is raised for each load-more and lowered again after a
     * failure or an empty result, so that page is retried.
     */
    private int page = 1;
    private boolean loading = false;//是否有请求未返回
    /**
     * 搜索关键词
     */
    private String keyword;

    private UserListListener listener;

    private ArrayList<UserBean> users;
    private SearchUserListAdapter adapter;

    /**
     * Row of the pending follow request. It is set by toggleFollow and read when the follow
     * response arrives.
     */
    private int position;


    /**
     * Only the idle state acts: it loads more when nothing is pending and the last visible
     * position is the final item or still 0.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: {

                    if (!loading && ((lastVisiblePosition + 1) == adapter.getItemCount() ||
                            lastVisiblePosition == 0)) {
                        if (footerText == null) {
                            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                            // The child index is the adapter position minus the first visible
                            // position, e.g. 9 − 3 = child 6. The footer view found there is
                            // cached.
                            View view = SearchUserListFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        if (footerText != null)
                            footerText.setText("加载中···");
                        //加载更多
                        page += 1;
                        loadUsers();
                    }
                }
                break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                default:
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
        public void onResult(boolean successful, String url, Object result) {
            showLoading(false);

            if (successful) {
                if (result != null && users != null) {
                    if (url.contains("/api/user/search")) {
                        //只接收当前关键词的结果,之前关键词的结果丢弃
                        if (String.valueOf(keyword).equals(Uri.parse(url).getQueryParameter("keyword"))) {
                            users.addAll((Collection<UserBean>) result);
                            if (((Collection<?>) result).isEmpty() && page > 1)
                                page--;//没有更多数据,下次仍请求这一页
                        }
                    } else if (url.contains("/api/user/follow/")) {
                        // Flips the stored follow flag locally instead of reloading the user.
                        if (users.get(position).isHasFollow()) {
                            users.get(position).setHasFollow(false);
                        } else {
                            users.get(position).setHasFollow(true);
                        }
                        adapter.notifyItemChanged(position);

                        // After the row is updated, the change is announced as a local broadcast
                        // carrying the user id.
                        Intent intent = new Intent(AppConstants.ACTION_ATTENTION_POST);
                        intent.putExtra("userId", users.get(position).getUserId());
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    }
                }
            } else {
                MiscUtils.showToast(result.toString());
            }

            //请求结束:失败时退回页码,下次重新请求这一页
            if (url.contains("/api/user/search")) {
                if (!successful && page > 1)
                    page--;
                // Only search responses clear loading; a follow response leaves any pending page
                // request marked as pending.
                loading = false;
            }

            if (handler != null && url.contains("/api/user/search")) {
                handler.sendEmptyMessage(11006);
            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Shows the empty image when no users are loaded, otherwise shows the list and rebinds
            // all rows, then clears the footer text.
            if (msg.what == 11006 && users != null) {
                if (users.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                }

                if (footerText != null)
                    footerText.setText("");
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

        listener = null;

        if (adapter != null)
            adapter.setDataChangeListener(null);
    }

    public static SearchUserListFragment newInstance() {
        return new SearchUserListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.norefresh_recyclerview);
        emptyView = view.findViewById(R.id.norefresh_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));

        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAnimation(null);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Marks a request as pending, then fetches the current page for the stored keyword.
     */
    public void loadUsers() {
        loading = true;
        LetukooApi.searchUsers(keyword, page, callback);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        users = new ArrayList<>();
        listener = new UserListListener(this);
        adapter = new SearchUserListAdapter(users);
        adapter.setDataChangeListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void setKeyword(String keyword) {
        // Ignores null and an unchanged keyword. Otherwise it resets to page 1, clears the list
        // and loads, if initData has already run.
        if (keyword != null && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            page = 1;
            if (users != null) {
                users.clear();
                showLoading(true);
                loadUsers();
            }
        }
    }

    private void toggleFollow(int position, UserBean item) {
        // Stored before the request so the follow response knows which row to flip.
        this.position = position;
        LetukooApi.followUser(item.getUserId(), item.isHasFollow(), callback);
    }

    /**
     * Two arguments are a follow tap (position, user). One argument is a row position whose member
     * page is opened.
     */
    private static class UserListListener extends DataChangeListener {
        private WeakReference<SearchUserListFragment> fragmentRef;
        private SearchUserListFragment fragment;

        UserListListener(SearchUserListFragment holder) {
            fragmentRef = new WeakReference<>(holder);
            fragment = fragmentRef.get();
        }

        @Override
        public void onDataChange(Object data1, Object data2) {
            int position = (int) data1;
            UserBean item = (UserBean) data2;
            fragment.toggleFollow(position, item);
        }

        @Override
        public void onDataChange(Object data) {
            // The user id is read from the fragment's own list at that position, not from the
            // adapter.
            int position = (int) data;
            Intent intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
            intent.putExtra("userId", fragment.users.get(position).getUserId());
            fragment.startActivity(intent);
        }
    }
}
