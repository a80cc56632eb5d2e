/*
 * Shows club search results for one keyword as a list that loads one page at a time. setKeyword
 * resets the page and the list and requests page 1. The scroll listener asks for the next page
 * when scrolling stops on the last row or at the top, as long as no request is in flight. The
 * callback keeps only answers whose keyword query parameter matches the current keyword, steps
 * page back after an empty or failed page, and clears loading. It then posts a message to a
 * Handler, which switches between the empty image and the list and refreshes the adapter. Row
 * clicks go through ClubClickListener to openClubDetail.
 */
package com.priratec.letukoo.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.adapter.SearchClubListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class SearchClubListFragment extends AbsBaseFragment {

    private NestRecyclerView recyclerView;
    private ImageView emptyView;
    private TextView loadingText;
    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;
    private SearchClubListAdapter adapter;
    private String keyword;
    private ArrayList<ClubBean> clubs;
    private ClubClickListener clickListener;
    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops.
     */
    private int lastVisiblePosition = 0;
    /**
     * Page of the most recent request; it starts at 1 and setKeyword resets it.
     */
    private int page = 1;
    private boolean loading = false; // a request is in flight

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // stopped on the last item, or still at the top: load the next page, unless one is loading
            if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1 == adapter.getItemCount() || lastVisiblePosition == 0)){
                if (loadingText == null){
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Only visible rows are children, so the child index is the adapter position
                    // minus the first visible one: first 12 and last 19 give child 7. The footer
                    // text view found there is cached for later loads.
                    View view = SearchClubListFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);
                    loadingText = view.findViewById(R.id.footer_view_text);
                }
                if (loadingText != null){
                    loadingText.setText("加载中···");
                }
                // The page is raised before the request; the callback lowers it again if that page
                // comes back empty or fails.
                page ++;
                loadClubs();
            }
        }
    };


    ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean status, String url, Object result) {
            showLoading(false);
            if (status) {
                if (result != null) {
                    // only the answer for the keyword now searched (an earlier keyword's answer is dropped)
                    if (url.contains("/api/feed/group/search/list") && clubs != null
                            && String.valueOf(keyword).equals(Uri.parse(url).getQueryParameter("keyword"))) {
                        // Appended rather than replaced because pages build up; setKeyword clears
                        // the list when the keyword changes.
                        Collection<ClubBean> list = (Collection<ClubBean>) result;
                        clubs.addAll(list);
                        if (list.isEmpty() && page > 1) {
                            page--; // no more: ask for this page again next time
                        }
                    }
                }
            } else {
                MiscUtils.showToast(result.toString());
            }
            if (url.contains("/api/feed/group/search/list")) {
                if (!status && page > 1) {
                    page--; // failed: ask for this page again next time
                }
                // Cleared whatever the status, so the next idle scroll can send a request again.
                loading = false;
            }
            // Null after onDetach, so answers that arrive later do not touch the views.
            if (handler != null && url.contains("/api/feed/group/search/list")) {
                handler.sendEmptyMessage(11006);
            }
        }
    };

    /**
     * Built on the thread that creates the fragment, so handleMessage makes its view changes on
     * that thread's looper whatever thread the callback posts from.
     */
    private Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what == 11006){
                // An empty list shows the no-data image in place of the list.
                if (clubs.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                if (loadingText != null) {
                    // Clears the loading text that the scroll listener set on the footer.
                    loadingText.setText("");
                }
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
        if (handler != null) {
            // Drops pending messages before the reference is released, so none is handled after
            // detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (adapter != null){
            adapter.setDataChangeListener(null);
        }
        clickListener = null;
        apiCallback = null;
    }

    public static SearchClubListFragment newInstance() {
        return new SearchClubListFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.norefresh_recyclerview);
        emptyView = view.findViewById(R.id.norefresh_empty);

        Bitmap emptyBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.no_date);
        emptyView.setImageBitmap(emptyBitmap);
        emptyView.setVisibility(View.GONE);

        Drawable dividerDrawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_lightgrey_line1);
        itemDecoration = new ItemDecorationLinearlayout(dividerDrawable, 0);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off the animation for changed items, so rows updated in place are not cross-faded.
        itemAnimator.setSupportsChangeAnimations(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setKeyword only stores the keyword while clubs is null, so a keyword set before this
        // point is the one the first loadClubs sends.
        clubs = new ArrayList<>();
        clickListener = new ClubClickListener(this);
        adapter = new SearchClubListAdapter(clubs);
        adapter.setDataChangeListener(clickListener);
        recyclerView.setAdapter(adapter);

        showLoading(true);
        loadClubs();
    }

    public void loadClubs() {
        loading = true;
        // The keyword can still be null at the first load if setKeyword has not been called.
        LetukooApi.searchGroups(keyword, page, apiCallback);
    }

    public void setKeyword(String keyword) {
        // A null or unchanged keyword is ignored, so selecting a tab again with the same text does
        // not reload the list.
        if (keyword == null || keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;
        page = 1;
        if (clubs != null) {
            clubs.clear();
            showLoading(true);
            loadClubs();
        }
    }


    private void openClubDetail(int position){
        Intent intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
        // The position indexes the same clubs list the adapter displays.
        ClubBean club = clubs.get(position);
        intent.putExtra("club_id", club.getGroupId());
        startActivity(intent);
    }

    /**
     * Adapter callback that turns a clicked row position into a call to openClubDetail.
     */
    private static class ClubClickListener extends DataChangeListener{
        private WeakReference<SearchClubListFragment> fragmentRef;
        private SearchClubListFragment fragment;

        ClubClickListener(SearchClubListFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
            this.fragment = fragmentRef.get();
        }

        @Override
        public void onDataChange(Object data) {
            int position = (int) data;
            fragment.openClubDetail(position);
        }
    }
}
