/*
 * Wraps an android.widget.Scroller so fling animations are driven the same way on every API level,
 * with only the current-velocity query varying by version. The create factory returns the API 14
 * subclass when the platform allows it, and that subclass reads velocity through ScrollerHelper;
 * all other calls pass straight to the shared scroller field.
 */
package com.priratec.letukoo.view.staggeredGridView;

import android.content.Context;
import android.os.Build;
import android.widget.Scroller;

class ScrollerCompat {
    Scroller scroller;

    ScrollerCompat(Context context) {
        scroller = new Scroller(context);
    }

    public static ScrollerCompat create(Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            return new ScrollerCompatApi14(context);
        }

        return new ScrollerCompat(context);
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX,
                      int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    /**
     * Below API 14 no velocity is reported, so callers of this base version always get 0.
     */
    public float getCurrVelocity() {
        return 0;
    }

    static class ScrollerCompatApi14 extends ScrollerCompat {

        public ScrollerCompatApi14(Context context) {
            super(context);
        }

        @Override
        public float getCurrVelocity() {
            return ScrollerHelper.getCurrVelocity(scroller);
        }
    }
}
