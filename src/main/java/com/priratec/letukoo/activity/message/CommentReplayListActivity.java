/*
 * Shows the replies to a comment in a pull-to-refresh list, with a reply input box below it.
 * Loading has no request behind it: loadComments posts message 11006 straight to the handler. The
 * handler swaps between the empty image and the list, blanks the footer text and stops the refresh
 * spinner. The adapter reports clicks through the IDataChangeListener overloads, which set the
 * reply hint, open a member page, remove a row or toggle a like, and the title is recomputed from
 * the list size. initView must run before initData. onDestroy detaches the listeners and drains
 * the handler so no message touches the nulled fields.
 */
package com.priratec.letukoo.activity.message;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.priratec.letukoo.adapter.CommentReplayListAdapter;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;

public class CommentReplayListActivity extends AbsBaseActivity implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {

    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    //列表控件
    private RecyclerView recyclerView;
    //空数据显示控件
    private ImageView emptyView;
    //尾部提示栏显示文字的控件
    private TextView footerText;
    //输入框控件
    private EditText inputEdit;

    //列表布局管理者
    private LinearLayoutManager layoutManager;
    //列表间距
    private ItemDecorationLinearlayout itemDecoration;

    //列表数据
    private ArrayList<CommentBean> commentList;
    //列表适配器
    private CommentReplayListAdapter adapter;
    //当前列表最后一个可见元素的索引值
    private int lastVisiblePosition = 0;

    //监听滚动
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Loads when the scroll settles with the last row showing, or when position 0 is
                // the last visible one. With 5 items, lastVisiblePosition 4 gives 4 + 1 == 5 and
                // triggers.
                if ((lastVisiblePosition + 1 == adapter.getItemCount()) || (lastVisiblePosition == 0)) {
                    if (footerText == null) {
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // getChildAt counts only attached views, so the adapter position is
                        // shifted by the first visible one: first 3 and last 7 give child 4. Once
                        // found, the footer text view is cached.
                        View lastVisibleView = CommentReplayListActivity.this.recyclerView.getChildAt(lastVisiblePosition - firstVisibleItemPosition);
                        // The last visible row may have no footer_view_text. In that case
                        // footerText stays null and is looked up again on the next idle.
                        footerText = lastVisibleView.findViewById(R.id.footer_view_text);
                    }

                    if (footerText != null) {
                        footerText.setText("加载中···");
                    }

                    loadComments();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll so the idle check uses the latest position. It starts at 0,
            // which on its own satisfies that check.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    private Handler handler;

    public CommentReplayListActivity() {
        // The handler is created in the constructor, so it is bound to the looper of the thread
        // that builds the activity. Its callback reads views that exist only after initView.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 11006) {
                    // An empty list hides the whole RecyclerView, footer included, and shows the
                    // placeholder image instead.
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

                    // Posted to the layout, so the spinner stops on a later pass of the main
                    // queue, after this message is handled.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
                // Returning true marks every message as handled, including ones other than 11006.
                return true;
            }
        });
    }

    //收起键盘并清空输入框
    private void sendComment() {
        // The typed text is dropped: the keyboard is hidden, the box is emptied, and only the
        // title is recomputed.
        MiscUtils.hideKeyboard(this);

        inputEdit.setText("");


        updateTitle();
    }

    //更新title标题
    private void updateTitle() {
        // The count shown is one less than the list size when there are at least two entries, e.g.
        // 4 entries show 3. A null, empty or single-entry list shows 0.
        if ((commentList != null) && (commentList.size() > 1)) {
            setTitle2(String.format(getResources().getString(R.string.message_comment_replay), commentList.size() - 1));
        } else {
            setTitle2(String.format(getResources().getString(R.string.message_comment_replay), 0));
        }
    }

    //监听按钮点击事件
    @Override
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.comment_replay_list_send:
                sendComment();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_replay_list;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refresh_refreshview);
        recyclerView = findViewById(R.id.refresh_recyclerview);
        emptyView = findViewById(R.id.refresh_empty);
        inputEdit = findViewById(R.id.comment_replay_list_input);

        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size1), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Only the IME send action submits and consumes the event. Any other action returns false
        // so the default handling continues.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendComment();
                        return true;
                }

                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list starts empty, so the title shows 0 until entries arrive. The adapter holds this
        // same list, so the notify calls refresh changes made to it.
        commentList = new ArrayList<>();
        updateTitle();
        adapter = new CommentReplayListAdapter(commentList);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    //实现IDataChangeListener接口方法，点击用户头像或回复
    @Override
    public void onDataChange(Object positionObj) {
        // positionObj must be an Integer. The hint is filled with the nickname of the entry at
        // that position, and the keyboard is raised over the input box.
        int position = (int) positionObj;
        inputEdit.setHint(String.format(getResources().getString(R.string.message_comment_replay_tips), commentList.get(position).getNickName()));
        MiscUtils.showKeyboard(BaseApplication.getAppContext(), inputEdit);
    }

    //实现IDataChangeListener接口方法，修改评论的回复列表
    @Override
    public void onDataChange(Object positionObj, Object commentObj, Object typeObj) {
        int commentPosition = (int) positionObj;
        CommentBean originalComment = (CommentBean) commentObj;
        int changedType = (int) typeObj;
        // Type 1 opens MemberDetailActivity without extras, type 2 deletes the row and type 3
        // toggles the like. Other values do nothing.
        if (changedType == 1) {
            startActivity(new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class));
        } else if (changedType == 2) {
            commentList.remove(commentPosition);
            // After removal, the rows from the old position onward shift up and must be rebound.
            // Removing position 2 from 5 entries leaves 4 and rebinds range (2, 4).
            adapter.notifyItemRemoved(commentPosition);
            adapter.notifyItemRangeChanged(commentPosition, commentList.size());

            updateTitle();
        }else if (changedType == 3) {
            // The flag is flipped first and the count follows the new state: liking at 7 gives 8,
            // unliking at 8 gives 7.
            originalComment.setHasLike(!originalComment.isHasLike());
            if(originalComment.isHasLike()){
                originalComment.setLikeCount(originalComment.getLikeCount() + 1);
            }else{
                originalComment.setLikeCount(originalComment.getLikeCount() - 1);
            }
            adapter.notifyItemChanged(commentPosition);
        }
    }

    /**
     * The two-argument callback is not used here.
     */
    @Override
    public void onDataChange(Object first, Object second) {
    }

    //销毁Activity解除变量
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            // Clearing the adapter's listener stops it from holding this activity.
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

        // emptyView's parent is passed as the container for recycleImageView.
        MiscUtils.recycleImageView(emptyView, (ViewGroup) emptyView.getParent());

        if (handler != null) {
            // Pending 11006 messages are removed before the handler is nulled. loadComments checks
            // for null, so a later call sends nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    //实现SwipeRefreshLayout.OnRefreshListener接口
    @Override
    public void onRefresh() {
        // Refresh empties the list first. Since loadComments adds nothing, a refresh always ends
        // on the empty image.
        commentList.clear();
        loadComments();
    }

    private void loadComments() {
        //回复列表无接口可取，直接结束加载
        if (handler != null) {
            handler.sendEmptyMessage(11006);
        }
    }
}
