/*
 * Draws the image as usual, then writes its content description centred along the bottom edge:
 * first a white stroked copy, then the dark fill over it, giving an outline. A null or empty
 * description leaves only the image.
 */
package com.selvenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/** 只有图片的按钮：在图片下方写出它的contentDescription（替身图片是纯色块，看不出是什么按钮）；深色字加白色描边，深浅背景上都看得清 */
public class WordImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        paint.setColor(0xFF333333);
        // The outline copies the text size and centring, so both passes line up exactly.
        outline.set(paint);
        outline.setColor(0xFFFFFFFF);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null && word.length() > 0) {
            // The baseline is lifted by the descent and the stroke width, so descenders and the
            // outline stay inside the view.
            float y = getHeight() - paint.descent() - outline.getStrokeWidth();
            canvas.drawText(word.toString(), getWidth() / 2f, y, outline);
            canvas.drawText(word.toString(), getWidth() / 2f, y, paint);
        }
    }
}
