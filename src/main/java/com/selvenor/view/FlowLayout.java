/*
 * Wraps children into rows: layoutRows walks them once in onMeasure to measure them and size the
 * rows, and again in onLayout to place them at the same positions from the stored measured sizes.
 * Gone children take no space, and margins count toward each child's slot.
 */
package com.selvenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 流式布局：子控件从左到右排列，一行放不下时换行（标签） */
public class FlowLayout extends ViewGroup {
    /** 子控件的横向、纵向间距 */
    private final int spacing = (int) (8 * getResources().getDisplayMetrics().density);
    /** 最宽一行的宽度（测量时算出） */
    private int widestRow;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing wraps, and the measured width becomes the widest row plus
        // padding.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int height = layoutRows(maxWidth - getPaddingLeft() - getPaddingRight(), false, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(maxWidth == Integer.MAX_VALUE ? widestRow + getPaddingLeft() + getPaddingRight() : maxWidth, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not measured again here; the sizes from onMeasure are used, so rows match
        // the measured ones only when the width is the same.
        layoutRows(r - l - getPaddingLeft() - getPaddingRight(), true, 0, 0);
    }

    /** 逐行测量（或摆放）子控件，返回占用高度 */
    private int layoutRows(int width, boolean place, int widthSpec, int heightSpec) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        widestRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (!place) {
                measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
            }
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With width 100 px, spacing 8 and three children 40 px wide: x goes 0, then 48, then
            // 96 + 40 exceeds 100, so the third starts a new row at y = row height + 8, and
            // widestRow ends at 88. The x > 0 test gives a child wider than the row a row of its
            // own.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            widestRow = Math.max(widestRow, x + w);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // No spacing is added below the last row; with no visible children the height is 0.
        return y + rowHeight;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Margin params are required because layoutRows casts every child's params to
        // MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
