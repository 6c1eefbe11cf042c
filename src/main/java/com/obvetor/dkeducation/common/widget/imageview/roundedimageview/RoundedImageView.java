/*
 * Clips each draw to a rectangle whose corner radius is an eighth of the shorter side, so a 200 x
 * 160 view gets 20 px corners.
 */
package com.obvetor.dkeducation.common.widget.imageview.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView with rounded corners. */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 8f;
        // Rebuilt on each draw so the clip follows size changes.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
