/*
 * Spaces grid cells using the divider's intrinsic width between columns and its intrinsic height
 * below each cell. It paints the drawable under and to the right of every visible child.
 */
package com.selvenor.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** 网格列表的均匀间隔：横向为drawable宽度，纵向为其高度 */
public class ItemDecorationGridview extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ItemDecorationGridview(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int pos = parent.getChildAdapterPosition(view);
        // A view no longer in the adapter has position -1 and falls back to column 0. Only the
        // position modulo spans is used, not span sizes.
        int column = pos < 0 ? 0 : pos % spans;
        // The left and right insets split gap so every cell loses the same width; e.g. gap 30 with
        // 3 spans gives column 0 insets of 0/20, column 1 10/10 and column 2 20/0.
        int gap = divider.getIntrinsicWidth();
        // 每列让出相同宽度，保证格子等宽
        outRect.set(column * gap / spans, 0, gap - (column + 1) * gap / spans, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom() + divider.getIntrinsicHeight());
            divider.draw(c);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            divider.draw(c);
        }
    }
}
