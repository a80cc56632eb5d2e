/*
 * Receives a touch-down event, then scroll events with the two motion events and two float
 * distances.
 */
package com.priratec.letukoo.interfaces;

import android.view.MotionEvent;

public interface IScrollListener {
    void onDown(MotionEvent e);

    void onScroll(MotionEvent e1, MotionEvent e2, float x, float y);
}
