/*
 * A bottom-anchored dialog that lists, pages through and posts comments for one feed item, and
 * toggles likes on them. onCreate builds the list and starts the first page load, while bindFeed
 * switches the feed and reloads only when the id changes and the views already exist. Posting,
 * liking and paging all go through LetukooApi with the single shared httpCallback, which tells
 * responses apart by request path and edits the shared comments list in place. replyTarget,
 * likeTarget and itemPosition are set by adapter events and read when a response arrives, so they
 * always describe the item touched last.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.util.Logger;
import app.res.util.TimeFormatter;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.CommentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CommentDialog extends Dialog implements View.OnClickListener {

    //滑动的位置
    private int lastVisiblePosition = 0;
    /**
     * Set during onCreate; bindFeed checks it so a call made before onCreate only records the feed
     * id and leaves the first fetch to onCreate.
     */
    private boolean isReady;
    private Activity activity;

    /**
     * The same list instance is handed to the adapter, so changing it and then calling a notify
     * method is what updates the screen.
     */
    private ArrayList<CommentBean> comments;
    private CommentAdapter commentAdapter;

    /**
     * Zero means no feed bound yet; bindFeed ignores a zero id.
     */
    private long feedId;
    private boolean isNewFeed = true;
    //当前页
    private int page = 1;
    private ItemDecorationLinearlayout itemDecoration;
    private ImageView closeView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EditText inputView;
    private RelativeLayout topLayout;
    private TextView sendView;
    private TextView footerText;
    /**
     * Position of the feed in the caller's list, passed back through dataChangeListener and the
     * post broadcast.
     */
    private int position;
    private DataChangeListener dataChangeListener;
    /**
     * Non-null while the user is replying to a comment; sendComment then adds its id as
     * replyCommentsId.
     */
    private CommentBean replyTarget;
    private CommentBean likeTarget;
    /**
     * Adapter position of the comment last tapped for reply or like, used to insert the reply and
     * to refresh that row.
     */
    private int itemPosition;
    /**
     * Pixel height of the blank strip above the content, compared with touch y in onTouchEvent.
     */
    private int topMargin;

    public CommentDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog_bottom_style);
        this.activity = activity;
    }

    @Override
    public void cancel() {
        super.cancel();
        Logger.debug("dialog关闭");
        sendView.setFocusable(true);
        sendView.setFocusableInTouchMode(true);
        sendView.requestFocus();
        resetReplyState();
        MiscUtils.hideKeyboard(activity, inputView);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            cancel();
        } else if (v == sendView) {
            sendComment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_comment);
        closeView = findViewById(R.id.dialog_show_comment_close);
        sendView = findViewById(R.id.dialog_show_comment_send);
        recyclerView = findViewById(R.id.dialog_show_comment_recyclerview);
        inputView = findViewById(R.id.dialog_show_comment_input);
        topLayout = findViewById(R.id.dialog_show_comment_top_layout);
        closeView.setOnClickListener(this);
        sendView.setOnClickListener(this);

        // Rows are spaced by a transparent shape drawable.
        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size10), 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        comments = new ArrayList<>();
        isReady = true;
        commentAdapter = new CommentAdapter(comments);
        commentAdapter.setDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChange(Object o1, Object o2, Object o3) {
                // The adapter passes the row position, the CommentBean and an action type: 1
                // starts a reply, 2 toggles a like, and any other value only records itemPosition.
                itemPosition = (int) o1;
                int type = (int) o3;
                if (type == 1) {
                    //回复
                    replyTarget = (CommentBean) o2;
                    inputView.setHint("回复 " + replyTarget.getNickName());
                    inputView.requestFocus();
                    MiscUtils.showKeyboard(activity, inputView);
                } else if (type == 2) {
                    //点赞
                    likeTarget = (CommentBean) o2;
                    // The current hasLike flag goes to the server; the local count and flag change
                    // only after a successful response.
                    likeComment(likeTarget.getCommentsId(), likeTarget.isHasLike());
                }
            }
        });
        recyclerView.setAdapter(commentAdapter);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            // Because the window covers the whole screen, a tap in the top strip is not outside
            // the window, so onTouchEvent handles closing there.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            //顶部留白150dp
            topMargin = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_150);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = topMargin;
            topLayout.setLayoutParams(layoutParams);
        }
        // Uses whatever feedId bindFeed stored before the dialog was first shown.
        loadComments();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        //点击顶部留白区域时关闭
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < topMargin) {
            resetReplyState();
            dismiss();
            MiscUtils.hideKeyboard(activity, inputView);
        }
        return super.onTouchEvent(event);
    }

    private void sendComment() {
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent, while the
        // copy inserted locally on success is trimmed.
        if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
            MiscUtils.showToast("请输入评论内容");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", inputView.getText().toString());
        if (replyTarget != null) {
            params.put("replyCommentsId", replyTarget.getCommentsId());
        }
        LetukooApi.postComment(feedId, params, httpCallback);
    }

    private void loadComments() {
        // Requests the page currently held in page; the scroll listener raises it before calling.
        LetukooApi.fetchComments(page, feedId, httpCallback);
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * Binding feed 42 again keeps the list and skips the load; binding feed 57 afterwards clears
     * the list, resets page to 1 and loads if the views exist.
     */
    public void bindFeed(int position, long feedId) {
        if (feedId == 0) {
            return;
        }
        this.position = position;
        if (feedId == this.feedId) {
            isNewFeed = false;
        } else {
            isNewFeed = true;
            if (comments != null) {
                comments.clear();
                commentAdapter.notifyDataSetChanged();
            }
        }
        this.feedId = feedId;
        if (isNewFeed && isReady) {
            page = 1;
            loadComments();
        }
    }

    /**
     * A zero comment id sends nothing.
     */
    private void likeComment(long id, boolean isLiked) {
        if (id == 0)
            return;
        LetukooApi.likeComment(feedId, id, isLiked, httpCallback);
    }

    /**
     * Glide loads pause while a fling settles and resume on idle or drag. On idle, reaching the
     * last item loads the next page: with 20 items and last visible position 19, 19 + 1 == 20, so
     * page becomes 2. A last visible position of 0 also triggers a load.
     */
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

                    if (lastVisiblePosition + 1 == commentAdapter.getItemCount() || lastVisiblePosition == 0) {
                        if (footerText == null) {
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            // 得到要更新的item的view
                            View view = recyclerView.getChildAt(lastVisiblePosition - firstVisibleItemPosition);
                            // The footer text view is cached after the first lookup that finds it
                            // and reused on later loads.
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }
                        page++;
                        loadComments();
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
            // Updated on every scroll step and read when scrolling stops.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    private void resetReplyState() {
        replyTarget = null;
        // inputView is null until onCreate has run.
        if (inputView != null) {
            inputView.setText("");
            inputView.setHint(BaseApplication.getAppContext().getResources().getString(R.string.hint_comment));
        }
    }

    ResultCallback httpCallback = new ResultCallback() {

        @Override
        public void onResult(boolean success, String path, Object data) {
            if (success) {
                if (null != data) {
                    // Paths are tested in this order. The list test includes the current feedId,
                    // so pages that arrive for a previously bound feed match no branch and are
                    // dropped.
                    if (path.contains("/api/user/feed/comments/")) {
                        if (null != dataChangeListener) {
                            dataChangeListener.onDataChange(position, 1);
                        }
                        MiscUtils.showToast("评论成功！");
                        // On a post, data holds the new comment id as a long.
                        long commentId = (long) data;
                        CommentBean comment = new CommentBean();
                        MyInfoBean myInfoBean = MyInfoBean.getInstance();
                        comment.setCommentsId(commentId);
                        comment.setAvatar(myInfoBean.getHeadShowPath());
                        comment.setUserId(myInfoBean.getUserId());
                        comment.setNickName(myInfoBean.getUserName());
                        comment.setCommentsTime(TimeFormatter.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                        // The input text is read here, before resetReplyState clears it further
                        // down, so the two steps must keep this order.
                        comment.setContent(inputView.getText().toString().trim());
                        // A top-level comment goes to the head of the list and is announced by a
                        // local broadcast carrying position and feedId. A reply goes to the head
                        // of the parent's reply list at itemPosition, and that list is created if
                        // the parent has none.
                        if (replyTarget == null) {
                            comments.add(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(AppConstants.ACTION_COMMENT_POST);
                            intent.putExtra("position", position);
                            intent.putExtra("feedId", feedId);
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                        } else {
                            ArrayList<CommentBean> replyList = comments.get(itemPosition).getReplyList();
                            if (replyList == null) {
                                replyList = new ArrayList<>();
                            }
                            comment.setReplyNickName(replyTarget.getNickName());
                            replyList.add(0, comment);
                            comments.get(itemPosition).setReplyList(replyList);
                            commentAdapter.notifyItemChanged(itemPosition);
                        }
                        resetReplyState();
                        MiscUtils.hideKeyboard(activity, inputView);
                    } else if (path.contains("/api/feed/comments/like/")) {
                        // The count moves against the old state before the flag flips: unliked
                        // with 4 likes becomes liked with 5.
                        if (likeTarget.isHasLike()) {
                            likeTarget.setLikeCount(likeTarget.getLikeCount() - 1);
                        } else {
                            likeTarget.setLikeCount(likeTarget.getLikeCount() + 1);
                        }
                        likeTarget.setHasLike(!likeTarget.isHasLike());
                        commentAdapter.notifyItemChanged(itemPosition);
                    } else if (path.contains("/api/feed/comments/" + feedId + "/list")) {
                        //评论列表分页数据（只收当前动态的，旧动态晚到的页不要）
                        Collection<CommentBean> commentList = (Collection<CommentBean>) data;
                        // Each page is appended after the comments already shown, so pages
                        // accumulate until bindFeed clears the list.
                        comments.addAll(commentList);
                        commentAdapter.notifyDataSetChanged();
                        if (footerText != null) {
                            footerText.setText("");
                        }
                    }
                }
            } else {
                // On failure the string form of data is shown as the error toast.
                MiscUtils.showToast(data.toString());
            }
        }
    };
}
