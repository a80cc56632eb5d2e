/*
 * Hosts the club list screen: a tab bar over a ViewPager with two pages, recommended clubs and
 * joined clubs. initView finds the views and adds the two tab titles, then initData builds the
 * fragments in the same order, links the pager to the tabs and registers a local broadcast
 * receiver for ACTION_CLUB_JOIN. The joined page waits to load until its tab is selected. A join
 * broadcast refreshes the recommended page, and it also refreshes the joined page once that page
 * has started. onDestroy unregisters the receiver and releases the pager, adapter and fragments.
 */
package com.priratec.letukoo.activity.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ClubListActivity extends AbsBaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private EnhanceTabLayout tabLayout;

    private List<BaseFragment> fragments;
    /**
     * Titles are indexed like fragments: position 0 is the recommended page and position 1 is the
     * joined page.
     */
    private String[] tabTitles = {"推荐","已加入"};
    private ViewPageFragmentAdapter pagerAdapter;

    private ClubListRecommendFragment recommendFragment;
    private ClubListJoinedFragment joinedFragment;

    private IntentFilter intentFilter;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and each fragment is null-checked because onDestroy
            // clears the references.
            if(AppConstants.ACTION_CLUB_JOIN.equals(intent.getAction())){
                if(recommendFragment!=null){
                    recommendFragment.onRefresh();
                }
                if(joinedFragment!=null){
                    joinedFragment.refreshIfIdle();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_list;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.club_list_tablayout);
        viewPager = findViewById(R.id.club_list_viewpager);

        setTitle2(getResources().getString(R.string.club));
        for (int i = 0; i < tabTitles.length ; i ++) {
            tabLayout.addTab(tabTitles[i]);
        }

        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so that no broadcast reaches the fragments while they
        // are being released.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(refreshReceiver);
        if(tabLayout!=null){
            tabLayout.removeOnTabSelectedListener(this);
        }
        tabLayout = null;
        super.onDestroy();
        if(viewPager!=null){
            viewPager.setAdapter(null);
        }
        viewPager = null;
        pagerAdapter = null;
        if(fragments!=null){
            fragments.clear();
            fragments = null;
        }
        recommendFragment = null;
        joinedFragment = null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on initView having already found viewPager and tabLayout.
        fragments = new ArrayList<>();

        recommendFragment = ClubListRecommendFragment.newInstance();
        joinedFragment = ClubListJoinedFragment.newInstance();
        fragments.add(recommendFragment);
        fragments.add(joinedFragment);

        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        // With a limit of 1 and only two pages, both fragments are kept once created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_CLUB_JOIN);
        // Registered on the application context; onDestroy unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(refreshReceiver,intentFilter);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()){
            case 0:
                break;
            case 1:
                // startLoading binds the refresh layout only on its first call, so coming back to
                // this tab does not bind again.
                joinedFragment.startLoading();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
