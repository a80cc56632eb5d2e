/*
 * A calendar day text view that can be flagged as the current day. The flag adds a custom drawable
 * state, so state-list backgrounds or text colours can style that day differently.
 */
package com.selvenor.view.calendarview;

import com.priratec.letukoo.R.attr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class DayView extends AppCompatTextView {

    private boolean current;
    private int[] currentStateSet = {attr.state_current};

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Requests one extra slot so the current state can be merged in without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (current) {
            TextView.mergeDrawableStates(drawableState, currentStateSet);
        }
        return drawableState;
    }

    public void setCurrent(boolean current) {
        // Returning early on an unchanged value avoids needless drawable refreshes.
        if (this.current == current) {
            return;
        }
        this.current = current;
        refreshDrawableState();
    }
}
