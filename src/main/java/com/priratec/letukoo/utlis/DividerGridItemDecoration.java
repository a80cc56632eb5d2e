/*
 * Reserves space under every item, and to the right of items not in the last grid column, then
 * draws the divider into that space. getItemOffsets and onDraw both call isLastColumn, so the
 * reserved space and the drawn lines stay in step. Any layout manager other than GridLayoutManager
 * is treated as a single column, so items get only a bottom line.
 */
package com.priratec.letukoo.utlis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/网格分割线：每个item下方一条，网格中除最后一列外右侧一条。用主题的 listDivider，没有则用1px浅灰线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        // A theme divider with no height would reserve no space and draw nothing, so a 1px light
        // gray line takes its place.
        if (d == null || d.getIntrinsicHeight() <= 0) {
            d = new ColorDrawable(Color.parseColor("#EEEEEE")) {
                // A plain ColorDrawable reports -1 as its intrinsic size, so both sizes are
                // overridden to 1; this gives the offsets and bounds a real width and height.
                @Override
                public int getIntrinsicHeight() {
                    return 1;
                }

                @Override
                public int getIntrinsicWidth() {
                    return 1;
                }
            };
        }
        divider = d;
    }

    private static boolean isLastColumn(RecyclerView parent, View child) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) {
            return true;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
        // With 3 spans, an item at span index 2 with size 1 reaches 3 and is last; an item at
        // index 0 with size 2 reaches 2 and is not.
        return lp.getSpanIndex() + lp.getSpanSize() >= ((GridLayoutManager) lm).getSpanCount();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(parent, view) ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include the margins, so the lines sit at the outer edge of the space the
            // item takes.
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            boolean lastColumn = isLastColumn(parent, child);
            // 下边线（网格中延伸到右边线的宽度，交叉处不留空）
            divider.setBounds(left, bottom, lastColumn ? right : right + divider.getIntrinsicWidth(),
                    bottom + divider.getIntrinsicHeight());
            divider.draw(c);
            if (!lastColumn) {
                // The right line covers only the item's height; the extended bottom line fills the
                // corner below it.
                divider.setBounds(right, top, right + divider.getIntrinsicWidth(), bottom);
                divider.draw(c);
            }
        }
    }
}
