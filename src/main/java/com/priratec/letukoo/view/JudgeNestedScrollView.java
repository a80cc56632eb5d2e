/*
 * NestedScrollView that can stop intercepting touches, so an inner list can take the gesture. It
 * also leaves mostly horizontal drags to its children. The down point is stored and compared with
 * each move to decide which way the drag runs.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/** 可关闭滑动的NestedScrollView（setNeedScroll(false)时交给内部列表滑动），不拦截横向滑动 */
public class JudgeNestedScrollView extends NestedScrollView {
    private boolean needScroll = true;
    private float downX;
    private float downY;

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is stored on every gesture, and the event still goes to super so
                // its own drag state starts correctly.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false leaves the move to the child. For example, a move 30 px across
                // and 10 px down counts as horizontal and is not taken. When needScroll is false,
                // every move is passed on.
                if (!needScroll || Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
