/*
 * Adds pinch-zoom, drag and tap handling to an ImageView by composing two matrices: baseMatrix
 * fits the drawable centred in the padded view, and suppMatrix holds the user's zoom and pan on
 * top of it. Touches feed a ScaleGestureDetector and a GestureDetector; each gesture edits
 * suppMatrix and then calls apply, which clamps the image edges and pushes base × supp to the
 * view. update refits the image and drops the zoom; it runs when the view's size changes and when
 * PhotoView sets a new drawable.
 */
package com.bratelio.user.ui.views.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan of an ImageView: base matrix = image fitted to the centre, times the user's scale
 * and offset (1x to 3x, edges kept inside the view).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Upper bound on suppMatrix's scale. The lower bound is 1, so the image is never shown smaller
     * than its fitted size.
     */
    private static final float MAX_SCALE = 3f;

    /**
     * x, y: where the tap fell, as fractions of the shown image (of the view when empty).
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so that no array is allocated on each scale step.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps this step's factor so that scale × factor stays within 1..MAX_SCALE. At
                // scale 2.5, a pinch factor of 1.5 becomes min(1.5, 3/2.5 = 1.2) = 1.2, reaching
                // 3. At scale 1.2, a factor of 0.5 becomes max(1/1.2 ≈ 0.83, 0.5) ≈ 0.83, reaching
                // 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the old position minus the new one, hence the negation.
                // apply then pulls the image back if the drag moved an edge inside the view.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect == null || rect.isEmpty()) {
                        // With no drawable or an empty displayed rect, the fractions are taken
                        // over the whole view, which also keeps the division away from a zero
                        // width.
                        rect = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
                    }
                    // For example, with rect left 100, width 400 and a tap at x 300, x becomes
                    // 0.5. Taps outside the image give values below 0 or above 1.
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag.
        if (v.getParent() != null) {
            // Interception is also blocked while two or more fingers are down, so a pinch that
            // starts at 1x stays with this view.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the whole event stream coming from DOWN onward, which both
        // detectors need to recognise gestures.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of width or height triggers a refit; a layout that merely moves the view
        // keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /**
     * Fits the current drawable again and drops the zoom.
     */
    void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // If the view is not laid out yet or the drawable has no intrinsic size, baseMatrix stays
        // the identity; the next size change calls update again.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // The scale is read from suppMatrix alone, so 1 means the fitted size however much
        // baseMatrix scaled. Zoom is only ever applied uniformly, so the X scale is enough.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // drawMatrix is used as scratch here; apply rebuilds it after correcting suppMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the image edges inside the view (centred where it is smaller) and shows the result.
     */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // The per-axis corrections from offset are folded into suppMatrix, so the clamp
            // persists into the next gesture.
            suppMatrix.postTranslate(offset(rect.left, rect.right, width), offset(rect.top, rect.bottom, height));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        // With no drawable, only the base matrix is shown.
        imageView.setImageMatrix(rect == null ? baseMatrix : drawMatrix);
    }

    private static float offset(float start, float end, int size) {
        // The image fits on this axis, so it is centred. For example, start 10, end 210 and size
        // 400 give (400 − 200)/2 − 10 = 90, moving the start to 100.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // The image is larger than the view but leaves a gap at the start; a start of 30 gives
        // −30, pulling the edge to 0.
        if (start > 0) {
            return -start;
        }
        // The image leaves a gap at the end; an end of 350 with size 400 gives +50.
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
