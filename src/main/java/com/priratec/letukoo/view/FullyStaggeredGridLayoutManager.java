package com.priratec.letukoo.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** Staggered grid laid out in full inside a scroll view: a wrap_content RecyclerView is auto-measured to all its items. */
public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /** Measured to its items even without gap handling (the plain manager turns auto-measure off then). */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
