/*
 * Shows the feed of followed users in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom, and shows upload progress for a feed being published. Every network
 * request in the file reports to the single feedCallback, which picks its branch by URL substring,
 * updates feeds and the adapter, and ends list loads by sending message 11006 to handler, which
 * toggles the empty image and stops the spinner. Local broadcasts from other screens go to
 * feedReceiver, which patches one item by position and feed id or triggers a full reload. The
 * page, refreshing, loading and canLoad fields are shared between the scroll listener, the
 * receiver and the callback, and keep paging consistent.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.Logger;
import app.res.util.RefreshHelper;
import app.res.util.ScreenUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selvenor.interfaces.DataChangeListener;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.activity.found.MarkDescActivity;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.adapter.RecommendAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.CommentDialog;
import com.priratec.letukoo.view.MoreDialog;
import com.priratec.letukoo.view.ShareUrlDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 首页-关注
 */
public class AttentionFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Made visible by showUploadProgress and hidden again one second after the publish request
     * answers.
     */
    private LinearLayout uploadLayout;//上传进度布局
    private TextView uploadTipsText, uploadNumText;//上传提示文本,上传数量文本
    private View uploadProgress;//上传进度条
    /**
     * The same list instance is passed to RecommendAdapter in initData, so every mutation here
     * must be followed by a notify call; the receiver and callback index into it by adapter
     * position.
     */
    private ArrayList<RecommendBean> feeds;//数据

    //数据
    private int clickPosition;//已点击的feed位置
    /**
     * Full width of the upload bar; showUploadProgress scales it by upload/total.
     */
    private int screenWidth;//屏幕宽度
    /**
     * Refreshed on every onScrolled and compared to the adapter item count when scrolling stops.
     */
    private int lastVisiblePosition = 0;//滑动界面，最后一项可见的位置
    /**
     * Starts at 1, is reset by onRefresh, is incremented before a load-more and is decremented
     * again when that load fails or returns nothing.
     */
    private int page = 1;//第几页
    /**
     * True only while a pull-down reload is in flight; tells the callback to replace the list
     * instead of appending.
     */
    private boolean refreshing = false;//网络请求是否刷新
    /**
     * Gate for the animated automatic refresh; cleared once it starts, set again by a successful
     * publish and by resetAndRefresh.
     */
    private boolean canLoad = true;//是否可以请求刷新
    /**
     * Set by loadFeeds and cleared by the callback for the follow-feed URL; the idle-scroll check
     * skips load-more while it is true.
     */
    private boolean loading = false;//是否有请求未返回
    private IntentFilter feedFilter;

    //控件
    private RecyclerView recyclerView;//动态列表
    private TextView footerText;//底部加载文本
    private RecommendAdapter adapter;//适配器
    private LinearLayoutManager layoutManager;//布局管理器
    private SwipeRefreshLayout refreshLayout; // 刷新控件
    private ImageView emptyView;//空视图
    private CommentDialog commentDialog; // 评论dialog
    private MoreDialog moreDialog;//更多操作dialog
    private ShareUrlDialog shareDialog;//分享dialog
    private ItemEventListener itemListener; //处理item中的一些事件

    // 使用一个handler主要是来进行发送消息,来控制刷新和停止刷新
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新完成
                case 11006:
                    // 如果集合中没有数据
                    if (feeds.size() == 0) {
                        // 说明没有关注的人,显示空提示图片
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // 显示刷新视图
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // 去掉本来加载的尾部文本显示为空串
                    if (footerText != null)
                        footerText.setText("");
                    // 终止刷新
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    // 分享结果交给分享dialog处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareDialog is created lazily in showShareDialog, so it is null until the user first
        // opens a share.
        if (shareDialog != null)
            shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 释放监听器、消息、广播接收器和dialog的引用,防止内存泄露
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // 解绑滚动监听器,防止内存泄露
        if (recyclerView != null) {
            // The listener is an inner object holding this fragment, so it is detached from the
            // view before the reference is dropped.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        // 移除消息
        if (handler != null) {
            // Dropping queued 11006 messages keeps them from touching views after detach; the
            // callback checks handler for null before sending another.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // 注销本地广播接收器
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(feedReceiver);
        feedReceiver = null;
        feedFilter = null;

        // 释放回调接口
        feedCallback = null;

        // Listeners are cleared on the dialogs before they are dropped, so the dialogs stop
        // holding itemListener.
        if (commentDialog != null)
            commentDialog.setOnDataChangeListener(null);
        commentDialog = null;

        if (moreDialog != null)
            moreDialog.setOnDataChangeListener(null);
        moreDialog = null;

        shareDialog = null;

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Every full reload goes through here, from a swipe, the receiver or RefreshHelper: page 1
        // with refreshing set makes the callback clear the list before adding results.
        page = 1;
        refreshing = true;
        loadFeeds();
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver feedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 封装的Feed的数据修改
            int pos = intent.getIntExtra("position", -1);//获取发送出来的位置
            // Broadcasts without a position, such as login success or attention refresh, get -1
            // and skip the per-item part.
            if (pos != -1) {
                long feedId = intent.getLongExtra("feedId", -1);//获取feedId,防止不一致
                // The bounds check and the feed id match keep a stale position from updating the
                // wrong item after the list has been reloaded or shortened.
                if (pos < feeds.size() && feeds.get(pos).getFeedId() == feedId) {
                    RecommendBean bean = feeds.get(pos);//从集合中获取元素改变数值

                    //判断当前的Action是哪一种,就改变对应的数值
                    if (AppConstants.ACTION_COMMENT_POST.equals(intent.getAction())) {//评论
                        bean.setCommentsCount(bean.getCommentsCount() + 1);
                    } else if (AppConstants.ACTION_PRAISE_POST.equals(intent.getAction())) { // 点赞
                        // The count moves one step toward the new state: hasLikeFeed true with
                        // likeCount 5 gives 6, false gives 4.
                        boolean has = intent.getBooleanExtra("hasLikeFeed", false);
                        bean.setHasLikeFeed(has);
                        if (has)
                            bean.setLikeCount(bean.getLikeCount() + 1);
                        else
                            bean.setLikeCount(bean.getLikeCount() - 1);
                    } else if (AppConstants.ACTION_COLLECT_POST.equals(intent.getAction())) {//收藏
                        boolean has = intent.getBooleanExtra("hasCollect", false);
                        bean.setHasCollect(has);
                        if (has)
                            bean.setCollectCount(bean.getCollectCount() + 1);
                        else
                            bean.setCollectCount(bean.getCollectCount() - 1);
                    } else if (AppConstants.ACTION_BROWSE_OPUS.equals(intent.getAction())) {//浏览
                        bean.setViewCount(bean.getViewCount() + 1);
                    }

                    // 刷新当前item项
                    adapter.notifyItemChanged(pos);
                }
            }

            // 刷新全部Feed数据
            if (AppConstants.ACTION_ATTENTION_POST.equals(intent.getAction()) ||
                    AppConstants.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
                onRefresh();
            } else if (AppConstants.ACTION_ATTENTION_REFRESH.equals(intent.getAction())) { // 刷新关注数据
                // With an empty AppConstants.token the list is emptied and 11006 is sent directly,
                // which shows the empty image without any request.
                if (TextUtils.isEmpty(AppConstants.token)) {//如果未登录,则清空列表
                    // 清空集合的数据
                    feeds.clear();
                    // 发送完成刷新的信号量
                    handler.sendEmptyMessage(11006);
                } else {
                    // 判断是否可以加载
                    if (canLoad) {
                        canLoad = false;
                        // 显示刷新动画并触发刷新
                        RefreshHelper.bind(refreshLayout, AttentionFragment.this);
                    } else {
                        onRefresh();
                    }
                }
            }
        }

    };

    /**
     * 关注界面的滚动监听
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // When scrolling stops, image loading resumes and the load-more check runs.
                case RecyclerView.SCROLL_STATE_IDLE: {
                    // 停止滚动--恢复图片加载
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 判断是否已经滑到了最底部
                    if (!loading && (lastVisiblePosition + 1 == adapter.getItemCount() ||
                            lastVisiblePosition == 0)) {
                        // 底部加载更多
                        if (footerText == null) {
                            // 获取第一个item的位置
                            int first = layoutManager.findFirstVisibleItemPosition();
                            // 获取最后可见item的view
                            View view = AttentionFragment.this.recyclerView.getChildAt(lastVisiblePosition - first);
                            // 获取当前item视图的footerText
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        // 将加载中的布局显示
                        if (footerText != null)
                            footerText.setText("加载中···");
                        // 页数
                        page++;
                        // 已经滑到底部就加载数据
                        loadFeeds();
                    }
                    break;
                }
                // Loading resumes while the finger drags and pauses during a fling (SETTLING), so
                // images are not fetched for rows that scroll past.
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                     //  RecyclerView正在被拖动
                     try {
                            Glide.with(BaseApplication.getAppContext()).resumeRequests();
                      } catch (Exception e) {
                            e.printStackTrace();
                     }
                     break;
                }
                case RecyclerView.SCROLL_STATE_SETTLING: {
                     //RecyclerView在滚动,手指已经脱离,暂停图片加载
                     try {
                            Glide.with(BaseApplication.getAppContext()).pauseRequests();
                     } catch (Exception e) {
                            e.printStackTrace();
                     }
                     break;
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 记录最后一个可见item的位置
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * 网络请求的统一回调
     */
    ResultCallback feedCallback = new ResultCallback() {
        @Override
        public void onResult(boolean result, String url, Object obj) {
            // 隐藏加载框
            showLoading(false);

            if (result) {
                if (null != obj) {
                    if (url.contains("/api/user/feed/follow")) {//1)获取关注人的动态
                        // A reload replaces the list and redraws it completely; refreshing is also
                        // cleared again below.
                        if (refreshing) {
                            // 执行刷新动作时，先清空数据
                            feeds.clear();
                            refreshing = false;
                            feeds.addAll((Collection<RecommendBean>) obj);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 加载更多,追加数据
                            int curSize = feeds.size();
                            feeds.addAll((Collection<RecommendBean>) obj);
                            if (curSize != feeds.size())
                                adapter.notifyItemRangeInserted(curSize, feeds.size() - curSize);
                            else
                                page--;//没有更多数据,下次仍请求这一页
                        }
                    } else if (url.contains("/api/user/feed/like/")) {//2)点赞动态
                        // The toast and count follow the state from before the request, then the
                        // flag is flipped, so each success inverts the like locally.
                        RecommendBean bean = feeds.get(clickPosition);
                        if (bean.isHasLikeFeed()) {
                            bean.setLikeCount(bean.getLikeCount() - 1);
                            MiscUtils.showToast("取消点赞!");
                        } else {
                            bean.setLikeCount(bean.getLikeCount() + 1);
                            MiscUtils.showToast("点赞成功!");
                        }
                        bean.setHasLikeFeed(!bean.isHasLikeFeed());
                        adapter.notifyItemChanged(clickPosition);
                    } else if (url.contains("/api/user/feed/collect")) {//3)收藏动态
                        // Same pattern as the like branch, using the collect count and flag.
                        RecommendBean bean = feeds.get(clickPosition);
                        if (bean.isHasCollect()) {
                            bean.setCollectCount(bean.getCollectCount() - 1);
                            MiscUtils.showToast("取消收藏!");
                        } else {
                            bean.setCollectCount(bean.getCollectCount() + 1);
                            MiscUtils.showToast("收藏成功!");
                        }
                        bean.setHasCollect(!bean.isHasCollect());
                        adapter.notifyItemChanged(clickPosition);
                    } else if (url.endsWith("/api/user/feed")) { // 4)发布Feed成功
                        // Reopening canLoad makes the ACTION_ATTENTION_REFRESH sent next go
                        // through the RefreshHelper path in feedReceiver.
                        MiscUtils.showToast("发布成功！");
                        canLoad = true;//允许再次自动刷新
                        // 刷新
                        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent(AppConstants.ACTION_ATTENTION_REFRESH));
                    } else if (url.contains("/api/user/follow/")) {//5)关注用户
                        // The toast is chosen by the follow state from before the request; the
                        // flag is flipped afterwards.
                        if (feeds.get(clickPosition).isHasFollowUser())
                            MiscUtils.showToast("操作成功!");
                        else
                            MiscUtils.showToast("已关注!");
                        feeds.get(clickPosition).setHasFollowUser(!feeds.get(clickPosition).isHasFollowUser());
                        adapter.notifyItemChanged(clickPosition);
                    } else if(url.contains("/api/user/feed/share/")){//6)分享动态
                        // Only the local forward count is raised; nothing here reads the response
                        // body.
                        feeds.get(clickPosition).setForwardCount(feeds.get(clickPosition).getForwardCount() + 1);
                        adapter.notifyItemChanged(clickPosition);
                    }

                }
            } else if (obj != null) {
                // On failure the response object is shown as the toast text.
                MiscUtils.showToast(obj.toString());
            }

            // 地址等于发布Feed的地址,1秒后隐藏上传进度
            if (url.endsWith("/api/user/feed")) {
                // Runs for both success and failure of the publish request, one second after it
                // answers.
                uploadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadLayout.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            // 请求结束:失败时退回页码,下次重新请求这一页
            if (url.contains("/api/user/feed/follow")) {
                // Only a failed load-more steps page back; a failed reload keeps page 1. Example:
                // page 3 fails, so page returns to 2 and the next scroll asks for 3 again.
                if (!result && !refreshing)
                    page--;
                refreshing = false;
                loading = false;
            }

            //7)通知更新加载数据成功
            if (handler != null && url.contains("/api/user/feed/follow")) {
                // Sent only for list loads and after refreshing and loading are cleared, so the
                // empty view and spinner reflect the final state.
                handler.sendEmptyMessage(11006);
            }
        }
    };

    public static AttentionFragment newInstance() {
        return new AttentionFragment();
    }

    /**
     * 开始自动刷新
     */
    public void autoRefresh() {
        // When AppHelper.redirectToLoginIfNeeded returns true, no refresh is started.
        if(AppHelper.redirectToLoginIfNeeded(activity))return;
        // Only the first call after canLoad was set starts a refresh; repeat calls do nothing
        // until resetAndRefresh or a publish reopens it.
        if (canLoad) {
            canLoad = false;
            RefreshHelper.bind(refreshLayout, this);
        }
    }

    /**
     * 加载关注动态数据
     */
    public void loadFeeds() {
        // Stays true until the callback handles the follow-feed URL, which blocks further
        // load-more triggers.
        loading = true;
        LetukooApi.fetchFollowingFeeds(page, feedCallback);
    }

    /**
     * 重置数据并刷新
     */
    public void resetAndRefresh() {
        // Reopens the gate so that autoRefresh starts a refresh again.
        canLoad = true;
        autoRefresh();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(View v) {
        // 初始化
        uploadLayout = v.findViewById(R.id.home_attention_upload_layout);
        uploadTipsText = v.findViewById(R.id.home_attention_upload_tips);
        uploadNumText = v.findViewById(R.id.home_attention_upload_num);
        uploadProgress = v.findViewById(R.id.home_attention_upload_progress);
        recyclerView = v.findViewById(R.id.home_attention_recyclerview);
        refreshLayout = v.findViewById(R.id.home_attention_refreshview);
        emptyView = v.findViewById(R.id.home_attention_empty);

        // 上传进度条隐藏
        uploadLayout.setVisibility(View.GONE);
        // 空视图隐藏
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);

        // 设置布局管理器,竖向
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // 滚动监听器
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle args) {
        // 获取屏幕的宽度
        screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());

        // 初始化集合
        feeds = new ArrayList<>();

        // 采用弱引用来关联内部类:
        itemListener = new ItemEventListener(this);
        // 设置adapter
        adapter = new RecommendAdapter(feeds, false);
        adapter.setDataChangeListener(itemListener);
        recyclerView.setAdapter(adapter);

        // 广播接收器初始化
        feedFilter = new IntentFilter();
        feedFilter.addAction(AppConstants.ACTION_COMMENT_POST);
        feedFilter.addAction(AppConstants.ACTION_PRAISE_POST);
        feedFilter.addAction(AppConstants.ACTION_COLLECT_POST);
        feedFilter.addAction(AppConstants.ACTION_SHARE_POST);
        feedFilter.addAction(AppConstants.ACTION_ATTENTION_POST);
        feedFilter.addAction(AppConstants.ACTION_ATTENTION_REFRESH);
        feedFilter.addAction(AppConstants.ACTION_LOGIN_SUCCESS);
        feedFilter.addAction(AppConstants.ACTION_BROWSE_OPUS);
        //接收器加入到管理器中
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(feedReceiver, feedFilter);

    }

    /**
     * 显示上传进度,上传完成后发布动态
     */
    public void showUploadProgress(Bundle data) {
        int total = data.getInt("total", 0);
        int upload = data.getInt("upload", 0);
        Logger.debug("attention 文件上传：total=" + total + "--upload=" + upload);
        uploadLayout.setVisibility(View.VISIBLE);// 动态显示进度条

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadProgress.getLayoutParams();
        // Bar width is the upload fraction of the screen: 3 of 10 on a 1080-pixel screen gives
        // 324. With total 0 the bar is full width, and upload 0 is not less than 0, so the publish
        // branch runs.
        if (total != 0)
            layoutParams.width = (int) (upload * 1.0f / total * screenWidth);
        else
            layoutParams.width = screenWidth;
        // 更改进度条的线性布局属性
        uploadProgress.setLayoutParams(layoutParams);
        uploadNumText.setText(String.format(getResources().getString(R.string.publish_upload_tips), upload, total));
        if (upload < total)
            uploadTipsText.setText("正在上传文件");
        else {
            uploadTipsText.setText("正在发布");

            // 拼接上传后的文件名
            Iterator<String> iterator = data.getStringArrayList("paths").iterator();
            String ids = "";
            while(iterator.hasNext())
                ids += iterator.next() + ",";

            // No uploaded names means nothing can be published, so the bar is hidden and
            // publishPending is cleared.
            if (TextUtils.isEmpty(ids)) {
                MiscUtils.showToast("文件上传失败，请重试！");
                uploadLayout.setVisibility(View.GONE);
                AppConstants.publishPending = false;
            }else {
                // 拼接标签
                String marks = "";
                Iterator<String> markIterator = data.getStringArrayList("marks").iterator();
                while (markIterator.hasNext()) {
                    marks += markIterator.next() + ",";
                }

                HashMap<String,Object> map = new HashMap<>();                           // 在一个hash表中包含动态的所有数据，便于发布请求
                map.put("content",data.getString("content",""));           // 文字内容
                if (TextUtils.isEmpty(ids)){
                    map.put("resName", "");            // 媒体文件的名字
                }else {
                    // Drops the trailing comma added by the joining loop.
                    map.put("resName", ids.substring(0, ids.length() - 1));
                }
                map.put("resType", data.getString("resType",""));           // 资源的类型
                // 拼接结果
                if(!TextUtils.isEmpty(marks))
                   map.put("tagNames", marks.substring(0,marks.length()-1));       // 拼接标签
                else
                    map.put("tagNames","");
                // 俱乐部的ID
                map.put("groupIds", data.getLong("club_id"));
                // 是否收费
                map.put("needFee", data.getBoolean("needFee", false));

                // 如果正常登陆的,那么直接进行发布请求;
                if(AppConstants.publishPending){
                    // Cleared before posting, so repeated progress updates with upload equal to
                    // total post the feed only once.
                    AppConstants.publishPending = false;
                    LetukooApi.postFeed(map, feedCallback);
                }
            }
        }
    }

    /**
     * item项数据监听事件
     */
    private static class ItemEventListener extends DataChangeListener {

        private WeakReference<AttentionFragment> fragmentRef;//Fragment的弱引用
        private AttentionFragment fragment;

        ItemEventListener(AttentionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.fragment = fragmentRef.get();
        }

        @Override
        public void onDataChange(Object data) {
            // The single-argument callback is always treated as a MarkBean.
            MarkBean markBean = (MarkBean) data;
            Intent intent = new Intent(BaseApplication.getAppContext(), MarkDescActivity.class);
            intent.putExtra("markId", markBean.getTagId());
            fragment.startActivity(intent);
        }

        @Override
        public void onDataChange(Object data1, Object data2, Object data3) {
            // Arguments arrive as position, bean and action, and are cast in that order.
            fragment.onItemAction((int)data1, (RecommendBean) data2, (int)data3);
        }
    }

    /**
     * item中的点击事件统一在这里处理
     *
     * @param action --- 从cell跳转到别的activity,必须通过这里中转!
     */
    private void onItemAction(int position, RecommendBean bean, int action) {
        // Navigation cases build an intent that is started at the end; the others start a request
        // or open a dialog, and their responses use clickPosition.
        Intent intent = null;
        clickPosition = position;
        switch (action) {
            case 1:  // 1)跳转用户信息页
                intent = new Intent(BaseApplication.getAppContext(),MemberDetailActivity.class);
                intent.putExtra("userId", bean.getUserId());
                break;
            case 2: // 2)关注/取消
                toggleFollow(bean);
                break;
            case 3:     // 3)跳转到图片或视频-网格
                // 根据当前item中feed的类型来判断执行什么操作
                if ("IMAGE".equals(bean.getFeedResType())) {// 类型为图片：跳转到模特照片墙
                    intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
                    intent.putExtra("bean",bean);
                    intent.putExtra("click_position",position);// 点击的位置
                } else {    // 非图片类型,跳转至视频播放
                    intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("click_position",position);// 点击的位置
                    intent.putExtra("from", 0);
                }
                break;
            case 4:    // 4)跳转到图片—列表/视频播放
                if ("IMAGE".equals(bean.getFeedResType())) {// 类型为图片：跳转到模特相册
                  intent = new Intent(BaseApplication.getAppContext(), ModelAlbumDescActivity.class);
                  intent.putExtra("bean", bean);
                    intent.putExtra("click_position",position);// 点击的位置
                } else {  // 类型为视频:跳转视频播放
                    intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("click_position",position);// 点击的位置
                    intent.putExtra("from", 0);
                }
                break;
            case 5:    // 5)点赞--
                toggleLike(bean);
                break;
            case 6: // 6)评论
                showCommentDialog(position, bean.getFeedId());
                break;
            case 7:   // 7)分享
                showShareDialog(position, bean);
                break;
            case 8: // 8)收藏
                toggleCollect(bean);
                break;
            case 9:    // 9)更多操作
                showMoreDialog(position, bean);
                break;
            case 10:    // 10)跳转至俱乐部详情
                intent = new Intent(BaseApplication.getAppContext(),ClubDescActivity.class);
                // feed中俱乐部列表中第一个的id
                ClubBean club = bean.getGroupList().get(0);
                intent.putExtra("club_id", club.getGroupId());
                break;
            case 11: // 11)跳转至心动人列表
                intent = new Intent(BaseApplication.getAppContext(), LoveActivity.class); // 进行跳转
                intent.putExtra("feedId", bean.getFeedId());    // 传递动态id
                break;
        }
        if (intent != null)
            startActivity(intent); // 执行跳转
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleCollect(RecommendBean bean) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("feedIds", String.valueOf(bean.getFeedId()));
        // The second argument is 4 when the bean is already collected and 2 otherwise; the
        // callback flips hasCollect after success.
        LetukooApi.collectFeed(map, bean.isHasCollect() ? 4 : 2, feedCallback);
    }

    /**
     * 关注/取消关注用户
     */
    private void toggleFollow(RecommendBean bean) {
        // Passes the current follow state; the callback inverts it after success.
        LetukooApi.followUser(bean.getUserId(), bean.isHasFollowUser(), feedCallback);
    }

    /**
     * 点赞/取消赞
     */
    private void toggleLike(RecommendBean bean) {
        // Same 4/2 choice as toggleCollect, based on hasLikeFeed.
        LetukooApi.likeFeed(bean.getFeedId(), bean.isHasLikeFeed() ? 4 : 2, feedCallback);
    }

    /**
     * 显示评论对话框
     *
     * @param position item位置
     * @param feedId   动态ID
     */
    private void showCommentDialog(int position, long feedId) {
        // One dialog is reused and rebound to the clicked feed each time.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(activity);
        }
        commentDialog.bindFeed(position, feedId);
        commentDialog.show();
    }

    /**
     * 展示分享对话框
     */
    private void showShareDialog(int position, RecommendBean bean) {
        if (shareDialog == null)
            shareDialog = new ShareUrlDialog(activity);
        // 设置分享内容
        MyInfoBean myInfo = MyInfoBean.getInstance();
        // Image feeds share the thumbnail of the image at getIndexImg; other feeds share the video
        // show image through AppHelper.getVideoUrl.
        if ("IMAGE".equals(bean.getFeedResType())) {
            shareDialog.setShareData(myInfo.getUserName() + "分享了图集：" + bean.getFeedDesc(),
                    null, AppHelper.getThumbnailUrl(bean.getImgList().get(bean.getIndexImg()).getSrc()), bean.getShareAddr());
        } else {
            shareDialog.setShareData(myInfo.getUserName() + "分享了视频：" + bean.getFeedDesc(),
                    null, AppHelper.getVideoUrl(bean.getVideoShowImage()), bean.getShareAddr());
        }
        shareDialog.show();

        // 网络请求更新分享数量
        HashMap<String,Object> params = new HashMap<>();
        // The share count request is sent when the dialog opens; its response raises forwardCount
        // on clickPosition.
        params.put("shareType", "URL");
        LetukooApi.shareFeed(bean.getFeedId(), params, feedCallback);
    }

    /**
     * 显示更多操作对话框
     */
    private void showMoreDialog(int position, RecommendBean bean) {
        if (moreDialog == null) {
            moreDialog = new MoreDialog(activity);
            // The listener is set once at creation, so callbacks from the reused dialog reach
            // itemListener.
            moreDialog.setOnDataChangeListener(itemListener);
        }
        moreDialog.bindFeed(position, bean);
        moreDialog.show();
    }

    @Override
    public int getLayoutId() {
        // Inflated layout that holds the ids looked up in initView.
        return R.layout.home_attention;
    }
}
