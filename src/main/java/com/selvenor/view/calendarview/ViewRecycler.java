/*
 * Keeps views in a FIFO queue; getRecycledView returns the oldest one, or null if none.
 */
package com.selvenor.view.calendarview;

import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 视图回收类
 *
 */
public class ViewRecycler {
    private final Queue<View> views = new LinkedList<>();

    public View getRecycledView() {
        return views.poll();
    }
}
