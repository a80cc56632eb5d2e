/*
 * Splits clicks into single and double by the time since the previous click on the same view.
 */
package com.selvenor.interfaces;

import android.view.View;

/**
 * 单击与双击：每次点击都调 onSingleClick；同一个 View 在短时间内再次点击（双击）时再调 onDoubleClick
 */
public abstract class BaseClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME = 300;
    private View lastView;
    private long lastTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        boolean doubleClick = v == lastView && now - lastTime < DOUBLE_CLICK_TIME;
        lastView = v;
        // Zeroing the time after a double click makes a third quick click start a new pair: clicks
        // at 0, 200 and 350 ms give one double click, not two.
        lastTime = doubleClick ? 0 : now;
        onSingleClick(v);
        if (doubleClick) {
            onDoubleClick(v);
        }
    }

    /** 单击 */
    public abstract void onSingleClick(View v);

    /** 双击 */
    public abstract void onDoubleClick(View v);
}
