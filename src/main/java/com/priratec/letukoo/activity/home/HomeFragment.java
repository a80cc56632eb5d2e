/*
 * Builds the home screen: a header sized to sit below the status bar, a tab strip and a ViewPager
 * that pages between an AttentionFragment at index 0 and a RecommendFragment at index 1. initView
 * finds the views and adds one tab per title. initData then creates the child fragments and
 * adapter and links pager and tabs, using the views initView found. The host drives whichever
 * child is showing through refreshCurrentPage and setAttentionSelected, and onDetach drops the
 * view and child fragment references.
 */
package com.priratec.letukoo.activity.home;

import app.res.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends AbsBaseFragment {
    /**
     * List order sets pager positions: attention at 0, recommend at 1, matching the order of
     * tabTitles.
     */
    private List<BaseFragment> fragments;
    private RecommendFragment recommendFragment;
    private AttentionFragment attentionFragment;
    /**
     * Titles in pager order; their count must match the fragments list, since both the tab strip
     * and the adapter use this array.
     */
    private String[] tabTitles = {"关注", "推荐"};
    private RelativeLayout topLayout;
    private EnhanceTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView searchView;
    private ViewPageFragmentAdapter pagerAdapter;
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void initView(View v) {
        topLayout = v.findViewById(R.id.home_toplayout);
        tabLayout = v.findViewById(R.id.home_tablayout);
        viewPager = v.findViewById(R.id.home_viewpager);
        searchView = v.findViewById(R.id.home_search);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // Header height is the status bar height plus the dp_50 dimension, for example 72 px plus
        // 150 px gives 222 px.
        topParams.height = MiscUtils.getStatusBarHeight(activity) + getResources().getDimensionPixelOffset(R.dimen.dp_50);
        topLayout.setLayoutParams(topParams);
        // The top padding keeps the search icon and header content out from under the status bar.
        searchView.setPadding(0, MiscUtils.getStatusBarHeight(activity), 0, 0);
        topLayout.setPadding(0, MiscUtils.getStatusBarHeight(activity), 0, 0);

        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.debug("选择页： " + tab.getPosition());
                // Only reaching position 0 triggers an automatic refresh; selecting the recommend
                // tab just logs.
                if (tab.getPosition() == 0) {
                    attentionFragment.autoRefresh();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Chooses the child by the pager's current index; the null checks let this run safely before
     * initData or after onDetach.
     */
    public void refreshCurrentPage() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                if (attentionFragment != null) {
                    attentionFragment.resetAndRefresh();
                }
            } else {
                if (recommendFragment != null) {
                    recommendFragment.setupRefresh();
                }
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Views and child fragments are released here so the detached fragment holds no references
        // to them.
        if (tabLayout != null) {
            tabLayout.removeAllViews();
            tabLayout = null;
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViewsInLayout();
            viewPager.removeAllViews();
            viewPager = null;
        }
        tabTitles = null;
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        recommendFragment = null;
        attentionFragment = null;
        pagerAdapter = null;
    }


    @Override
    public void initData(Bundle bd) {
        fragments = new ArrayList<>();
        recommendFragment = RecommendFragment.newInstance();
        attentionFragment = AttentionFragment.newInstance();
        fragments.add(attentionFragment);
        fragments.add(recommendFragment);
        // The adapter gets the same titles, so pager page titles match the tabs added in initView.
        pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The listener moves the tab indicator as pages scroll, and setupWithViewPager lets tab
        // taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both children alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        // Opens on the recommend page; because the start is index 1, the tab listener's auto
        // refresh for index 0 does not run here.
        viewPager.setCurrentItem(1);
    }

    /**
     * The switch to page 0 happens only when selected is true, but upload progress is forwarded
     * whenever data is non-null, even if the page does not change.
     */
    public void setAttentionSelected(boolean selected, Bundle data) {
        if (selected) {
            viewPager.setCurrentItem(0);
        }
        if (attentionFragment != null && data != null) {
            attentionFragment.showUploadProgress(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void handleClick(View v) {
        // Only the search button is handled; it opens SearchActivity using the application
        // context.
        switch (v.getId()) {
            case R.id.home_search:
                startActivity(new Intent(BaseApplication.getAppContext(), SearchActivity.class));
                break;
        }
    }

}
