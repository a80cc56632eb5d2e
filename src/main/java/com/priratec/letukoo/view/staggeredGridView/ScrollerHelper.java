/*
 * Keeps the API 14 Scroller.getCurrVelocity call apart, reached only from the API 14 scroller
 * subclass.
 */
package com.priratec.letukoo.view.staggeredGridView;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerHelper {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
