/*
 * Builds the discover screen from two requests: one discover response fills a pair of hot clubs,
 * the hot tag list, one featured tag and that tag's feed list, while a paged video request fills a
 * two-column staggered grid below. Both requests share one callback that routes by URL. Video
 * responses advance the page and append, or step the page back when a later page adds nothing.
 * Reaching the bottom of the outer NestedScrollView asks for the next video page, and the loading
 * flag keeps it to one video request at a time. Taps from the three adapters come back through
 * IDataChangeListener and open tag, photo-wall or video screens; refresh clears all three lists
 * and starts both requests again.
 */
package com.priratec.letukoo.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res.util.ScreenUtils;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.selvenor.view.ItemDecorationStaggeredGrid;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.ModelPhotoWallActivity;
import com.priratec.letukoo.adapter.FoundRecommendClubAdapter;
import com.priratec.letukoo.adapter.FoundVideoAdapter;
import com.priratec.letukoo.adapter.PublishMarkShowAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.response.DiscoverResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.utlis.RoundedCornersTransformation;
import com.priratec.letukoo.view.FullyStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 发现
 */

public class FoundFragment extends AbsBaseFragment implements IDataChangeListener {
    private TextView title;
    private RecyclerView clubRecyclerView;             // 热门圈子
    private RecyclerView recommendClubRecyclerView;    // 推荐俱乐部
    private RecyclerView videoRecyclerView;

    private LinearLayout hotLayout;
    private ImageView hotOneImage;
    private ImageView hotTwoImage;
    private TextView hotOneTitle;
    private TextView hotTwoTitle;
    /**
     * Sent to the club detail screen when the first hot club is tapped; stays 0 until a discover
     * response sets it.
     */
    private long hotClubOneId;        // 热门俱乐部id
    private long hotClubTwoId;

    private TextView recommendClubName;
    /**
     * Tag id opened by the "more" button, set from the discover response's single tag.
     */
    private long singleTagId;           // 单个标签

    private NestedScrollView scrollView;
    private TextView loadMoreText;
    /**
     * Both flags are recomputed on each scroll change, but only atBottom is read.
     */
    private boolean atTop;
    private boolean atBottom = false;

    private ItemDecorationLinearlayout clubDecoration;
    private PublishMarkShowAdapter markAdapter;
    private ArrayList<MarkBean> marks;      // 热门标签数据
    private ArrayList<RecommendBean> recommendFeeds;
    private FoundRecommendClubAdapter recommendAdapter;

    private ItemDecorationStaggeredGrid staggeredDecoration;
    private FullyStaggeredGridLayoutManager staggeredLayoutManager;
    private ArrayList<RecommendBean> videos;
    private FoundVideoAdapter videoAdapter;

    /**
     * Half the width left after two dp_15 margins and one dp_10 gap. Example: a 1080px screen with
     * dp_15 at 45px and dp_10 at 30px gives (1080 - 90 - 30) / 2 = 480.
     */
    private int imageWidth;
    // 圆角图片
    private RequestOptions imageOptions;
    /**
     * Next video page to request; raised after each non-empty video response and lowered back when
     * a later page adds no items.
     */
    private int page = 1;
    /**
     * True while a video request is in flight; loadMoreVideos returns early while it is set.
     */
    private boolean loading;

    public static FoundFragment newInstance() {
        return new FoundFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    public void initView(View rootView) {
        title = rootView.findViewById(R.id.found_title1);
        clubRecyclerView = rootView.findViewById(R.id.found_club_recyclerview);
        recommendClubRecyclerView = rootView.findViewById(R.id.found_recommend_club_recyclerview);
        hotLayout = rootView.findViewById(R.id.found_club_hot_layout);
        hotOneImage = rootView.findViewById(R.id.found_club_hot_one_src);
        hotTwoImage = rootView.findViewById(R.id.found_club_hot_two_src);
        hotOneTitle = rootView.findViewById(R.id.found_club_hot_one_title);
        hotTwoTitle = rootView.findViewById(R.id.found_club_hot_two_title);
        videoRecyclerView = rootView.findViewById(R.id.found_video_recommend_recyclerview);
        recommendClubName = rootView.findViewById(R.id.found_recommend_club_name);
        scrollView = rootView.findViewById(R.id.found_scrollview);
        loadMoreText = rootView.findViewById(R.id.found_load_more);
        loadMoreText.setVisibility(View.GONE);

        // The title grows by the status bar height and is padded down by the same amount. Example:
        // status 72px and dp_50 at 150px give height 222 with top padding 72.
        int status = MiscUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        params.height = status + getResources().getDimensionPixelOffset(R.dimen.dp_50);
        title.setLayoutParams(params);
        title.setPadding(0, status, 0, 0);

        clubDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_vsize10), 1);
        clubRecyclerView.addItemDecoration(clubDecoration);

        // 视频
        staggeredDecoration = new ItemDecorationStaggeredGrid(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_vh2));
        videoRecyclerView.addItemDecoration(staggeredDecoration);
        // Two vertical columns; GAP_HANDLING_NONE stops items being moved between spans to close
        // gaps. Nested scrolling is off so the grid moves with the outer NestedScrollView.
        staggeredLayoutManager = new FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        videoRecyclerView.setLayoutManager(staggeredLayoutManager);
        videoRecyclerView.setNestedScrollingEnabled(false);

        // 俱乐部图片宽度
        imageWidth = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2 - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10)) / 2;
        // 热门俱乐部
        int hotHeight = imageWidth / 2;
        ViewGroup.LayoutParams layoutParams = hotLayout.getLayoutParams();
        hotLayout.setLayoutParams(layoutParams);

        // 创建一个Option用于配置图片加载
        imageOptions = new RequestOptions().
                transform(new RoundedCornersTransformation(5)).
                format(DecodeFormat.PREFER_RGB_565).//指定图片的解码格式为RGB_565
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        placeholder(R.color.main_bg).
                        error(R.mipmap.default_img).
                        priority(Priority.HIGH);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom means scrollY plus the height inside the padding equals the child's
                // height. Example: child 3000 and view 1800 with no padding reach it at scrollY
                // 1200. Each change at the bottom calls loadMoreVideos, and the loading flag
                // absorbs repeats.
                if (v.getScrollY() == 0) {
                    atTop = true;
                    atBottom = false;
                } else if (v.getScrollY() + v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() == v.getChildAt(0).getHeight()) {
                    atBottom = true;
                    atTop = false;
                } else {
                    atTop = false;
                    atBottom = false;
                }
                if (atBottom) {
                    loadMoreText.setVisibility(View.VISIBLE);
                    loadMoreVideos();
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each adapter reports taps back to this fragment.
        marks = new ArrayList<>();
        markAdapter = new PublishMarkShowAdapter(marks);
        markAdapter.setDataChangeListener(this);
        clubRecyclerView.setAdapter(markAdapter);
        recommendFeeds = new ArrayList<>();
        recommendAdapter = new FoundRecommendClubAdapter(recommendFeeds, false);
        recommendAdapter.setDataChangeListener(this);
        recommendClubRecyclerView.setAdapter(recommendAdapter);
        videos = new ArrayList<>();
        videoAdapter = new FoundVideoAdapter(videos);
        videoAdapter.setDataChangeListener(this);
        videoRecyclerView.setAdapter(videoAdapter);

        // 获取数据
        showLoading(true);
        LetukooApi.fetchDiscover(callback);
        loadMoreVideos();
    }

    @Override
    public void onDataChange(Object index, Object extra, Object item) {
        MarkBean bean = (MarkBean) item;
        // 选中的Mark，进入详情
        Intent intent = new Intent(BaseApplication.getAppContext(), MarkDescActivity.class);
        intent.putExtra("markId", bean.getTagId());
        startActivity(intent);
    }

    @Override
    public void onDataChange(Object index, Object flag) {
        int position = (int) index;
        boolean isVideo = (boolean) flag;
        Intent intent = null;
        if (isVideo) {
            // 点击视频，播放视频。要把视频列表也传过去
            intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
            intent.putExtra("from", 5);
            intent.putExtra("bean", videos.get(position));
            intent.putParcelableArrayListExtra("list", videos);
            intent.putExtra("click_position", position);
        } else {
            if ("IMAGE".equals(recommendFeeds.get(position).getFeedResType())) {
                // 图片
                intent = new Intent(BaseApplication.getAppContext(), ModelPhotoWallActivity.class);
                intent.putExtra("bean", recommendFeeds.get(position));
                intent.putExtra("click_position", position);
            } else {
                // 视频，播放
                intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
                intent.putExtra("bean", recommendFeeds.get(position));
                intent.putExtra("click_position", position);
                intent.putExtra("from", 5);
            }
        }
        startActivity(intent);
    }

    @Override
    public void handleClick(View view) {
        // The hot club ids are 0 until a discover response sets them.
        switch (view.getId()) {
            case R.id.found_club_hot_one_layout:
                Intent hotClubOneIntent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                hotClubOneIntent.putExtra("club_id", hotClubOneId);
                startActivity(hotClubOneIntent);
                break;
            case R.id.found_club_hot_two_layout:
                Intent hotClubTwoIntent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                hotClubTwoIntent.putExtra("club_id", hotClubTwoId);
                startActivity(hotClubTwoIntent);
                break;
            case R.id.found_club_hot_all:
                Intent clubListIntent = new Intent(BaseApplication.getAppContext(), ClubListActivity.class);
                startActivity(clubListIntent);
                break;
            case R.id.found_recommend_club_more:
                Intent markIntent = new Intent(BaseApplication.getAppContext(), MarkDescActivity.class);
                markIntent.putExtra("markId", singleTagId);
                startActivity(markIntent);
                break;
        }
    }

    /**
     * 获取视频数据
     */
    private void loadMoreVideos() {
        // Drops the call while a video request is running, so bottom scrolls and refresh never
        // overlap it.
        if (loading) {
            return;
        }
        loading = true;
        LetukooApi.fetchVideoList(page, callback);
    }

    ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object obj) {
            showLoading(false);
            // Cleared before the success check so a failed or empty video response still allows a
            // later attempt.
            if (url.contains("/api/discover/videoList")) {
                loading = false;// 失败或无结果也结束加载
            }
            if (success) {
                if (obj != null) {
                    if (url.contains("/api/discover/videoList")) {
                        // Example: page 3 is requested and returns nothing new; page goes to 4
                        // here, then back to 3 below, so the next bottom scroll asks for page 3
                        // again.
                        page++;
                        loadMoreText.setVisibility(View.INVISIBLE);
                        int size = videos.size();
                        videos.addAll((Collection<RecommendBean>) obj);
                        if (size == 0) {
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            if (size != videos.size()) {
                                videoAdapter.notifyItemRangeInserted(size, videos.size() - size);
                            } else {
                                page--;
                                MiscUtils.showToast("没有更多视频了");
                            }
                        }
                    } else if (url.contains("/api/discover")) {
                        showDiscover((DiscoverResponse) obj);
                    }
                }
            } else {
                MiscUtils.showToast(obj.toString());
            }

        }
    };

    /**
     * Hot clubs are shown only when the list has exactly two or one entries; other sizes leave
     * those views as they were. Image URLs join the image server, icon, style separator and
     * thumbnail style, and are loaded only if imgUrlConfig is present; titles and ids are set
     * either way.
     */
    private void showDiscover(DiscoverResponse discoverResponse) {
        if (discoverResponse == null) {
            return;
        }
        List<ClubBean> clubBeans;
        if (discoverResponse.getHotGroupList() != null) {
            if (discoverResponse.getHotGroupList().size() == 2) {
                clubBeans = discoverResponse.getHotGroupList();
                if (AppConstants.imgUrlConfig != null) {
                    Glide.with(BaseApplication.getAppContext()).load(AppConstants.imgUrlConfig.getImageSvr() + clubBeans.get(0).getIcon() + AppConstants.imgUrlConfig.getStyleSpliter() + AppConstants.imgUrlConfig.getImgStyleList().getThumbnail()).apply(imageOptions).into(hotOneImage);
                    Glide.with(BaseApplication.getAppContext()).load(AppConstants.imgUrlConfig.getImageSvr() + clubBeans.get(1).getIcon() + AppConstants.imgUrlConfig.getStyleSpliter() + AppConstants.imgUrlConfig.getImgStyleList().getThumbnail()).apply(imageOptions).into(hotTwoImage);
                }
                hotOneTitle.setText("#" + clubBeans.get(0).getGroupName());
                hotTwoTitle.setText("#" + clubBeans.get(1).getGroupName());
                hotClubOneId = clubBeans.get(0).getGroupId();
                hotClubTwoId = clubBeans.get(1).getGroupId();
            } else if (discoverResponse.getHotGroupList().size() == 1) {
                clubBeans = discoverResponse.getHotGroupList();
                if (AppConstants.imgUrlConfig != null) {
                    Glide.with(BaseApplication.getAppContext()).load(AppConstants.imgUrlConfig.getImageSvr() + clubBeans.get(0).getIcon() + AppConstants.imgUrlConfig.getStyleSpliter() + AppConstants.imgUrlConfig.getImgStyleList().getThumbnail()).apply(imageOptions).into(hotOneImage);
                }
                hotOneTitle.setText("#" + clubBeans.get(0).getGroupName());
                hotClubOneId = clubBeans.get(0).getGroupId();
            }
        }
        if (discoverResponse.getHotTagList() != null) {
            // 热门俱乐部（显示）
            marks.addAll(discoverResponse.getHotTagList());
            markAdapter.notifyDataSetChanged();
        }
        if (discoverResponse.getSingleTag() != null) {
            // 单个俱乐部
            recommendClubName.setText((discoverResponse.getSingleTag()).getTagName());
            singleTagId = discoverResponse.getSingleTag().getTagId();
        }
        if (discoverResponse.getTagHotFeedList() != null) {
            // 热门俱乐部（展示）
            recommendFeeds.addAll(discoverResponse.getTagHotFeedList());
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each adapter is notified of the removal with the old size before its list is cleared. page
     * is reset before loadMoreVideos, but that call still returns early while a video request is
     * in flight.
     */
    public void refresh() {
        if (marks != null && marks.size() > 0) {
            markAdapter.notifyItemRangeRemoved(0, marks.size());
            marks.clear();
        }
        if (recommendFeeds != null && recommendFeeds.size() > 0) {
            recommendAdapter.notifyItemRangeRemoved(0, recommendFeeds.size());
            recommendFeeds.clear();
        }
        if (videos != null && videos.size() > 0) {
            videoAdapter.notifyItemRangeRemoved(0, videos.size());
            videos.clear();
        }
        showLoading(true);
        LetukooApi.fetchDiscover(callback);
        page = 1;
        loadMoreVideos();
    }

    @Override
    public void onDataChange(Object index) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
