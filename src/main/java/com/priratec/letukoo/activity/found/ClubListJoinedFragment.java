/*
 * Lists the clubs the logged-in user follows, one per row, with a footer text that shows a loading
 * message while the next page is fetched. Nothing is bound until the host calls startLoading,
 * which binds the swipe layout to this fragment once; after that, onRefresh reloads from page 1
 * and refreshIfIdle lets a broadcast trigger that reload. The scroll listener asks for the next
 * page when the last row is visible, and callback appends the result and then messages handler to
 * choose between the list and the empty image and to stop the spinner. Tapping a row opens that
 * club's detail screen through onDataChange.
 */
package com.priratec.letukoo.activity.found;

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
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ClubListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ClubListJoinedFragment extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IDataChangeListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    /**
     * Looked up in the last visible row the first time a load-more starts and reused after that;
     * handler empties its text after each result.
     */
    private TextView footerText;
    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;

    private ArrayList<ClubBean> clubs;
    private ClubListAdapter adapter;
    /**
     * Overwritten on every scroll with the current last visible row, so it is not a running
     * maximum.
     */
    private int lastVisiblePosition = 0;
    private int page = 1;
    /**
     * Stays true until startLoading runs; refreshIfIdle checks it so no reload happens before the
     * first bind.
     */
    private boolean firstLoad = true;
    /**
     * Set in loadData and cleared in callback, which keeps the scroll listener from requesting the
     * next page twice.
     */
    private boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_refresh_layout;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_refreshview);
        recyclerView = view.findViewById(R.id.refresh_recyclerview);
        emptyImage = view.findViewById(R.id.refresh_empty);

        emptyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        emptyImage.setVisibility(View.GONE);

        itemDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(),
                R.drawable.shape_transparent_line_size1),
                0);
        recyclerView.addItemDecoration(itemDecoration);

        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static ClubListJoinedFragment newInstance(){
        return new ClubListJoinedFragment();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        clubs = new ArrayList<>();
        adapter = new ClubListAdapter(clubs,true);
        adapter.setDataChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Calls after the first do nothing, so selecting the tab again never rebinds.
     */
    public void startLoading(){
        if(firstLoad){
            firstLoad = false;
            RefreshHelper.bind(refreshLayout,this);
        }
    }

    /**
     * Does nothing before startLoading has run, which leaves the first bind to set things up.
     */
    public void refreshIfIdle(){
        if(!firstLoad){
            onRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(recyclerView!=null){
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        MiscUtils.recycleImageView(emptyImage,(ViewGroup)emptyImage.getParent());
    }

    @Override
    public void onRefresh() {
        page = 1;
        clubs.clear();
        // The full-data notification follows the clear, so the adapter sees the empty list before
        // the page 1 request goes out.
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData(){
        loading = true;
        // Sends the logged-in user id from AppConstants together with the current page.
        LetukooApi.fetchFollowedGroups(AppConstants.loginUserId,page,callback);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState){
                case RecyclerView.SCROLL_STATE_IDLE: //	空闲
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // There is no direction check here: reaching the last row while idle is
                    // enough. With 15 items and lastVisiblePosition at 14, 14 + 1 == 15, so page 2
                    // is requested.
                    if(!loading && lastVisiblePosition+1 == adapter.getItemCount()){
                        if(footerText==null){
                            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                            // getChildAt takes an index among the attached children, so the
                            // adapter position is made relative to the first visible row: a first
                            // of 9 and a last of 14 give child 5.
                            View view = recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);
                            footerText = view.findViewById(R.id.footer_view_text);
                        }
                        // If that row has no footer_view_text, footerText stays null and the
                        // lookup runs again on the next load-more.
                        if(footerText!=null){
                            footerText.setText("加载中···");
                        }
                        page ++ ;
                        loadData();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://	拖动
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://	惯性滚动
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
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object object) {
            loading = false;
            if (success) {
                // Only results whose URL contains the followed-groups path are appended.
                if (object != null && clubs != null && url.contains("/api/user/followGroupList/")) {
                    int itemSize = clubs.size();
                    clubs.addAll((Collection<ClubBean>) object);
                    // A list that was empty before the append gets a full refresh; otherwise only
                    // the new tail is announced, so 10 clubs plus 10 more inserts positions 10 to
                    // 19.
                    if (itemSize == 0) {
                        adapter.notifyDataSetChanged();
                    } else if (itemSize != clubs.size()) {
                        adapter.notifyItemRangeInserted(itemSize, clubs.size() - itemSize);
                    }
                }
            } else {
                // On failure, the text of object is shown as a toast.
                MiscUtils.showToast(object.toString());
            }
            if (handler != null)
                handler.sendEmptyMessage(11006);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11006:
                    if(clubs.size()==0){
                        emptyImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Clears the footer text once a result arrives, whether or not new rows came
                    // in.
                    if(footerText!=null)
                        footerText.setText("");

                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    break;
            }
            return true;
        }
    });

    @Override
    public void onDataChange(Object object) {
        // object is the tapped row's index in clubs; that club's group id goes out as the club_id
        // extra.
        Intent intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
        intent.putExtra("club_id",clubs.get((Integer) object).getGroupId());
        startActivity(intent);
    }

    /**
     * The two- and three-argument callbacks are not used here.
     */
    @Override
    public void onDataChange(Object object, Object object1) {

    }

    @Override
    public void onDataChange(Object object, Object object1, Object object2) {

    }
}
