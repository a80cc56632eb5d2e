/*
 * Shows a paged list of comment messages fetched with LetukooApi.fetchCommentMessages, with
 * pull-to-refresh and loading more at the end of the list. A scroll that settles on the last row
 * raises page and calls loadComments, which sets requesting. requestCallback appends the returned
 * page, sets noMore when a page comes back empty and posts message 11006. The handler then updates
 * the empty image or the list, blanks the footer text, clears canLoad and requesting, and stops
 * the spinner. Row clicks arrive through the IDataChangeListener overloads and open a member page,
 * an album page or a video player.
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
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.activity.home.MemberDetailActivity;
import com.priratec.letukoo.activity.home.ModelAlbumDescActivity;
import com.priratec.letukoo.adapter.MessageCommentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ListCommentFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {

    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    //列表控件
    private RecyclerView recyclerView;
    //空数据显示控件
    private ImageView emptyView;
    //尾部提示栏显示文字的控件
    private TextView footerText;

    //列表布局管理者
    private LinearLayoutManager layoutManager;
    //列表间距
    private ItemDecorationLinearlayout itemDecoration;

    //列表数据
    private ArrayList<CommentBean> commentList;
    //列表适配器
    private MessageCommentAdapter adapter;
    //当前列表最后一个可见元素的索引值
    private int lastVisiblePosition = 0;
    //是否可以加载数据
    private boolean canLoad = false;
    //当前页号
    private int page = 1;
    //是否正在请求
    private boolean requesting = false;
    //是否已无更多数据
    private boolean noMore = false;

    //监听滚动
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if ((lastVisiblePosition + 1 == adapter.getItemCount()) || (lastVisiblePosition == 0)) {
                    // All three flags must allow loading. canLoad is set only by an actual scroll,
                    // requesting blocks a second request while one is pending, and noMore stops
                    // paging after an empty page.
                    if (canLoad && !requesting && !noMore) {
                        if (footerText == null) {
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            // The child index is the adapter position less the first visible one,
                            // since getChildAt counts only attached views.
                            View lastVisibleView = ListCommentFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisibleItemPosition);
                            footerText = lastVisibleView.findViewById(R.id.footer_view_text);
                        }

                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }

                        // page is raised before the request, so the rows that come back are the
                        // next page and are appended after the existing ones.
                        page++;
                        loadComments();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // Any scroll movement re-arms loading. The handler clears it again after each result,
            // so each further page needs a new scroll.
            canLoad = true;
        }
    };

    private Handler handler;

    ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object resultObj) {
            // A result that arrives after the fragment is detached is ignored, because onDetach
            // nulls the list and the adapter.
            if (!isAdded()) {
                return;
            }
            if (success) {
                if (resultObj !=null){
                    // Only results from the comment-message endpoint are added. The unchecked cast
                    // expects a collection of CommentBean.
                    if(url.contains("/api/user/msg/beCommentsMsg")){
                        commentList.addAll((Collection<? extends CommentBean>) resultObj);
                        // An empty page marks the end. If page 3 returns nothing, noMore becomes
                        // true and scrolling loads no more pages until onRefresh resets it.
                        noMore = ((Collection<? extends CommentBean>) resultObj).isEmpty();
                    }
                }
            } else {
                // On failure, resultObj's text is shown as the toast, so resultObj must not be
                // null here.
                MiscUtils.showToast(resultObj.toString());
            }
            // The message is sent for both outcomes, so requesting is cleared and the spinner
            // stops even after an error.
            if (handler != null) {
                handler.sendEmptyMessage(11006);
            }
        }
    };

    public ListCommentFragment() {

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 11006) {
                    // An empty list shows the placeholder image and hides the RecyclerView, footer
                    // included.
                    if (commentList.size() == 0) {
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

                    // Clearing canLoad means a settle right after this result loads nothing until
                    // the user scrolls again.
                    canLoad = false;
                    requesting = false;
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
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the adapter's listener, the list, the scroll listener and the pending messages.
        // After this the handler is null, so requestCallback sends nothing.
        if (adapter != null) {
            adapter.setDataChangeListener(null);
            adapter = null;
        }

        if (commentList != null) {
            commentList.clear();
        }
        commentList = null;
        itemDecoration = null;
        layoutManager = null;

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        MiscUtils.recycleImageView(emptyView, (ViewGroup) emptyView.getParent());

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, allows paging again and empties the list. The adapter is
        // notified at once, so old rows vanish while the request runs.
        page = 1;
        noMore = false;
        commentList.clear();
        adapter.notifyDataSetChanged();
        loadComments();
    }

    //加载数据
    private void loadComments() {
        // requesting stays true until the handler processes 11006, which blocks scroll loading in
        // the meantime.
        requesting = true;
        LetukooApi.fetchCommentMessages(page, requestCallback);
    }

    public static ListCommentFragment newInstance() {
        return new ListCommentFragment();
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_refreshview);
        recyclerView = view.findViewById(R.id.refresh_recyclerview);
        emptyView = view.findViewById(R.id.refresh_empty);

        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size1), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        commentList = new ArrayList<>();
        adapter = new MessageCommentAdapter(commentList);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        // RefreshHelper receives the refresh layout, with this fragment as its listener. No load
        // is started here.
        RefreshHelper.bind(refreshLayout, this);

    }

    //实现IDataChangeListener接口方法，点击用户头像或内容的操作
    @Override
    public void onDataChange(Object positionObj, Object commentObj, Object typeObj) {
        CommentBean originalComment = (CommentBean) commentObj;
        // positionObj is not read. Any type other than 1 opens the commenter's member page with
        // userId.
        int changedType = (int) typeObj;
        Intent intent;
        if (changedType != 1) {
            intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
            intent.putExtra("userId",originalComment.getUserId());
            }else{
            // For type 1, a feed whose resource type is "IMAGE" opens the album page. Any other
            // value, null included, opens VideoPlay2Activity with from set to 9.
            if ("IMAGE".equals(originalComment.getFeedResType())){
                intent = new Intent(BaseApplication.getAppContext(), ModelAlbumDescActivity.class);
                intent.putExtra("feedId",originalComment.getFeedId());
            }else{
                intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                intent.putExtra("from",9);
                intent.putExtra("feedId",originalComment.getFeedId());

            }

        }
        startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }



    //实现IDataChangeListener接口方法，点击评论内容
    @Override
    public void onDataChange(Object positionObj) {
        // Whatever the feed type, the one-argument click opens the album page for the feed of the
        // entry at that position.
        int position = (int) positionObj;
        Intent intent = new Intent(BaseApplication.getAppContext(), ModelAlbumDescActivity.class);
        intent.putExtra("feedId",commentList.get(position).getFeedId());
        startActivity(intent);


    }

    @Override
    public void onDataChange(Object first, Object second) {
    }
}
