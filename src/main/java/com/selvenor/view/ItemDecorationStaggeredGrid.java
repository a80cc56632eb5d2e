/*
 * Gives staggered-grid cells equal column gaps from the drawable's intrinsic width and a gap below
 * each cell from its intrinsic height. It only reserves this space and draws nothing in it.
 */
package com.selvenor.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** 瀑布流的行列均匀间隔，大小取drawable */
public class ItemDecorationStaggeredGrid extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ItemDecorationStaggeredGrid(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spans = parent.getLayoutManager() instanceof StaggeredGridLayoutManager
                ? ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? Math.max(0, ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()) : 0;
        int gap = divider.getIntrinsicWidth();
        outRect.set(column * gap / spans, 0, gap - (column + 1) * gap / spans, divider.getIntrinsicHeight());
    }
}
