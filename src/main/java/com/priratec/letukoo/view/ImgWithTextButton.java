/*
 * Text view with an icon above a centred count, used for action buttons. setNum formats the count,
 * and setDrawableTopRes sets the icon.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** 图标下带数量的按钮（点赞、评论、分享、收藏） */
public class ImgWithTextButton extends AppCompatTextView {

    public ImgWithTextButton(Context context) {
        this(context, null);
    }

    public ImgWithTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** 显示数量，过万显示为1.2w，0不显示 */
    public void setNum(int num) {
        // A negative count is treated like zero and shows no text.
        if (num <= 0) {
            setText("");
        } else if (num < 10000) {
            setText(String.valueOf(num));
        } else {
            // Counts of 10000 and above are divided by 10000 and shown with one decimal; 12345
            // becomes "1.2w", and 99999 rounds to "10.0w".
            setText(String.format("%.1fw", num / 10000f));
        }
    }

    public void setDrawableTopRes(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
