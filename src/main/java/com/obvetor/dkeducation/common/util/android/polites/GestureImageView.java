/*
 * Zooms the image with a pinch. The scale detector reports each step's factor, the new total scale
 * is clamped to 1–4, and the matrix is multiplied by only the change, so it stays at the clamped
 * total.
 */
package com.obvetor.dkeducation.common.util.android.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with a pinch, between 1x and 4x, around the fingers. */
public class GestureImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                // Scaling by next/scale keeps the matrix at the total: at 3.5 with a factor of
                // 1.5, next is min(4, 5.25) = 4, and the step is 4/3.5 ≈ 1.14.
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps every event of the gesture coming to this view.
        return true;
    }
}
