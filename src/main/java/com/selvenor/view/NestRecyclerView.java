/*
 * Decides, per gesture, whether the parent may take touches. On down it blocks the parent, and
 * once a move from the down point is more horizontal than vertical, it lets the parent intercept
 * again.
 */
package com.selvenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** 嵌套在滚动布局中的RecyclerView：纵向滑动自己处理，横向交给父控件（如ViewPager） */
public class NestRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public NestRecyclerView(Context context) {
        super(context);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            // The block must be set on down, before the parent can claim the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // This view's own interception is left to RecyclerView; only the parent's permission
        // changes here.
        return super.onInterceptTouchEvent(e);
    }
}
