package com.priratec.letukoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Icon with a count under it (like, comment, share, collect buttons). */
public class ImgWithTextButton extends AppCompatTextView {

    public ImgWithTextButton(Context context) {
        this(context, null);
    }

    public ImgWithTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Shows the count, 1.2w style from ten thousand on, nothing for 0. */
    public void setNum(int num) {
        if (num <= 0) {
            setText("");
        } else if (num < 10000) {
            setText(String.valueOf(num));
        } else {
            setText(String.format("%.1fw", num / 10000f));
        }
    }

    public void setDrawableTopRes(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
