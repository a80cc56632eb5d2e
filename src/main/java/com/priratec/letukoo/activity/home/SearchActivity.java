/*
 * Runs the search screen, which first shows a recommendation panel of hot club tags and hot users,
 * then swaps to a four-tab result pager once a keyword is submitted. One ResultCallback takes
 * every API answer and routes it by a URL substring: hot groups become tag views, hot users fill
 * the shared userList, and follow answers flip one row. The user adapter reports back through
 * IDataChangeListener. Its two-argument call is a follow click, which first stores
 * selectedPosition so the callback knows which row to update, and its one-argument call opens a
 * member page. The tab listener keeps currentFragment in step and hands it the typed keyword.
 */
package com.priratec.letukoo.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.FlowLayout;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.google.android.material.tabs.TabLayout;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.adapter.PhotographerAdapter;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchActivity extends AbsBaseActivity implements IDataChangeListener {

    private EditText searchInput;
    private FlowLayout hotTagContainer;
    private RecyclerView hotUserRecycler;
    private LinearLayout recommendLayout;
    private LinearLayout resultLayout;
    private EnhanceTabLayout resultTabLayout;
    private ViewPager resultPager;

    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;
    private ViewPageFragmentAdapter pagerAdapter;
    private List<BaseFragment> fragmentList;
    private BaseFragment currentFragment;
    private SearchImgFragment imageFragment;
    private SearchVideoListFragment videoFragment;
    private SearchClubListFragment clubFragment;
    private SearchUserListFragment userFragment;
    private ArrayList<UserBean> userList;
    private PhotographerAdapter photographerAdapter;
    /**
     * Row index of the most recent follow click; the follow callback reads it when the answer
     * arrives, so a second click before the first answer replaces it.
     */
    private int selectedPosition;

    /**
     * Order matters: index i here is pager page i in fragmentList and branch i in onTabSelected (0
     * image, 1 video, 2 club, 3 user).
     */
    private String[] tabTitles = {"图片", "视频", "圈子", "用户"};

    /**
     * On failure a non-null result is shown as a toast and nothing else changes; on success only
     * the three URLs below are acted on.
     */
    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean status, String url, Object result) {
            showLoading(false);
            if (status){
                if (url.contains("/api/user/follow/")) {
                    // The flag is flipped only after the server accepted the request, which was
                    // sent with the old flag value, so the row now shows the new state.
                    userList.get(selectedPosition).setHasFollow(!userList.get(selectedPosition).isHasFollow());
                    photographerAdapter.notifyItemChanged(selectedPosition);
                    //局部刷新一下
                    Intent intent = new Intent(AppConstants.ACTION_ATTENTION_POST);
                    intent.putExtra("userId", userList.get(selectedPosition).getUserId());
                    // Local broadcast carrying the userId, for any receiver registered in this app
                    // for ACTION_ATTENTION_POST.
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                }else if (url.contains("/api/feed/group/hotList")){
                    showClubTags((ArrayList<ClubBean>) result);
                }else if (url.contains("/api/user/hotSearchList")){
                    // Appended to the list the adapter already holds, so notifyDataSetChanged is
                    // enough to show the rows.
                    userList.addAll((Collection<UserBean>) result);
                    photographerAdapter.notifyDataSetChanged();
                }
            }else {
                if (result != null){
                    MiscUtils.showToast(result.toString());
                }
            }
        }
    };


    @Override
    public void onDataChange(Object tIndex, Object tData, Object tData2) {
    }

    @Override
    public void onDataChange(Object position, Object item) {
        // The adapter passes the position boxed as an Integer, so the cast unboxes it; it must be
        // stored before followUser so the callback can find the row.
        selectedPosition = (int) position;
        UserBean user = (UserBean) item;
        followUser(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiscUtils.hideKeyboard(this);
    }

    @Override
    public void onDataChange(Object data) {
        // One-argument call from the adapter is a row click; the position indexes the same
        // userList the adapter shows.
        int position = (int) data;
        Intent intent = new Intent(BaseApplication.getAppContext(), MemberDetailActivity.class);
        intent.putExtra("userId", userList.get(position).getUserId());
        startActivity(intent);
    }

    @Override
    public void btnClick(View view) {
        // Only the cancel button is handled; clicks from other ids fall through and do nothing.
        switch (view.getId()){
            case R.id.search_cancel:
                closePage();
                break;
        }
    }

    private void followUser(UserBean user){
        // Sends the user id plus the follow flag as it is now; the flag is only changed locally
        // once the callback reports success.
        LetukooApi.followUser(user.getUserId(), user.isHasFollow(), apiCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.color.white);
        searchInput = findViewById(R.id.search_content);
        hotTagContainer = findViewById(R.id.search_hot_circle_container);
        hotUserRecycler = findViewById(R.id.search_hot_photographer_recyclerview);
        recommendLayout = findViewById(R.id.search_recommend_layout);
        resultLayout = findViewById(R.id.search_result_layout);
        resultTabLayout = findViewById(R.id.search_result_tablayout);
        resultPager = findViewById(R.id.search_result_viewpager);

        // Start on the recommendation panel; performSearch is the only place that swaps to the
        // result panel.
        recommendLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        Drawable dividerDrawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_lightgrey_line1);
        itemDecoration = new ItemDecorationLinearlayout(dividerDrawable, 0);
        hotUserRecycler.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        hotUserRecycler.setLayoutManager(layoutManager);
        hotUserRecycler.setAnimation(null);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MiscUtils.hideKeyboard(SearchActivity.this);
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        for (int i=0; i<tabTitles.length; i++){
            resultTabLayout.addTab(tabTitles[i]);
        }
        // Fires for taps and, through setupWithViewPager, for pager swipes too, so the shown page
        // always receives the current text.
        resultTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                if (index == 0){
                    currentFragment = imageFragment;
                }else if (index == 1){
                    currentFragment = videoFragment;
                }else if (index == 2) {
                    currentFragment = clubFragment;
                }else if (index == 3) {
                    currentFragment = userFragment;
                }
                searchInCurrentFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created here before the two requests at the end of this method, so the hot-user callback
        // always has a list to append to.
        userList = new ArrayList();
        photographerAdapter = new PhotographerAdapter(userList);
        photographerAdapter.setDataChangeListener(this);
        hotUserRecycler.setAdapter(photographerAdapter);

        fragmentList = new ArrayList<>();
        imageFragment = SearchImgFragment.newInstance();
        videoFragment = SearchVideoListFragment.newInstance();
        clubFragment = SearchClubListFragment.newInstance();
        userFragment = SearchUserListFragment.newInstance();
        // Matches setCurrentItem(0) below, so the first search goes to the image page.
        currentFragment = imageFragment;
        fragmentList.add(imageFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(clubFragment);
        fragmentList.add(userFragment);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        resultPager.setAdapter(pagerAdapter);
        resultPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(resultTabLayout.getTabLayout()));
        resultTabLayout.setupWithViewPager(resultPager);
        // A limit of 2 keeps up to two pages on each side of the current one alive; for example,
        // from page 1 all four pages are kept.
        resultPager.setOffscreenPageLimit(2);
        resultPager.setCurrentItem(0);

        // The first answer to arrive hides the loader, since the callback calls showLoading(false)
        // for every response.
        showLoading(true);
        LetukooApi.fetchHotGroups(1, apiCallback);
        LetukooApi.fetchHotSearchUsers(1, apiCallback);
    }

    private void performSearch(){
        // Trimmed, so input of only spaces counts as empty: a toast is shown and the
        // recommendation panel stays.
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)){
            MiscUtils.showToast("请输入搜索内容");
            return;
        }
        recommendLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Only the visible tab searches now; the others get the text when their tab is selected.
        searchInCurrentFragment();
    }

    private void searchInCurrentFragment(){
        // Fragments are matched by identity; the video page takes the text through search() while
        // the other three use setKeyword().
        if (currentFragment == imageFragment){
            imageFragment.setKeyword(searchInput.getText().toString().trim());
        }else if (currentFragment == videoFragment){
            videoFragment.search(searchInput.getText().toString().trim());
        }else if (currentFragment == clubFragment){
            clubFragment.setKeyword(searchInput.getText().toString().trim());
        }else if (currentFragment == userFragment){
            userFragment.setKeyword(searchInput.getText().toString().trim());
        }
    }

    private void showClubTags(ArrayList<ClubBean> clubList){
        // A null list leaves the existing tags in place; otherwise the tags are rebuilt from
        // scratch.
        if (clubList == null){
            return;
        }
        hotTagContainer.removeAllViews();
        for (ClubBean club : clubList){
            TextView tag = new TextView(this);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a
            // second time.
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
            tag.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_litter_color));
            tag.setBackgroundResource(R.drawable.shape_littergrey_greystroke_radius15);
            tag.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_24));
            int paddingLeftAndRight = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            tag.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
            tag.setGravity(Gravity.CENTER);
            // The group id rides on the view's tag and is read back by the click handler through
            // toString and Long.valueOf, so an id of 42 becomes "42" and then 42L.
            tag.setTag(club.getGroupId());
            tag.setText(club.getGroupName());
            tag.setOnClickListener(new ViewClickListener(){
                @Override
                public void onViewClick(View view){
                    Intent intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
                    intent.putExtra("club_id", Long.valueOf(view.getTag().toString()));
                    startActivity(intent);
                }
            });
            hotTagContainer.addView(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to the image page; the other three fragments are not given
        // them here.
        if (imageFragment != null) imageFragment.onActivityResult(requestCode, resultCode, data);
    }
}
