/*
 * Draws 27 labels, A to Z and "#", in equal cells down its height, and maps a touch's y to a cell
 * to report that label.
 */
package com.obvetor.dkeducation.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A vertical A-Z bar; touching a letter reports it. */
public class LetterBarView extends View {
    public interface OnLetterSelectListener {
        void onLetterSelect(String letter);
    }

    /**
     * Splitting at every position except the start gives one string per character.
     */
    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("(?!^)");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 0.8 of each cell, so glyphs sized at 0.8 of a cell fit inside
            // it.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a height of 540 gives 20 px cells, and y = 45 gives 45/540*27 = 2.25, truncated
        // to 2, which is "C". Down and move events both report, so a drag repeats the same letter.
        // A y just above the top truncates to 0 and reports "A".
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (i >= 0 && i < LETTERS.length && listener != null
                && event.getAction() != MotionEvent.ACTION_UP) {
            listener.onLetterSelect(LETTERS[i]);
        }
        return true;
    }
}
