/*
 * ViewPager whose swipe paging can be switched off while setCurrentItem still works.
 */
package com.priratec.letukoo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** 可禁止滑动的ViewPager（setScroll(false)后只能setCurrentItem切换） */
public class NoSlideViewPager extends ViewPager {
    private boolean scroll = true;

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scroll is false, the short-circuit skips super entirely, so touches are never taken
        // from children.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled also means the pager does not consume the touch, so it
        // goes back to the parent.
        return scroll && super.onTouchEvent(ev);
    }
}
