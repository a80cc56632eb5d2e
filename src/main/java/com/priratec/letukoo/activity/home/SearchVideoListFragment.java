/*
 * Shows video search results for a keyword as a paged vertical list. Row clicks either open the
 * player, open the member page, or toggle following. search() resets the page and list and calls
 * loadVideos(), which requests the current keyword and page. Scrolling idle onto the last row
 * bumps the page and loads again, and the loading flag keeps those scroll loads from overlapping.
 * Search and follow replies both go to requestCallback, which tells them apart by URL, updates the
 * list, then posts message 11006 so the handler swaps the empty view and the list and refreshes
 * the adapter.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.NestRecyclerView;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.VideoPlay2Activity;
import com.priratec.letukoo.adapter.SearchVideoListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

public class SearchVideoListFragment extends AbsBaseFragment implements IDataChangeListener {
    /**
     * onScrolled keeps lastVisiblePosition current, and onScrollStateChanged reads it when the
     * scroll settles. A load starts when the last visible row is the adapter's last item, or when
     * it is position 0.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // load the next page once scrolling stops on the footer, unless one is loading
            if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0)) {
                // getChildAt takes an index among the attached children, not an adapter position,
                // so the first visible position is subtracted. For example, first visible 5 and
                // last visible 9 give child 4. The found text view is cached in footerText and
                // reused.
                if (footerText == null) {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    View footView = SearchVideoListFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);
                    footerText = footView.findViewById(R.id.footer_view_text);
                }
                if (footerText != null) {
                    footerText.setText("加载中···");
                }
                // The page is raised before the request so it asks for the next page; the callback
                // lowers it again if that page fails or comes back empty.
                page++;
                loadVideos();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };
    /**
     * Shared by the search and follow requests. The follow branch flips the flag of the row at
     * clickedPosition, so it relies on that field still naming the row whose follow was sent.
     */
    ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object result) {
            showLoading(false);
            if (success) {
                if (result != null) {
                    if (recommendList != null) {
                        // only the answer for the keyword now searched (an earlier keyword's answer is dropped)
                        if (url.contains("/api/feed/search/list")
                                && String.valueOf(keyword).equals(Uri.parse(url).getQueryParameter("keyword"))) {
                            recommendList.addAll((Collection<RecommendBean>) result);
                            if (((Collection<?>) result).isEmpty() && page > 1) {
                                page--; // no more: ask for this page again next time
                            }
                        } else if (url.contains("/api/user/follow/")) {
                            if (recommendList.get(clickedPosition).isHasFollowUser()) {
                                recommendList.get(clickedPosition).setHasFollowUser(false);
                            } else {
                                recommendList.get(clickedPosition).setHasFollowUser(true);
                            }
                            adapter.notifyItemChanged(clickedPosition);
                        }
                    }
                }
            } else {
                MiscUtils.showToast(result.toString());
            }
            // Only search replies clear loading, so a follow reply never unlocks paging. For
            // example, if page 3 fails or is empty, page drops to 2, and the next scroll asks for
            // page 3 again.
            if (url.contains("/api/feed/search/list")) {
                if (!success && page > 1) {
                    page--; // failed: ask for this page again next time
                }
                loading = false;
            }
            // The handler is null after onDetach, so a reply arriving later updates no views.
            if (handler != null) {
                if (url.contains("/api/feed/search/list")) {
                    handler.sendEmptyMessage(11006);
                }
            }
        }
    };
    /**
     * Created without an explicit looper, so messages run on the looper of the thread that built
     * the fragment. The footer text is blanked whether or not results exist.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 11006) {
                if (recommendList != null) {
                    if (recommendList.size() == 0) {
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
                }
            }
            return true;
        }
    });
    private NestRecyclerView recyclerView;
    private int lastVisiblePosition = 0;
    private LinearLayoutManager layoutManager;
    private ArrayList<RecommendBean> recommendList;
    private ImageView emptyView;
    private SearchVideoListAdapter adapter;
    private TextView footerText;
    /**
     * One-based; search() resets it to 1 for each new keyword.
     */
    private int page = 1;
    private boolean loading = false; // a request is in flight
    private String keyword;
    /**
     * Set by both click callbacks before any request that reads it.
     */
    private int clickedPosition;

    @Override
    public void onDataChange(Object clickPosition, Object object, Object status) {
        clickedPosition = (Integer) clickPosition;
        RecommendBean bean = (RecommendBean) object;
        Intent intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
        intent.putExtra("userId", bean.getUserId());
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (adapter != null) {
            adapter.setDataChangeListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static SearchVideoListFragment newInstance() {
        return new SearchVideoListFragment();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.norefresh_recyclerview);
        emptyView = view.findViewById(R.id.norefresh_empty);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void loadVideos() {
        // Set before the request goes out; cleared only by the search branch of requestCallback.
        loading = true;
        LetukooApi.searchFeeds(keyword, "VIDEO", page, requestCallback);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recommendList = new ArrayList<>();
        adapter = new SearchVideoListAdapter(recommendList);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDataChange(Object clickPosition, Object object) {
        clickedPosition = (Integer) clickPosition;
        RecommendBean bean = (RecommendBean) object;
        followUser(bean);
    }

    /**
     * A null key or the keyword already shown does nothing, so resubmitting the same search does
     * not reload. recommendList must exist, so initData has to have run.
     */
    public void search(String key) {
        if (key != null && !key.equals(keyword)) {
            keyword = key;
            page = 1;
            recommendList.clear();
            showLoading(true);
            loadVideos();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    @Override
    public void onDataChange(Object clickPosition) {
        Intent intent = new Intent(BaseApplication.getAppContext(), VideoPlay2Activity.class);
        intent.putExtra("bean", recommendList.get((int) clickPosition));
        intent.putExtra("click_position", (int) clickPosition);
        intent.putExtra("from", 6);
        intent.putExtra("key", keyword);
        startActivity(intent);
    }

    private void followUser(RecommendBean bean) {
        // Sends the row's current follow state with the user id; the reply then flips that state
        // locally.
        LetukooApi.followUser(bean.getUserId(), bean.isHasFollowUser(), requestCallback);
    }
}
