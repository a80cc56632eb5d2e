/*
 * An ImageView that hands all touch handling and image placement to a PhotoViewHelper. The setters
 * here only store limits and listeners on that helper, and each new drawable makes the helper
 * refit the image.
 */
package com.priratec.letukoo.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.priratec.letukoo.interfaces.IScrollListener;

/** 可双指、双击缩放的ImageView（见PhotoViewHelper） */
public class PhotoView extends AppCompatImageView {
    private final PhotoViewHelper helper;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper places the image through setImageMatrix, which ImageView only applies in
        // MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        helper = new PhotoViewHelper(this);
        helper.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable for a src attribute before helper is
        // assigned, hence the null check.
        if (helper != null) {
            helper.update();
        }
    }

    public void setMaximumScale(float maximumScale) {
        helper.maxScale = maximumScale;
    }

    public void setOnViewTapListener(PhotoViewHelper.OnViewTapListener listener) {
        helper.tapListener = listener;
    }

    public void setOnSingleFlingListener(PhotoViewHelper.OnSingleFlingListener listener) {
        helper.flingListener = listener;
    }

    public void setScrollListener(IScrollListener listener) {
        helper.scrollListener = listener;
    }

    /** 长按由缩放手势传递 */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // super is not called, so the view's own long-click handling stays unset; the helper calls
        // this listener from its long-press gesture instead.
        helper.longClickListener = listener;
    }
}
