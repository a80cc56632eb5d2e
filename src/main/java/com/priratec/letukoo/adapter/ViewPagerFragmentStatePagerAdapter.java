/*
 * Serves a caller-owned list of ready-made fragments to a FragmentStatePagerAdapter, which saves
 * and removes the state of off-screen fragments itself; a null list shows zero pages.
 */
package com.priratec.letukoo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.priratec.letukoo.BaseFragment;

import java.util.ArrayList;

/**
 * ViewPagerFragment适配器
 */

public class ViewPagerFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public ViewPagerFragmentStatePagerAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the list's existing instance rather than building a new one.
        return fragments.get(position);
    }
}
