/*
 * Fits an image into its ImageView and lets the user zoom and pan it. baseMatrix holds the
 * fit-to-view transform, zoomMatrix holds the user's zoom and pan on top of it, and apply()
 * combines them, clamps the result and sets it on the view. onTouch feeds each event to the scale
 * detector and then to the gesture detector, whose callbacks edit zoomMatrix. While the image is
 * at fitted size, scrolls and flings go to the outside listeners instead. update() must rerun
 * whenever the drawable or the view size changes, which PhotoView and onLayoutChange arrange.
 */
package com.priratec.letukoo.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.priratec.letukoo.interfaces.IScrollListener;

/**
 * PhotoView的缩放：图片适应控件，双指、双击缩放（不超过最大倍数），放大后拖动；
 * 单击、快速滑动、长按及原始大小时的拖动交给监听
 */
public class PhotoViewHelper implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final ImageView view;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale, so reading the matrix allocates nothing.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    /**
     * Upper zoom limit relative to the fitted size: a pinch clamps to [1, maxScale], and a double
     * tap uses min(2, maxScale).
     */
    float maxScale = 3f;
    OnViewTapListener tapListener;
    OnSingleFlingListener flingListener;
    IScrollListener scrollListener;
    View.OnLongClickListener longClickListener;

    PhotoViewHelper(ImageView imageView) {
        view = imageView;
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (scrollListener != null) {
                    scrollListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // During a pinch the scale detector owns the movement, so scrolling is ignored
                // rather than panning and zooming at once.
                if (scaler.isInProgress()) {
                    return false;
                }
                if (getScale() > 1f) {
                    // dx and dy are previous minus current position, so they are negated to move
                    // the image with the finger; apply() then clamps the result.
                    zoomMatrix.postTranslate(-dx, -dy);
                    apply();
                } else if (scrollListener != null) {
                    scrollListener.onScroll(e1, e2, dx, dy);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Flings are passed on only at fitted size; when zoomed in, nothing handles them.
                return getScale() <= 1f && flingListener != null && flingListener.onFling(e1, e2, vx, vy);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(view, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: a zoomed image returns to fitted size, otherwise it zooms
                // around the tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    float s = Math.min(2f, maxScale);
                    zoomMatrix.postScale(s, s, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(view);
                }
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The new total scale is clamped to [1, maxScale] and divided by the current scale
                // to get the factor to post; e.g. scale 2.8, maxScale 3 and a detector factor of
                // 1.2 give min(3, 3.36) = 3, so f = 3 / 2.8 ≈ 1.07.
                float f = Math.max(1f, Math.min(maxScale, scale * detector.getScaleFactor())) / scale;
                zoomMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        // Only the x scale is read, which is the zoom as long as zoomMatrix holds only uniform
        // scales and translations.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector runs first so that isInProgress is current when the gesture callbacks
        // check it.
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (v.getParent() != null) {
            // 放大时拖动的是图片，不是外层ViewPager
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits; a pure move keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /** 图片按原始大小适应控件 */
    void update() {
        Drawable d = view.getDrawable();
        // Before layout the width is 0, and a drawable without an intrinsic size cannot be mapped,
        // so the fit waits for a later call.
        if (d == null || view.getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        // A refit discards the user's zoom and pan.
        zoomMatrix.reset();
        apply();
    }

    /** 图片不移出控件（小于控件时居中）并显示 */
    private void apply() {
        Drawable d = view.getDrawable();
        if (d == null) {
            return;
        }
        // The drawable's bounds are mapped through base and then zoom to find where the image
        // lands in the view.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(r);
        // The correction is written into zoomMatrix itself, so the next gesture starts from the
        // clamped position, and drawMatrix is rebuilt afterwards.
        zoomMatrix.postTranslate(fix(r.left, r.right, view.getWidth()), fix(r.top, r.bottom, view.getHeight()));
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        view.setImageMatrix(drawMatrix);
    }

    private static float fix(float start, float end, float size) {
        if (end - start <= size) {
            // If the image fits, it is centred; e.g. start 10, end 90, size 200 gives (200 - 80) /
            // 2 - 10 = 50, so it moves to 60..140.
            return (size - (end - start)) / 2 - start;
        }
        // If the image is larger than the view, a gap at either edge is pulled back, otherwise it
        // is left alone; e.g. start 20, end 500, size 300 gives -20.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
