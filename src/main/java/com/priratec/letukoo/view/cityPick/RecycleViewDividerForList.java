/*
 * Reserves and paints a line after each list item: getItemOffsets makes room for it and onDraw
 * fills exactly that room, so both must use the same thickness and skip test. The thickness comes
 * from screen density rather than a fixed pixel.
 */
package com.priratec.letukoo.view.cityPick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** 列表1px灰色分割线：orientation为0画在每行下方，否则画在右侧；showLast时最后一项也画 */
public class RecycleViewDividerForList extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;
    private final boolean showLast;
    private final int size;

    public RecycleViewDividerForList(Context context, int orientation, boolean showLast) {
        this.orientation = orientation;
        this.showLast = showLast;
        // Density is cast to int first and then halved with integer division, with a floor of 1;
        // e.g. density 3.0 gives 3 / 2 = 1, and density 4.0 gives 2.
        this.size = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
        paint.setColor(0xFFE5E5E5);
    }

    private boolean skip(View view, RecyclerView parent, RecyclerView.State state) {
        // This test is shared by offsets and drawing so space and line always agree; e.g. with 5
        // items, position 4 is skipped unless showLast is set.
        return !showLast && parent.getChildAdapterPosition(view) >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int s = skip(view, parent, state) ? 0 : size;
        // Right inset for any orientation other than 0, bottom inset for 0.
        outRect.set(0, 0, orientation == 0 ? 0 : s, orientation == 0 ? s : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (skip(child, parent, state)) {
                continue;
            }
            if (orientation == 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
