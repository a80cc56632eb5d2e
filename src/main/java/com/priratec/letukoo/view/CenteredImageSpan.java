/*
 * Draws an inline image span centred on the vertical midpoint of the text line instead of on the
 * baseline. The drawable's own bounds give its height, and the line's font metrics give the text
 * centre.
 */
package com.priratec.letukoo.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/** 在文字行内居中显示的ImageSpan（不贴基线） */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The font ascent is negative. The first term finds the text's vertical centre, and the
        // second moves up by half the image height. For example, with y=100, ascent=-40,
        // descent=10 and an image 20 high, the centre is 100-15=85, so transY=75 and the image
        // covers 75..95.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        // Save and restore wrap the translation so it does not shift whatever the canvas draws
        // after this span.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
