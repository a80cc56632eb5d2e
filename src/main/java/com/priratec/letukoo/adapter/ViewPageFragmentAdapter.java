/*
 * Feeds a FragmentPagerAdapter from a caller-supplied fragment list and a parallel title array.
 * Each method falls back to zero, null, the position or an empty title when the list or array is
 * null or the position is past its end.
 */
package com.priratec.letukoo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.priratec.letukoo.BaseFragment;

import java.util.List;

/**
 * ViewPagerFragment适配器
 */

public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    private String[] titles;

    public ViewPageFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * item总数
     */
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * 获取item
     */
    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags and finds the fragments it has already added by this id, so
        // each page is keyed by its fragment's createTime rather than by its index.
        return fragments != null && fragments.size() > position ? fragments.get(position).createTime : position;
    }

    /**
     * viewPage对应的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && titles.length > position ? titles[position] : "";
    }

}
