/*
 * Builds one VideoAliFragment page for each RecommendBean in the feed list it is given. It
 * supplies ViewPagerBaseAdapter with the data at each position, an equality test and an index
 * lookup, which the base uses to move pages when the list changes.
 */
package com.priratec.letukoo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.priratec.letukoo.activity.found.VideoAliFragment;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

public class ViewPager3Adapter extends ViewPagerBaseAdapter<RecommendBean> {
    private ArrayList<RecommendBean> feeds;

    public ViewPager3Adapter(FragmentManager fragmentManager, ArrayList<RecommendBean> items) {
        super(fragmentManager);
        feeds = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Makes a new fragment on every call; the base adapter calls this only when it has no
        // reusable page for the position.
        return VideoAliFragment.newInstance(feeds.get(position), false);
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    protected RecommendBean getItemAt(int position) {
        return feeds.get(position);
    }

    @Override
    protected boolean isSameItem(RecommendBean item1,  RecommendBean item2) {
        // Compares by the bean's equals, so getItemPosition keeps a page in place only while equal
        // data sits at its slot.
        return item1.equals(item2);
    }

    @Override
    public int indexOfItem(RecommendBean item) {
        return feeds.indexOf(item);
    }
}
