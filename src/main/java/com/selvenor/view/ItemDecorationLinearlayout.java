/*
 * Puts the divider drawable between list items. getItemOffsets reserves its intrinsic height below
 * each item for orientation 0, or its intrinsic width to the right for any other value, and onDraw
 * paints the drawable into that same space. The last adapter item gets neither space nor drawing,
 * so the list ends without a trailing divider.
 */
package com.selvenor.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** 列表分割线：orientation为0画在每项下方（纵向），为1画在右侧（横向） */
public class ItemDecorationLinearlayout extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public ItemDecorationLinearlayout(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Shared by both methods so that space and drawing agree; e.g. with 5 items, only position
        // 4 counts as last.
        return parent.getChildAdapterPosition(view) >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == 0) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            if (orientation == 0) {
                // The divider spans the child's own width, so it lines up with the item rather
                // than the whole list.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
