/*
 * Staggered grid layout manager meant for use inside a scrolling parent, where a wrap_content
 * RecyclerView must measure its items to get a height.
 */
package com.priratec.letukoo.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** 嵌在滚动布局中的瀑布流，wrap_content时按全部item测量高度 */
public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /** 不处理间隙时也按item测量 */
    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning true makes the RecyclerView measure its children when its height is
        // wrap_content, instead of taking a fixed size.
        return true;
    }
}
