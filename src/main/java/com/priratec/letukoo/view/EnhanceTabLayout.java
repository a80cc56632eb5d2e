/*
 * Wraps a fixed-mode TabLayout in a FrameLayout so tabs are added by title rather than built from
 * a pager adapter. The inner TabLayout is exposed for listeners and styling.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** 按标题添加tab的TabLayout，ViewPager跟随选中的tab */
public class EnhanceTabLayout extends FrameLayout {
    private final TabLayout tabLayout;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        // In fixed mode all tabs share the width and none scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(String title) {
        // Each call appends one tab, so calling it twice with the same title gives two tabs.
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.removeOnTabSelectedListener(listener);
    }

    /** 保留addTab添加的tab（tab跟随ViewPager由调用方处理） */
    public void setupWithViewPager(ViewPager viewPager) {
        // Only a tab selection drives the pager; a page swipe does not select a tab. Unlike
        // TabLayout.setupWithViewPager, this does not replace the tabs added by addTab with the
        // adapter's page titles.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
