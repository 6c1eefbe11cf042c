package com.obvetor.dkeducation.common.widget.keylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.keyboard.KeyboardUtil;

/**
 * The chat screen's root: when it shrinks by more than a quarter of its height the soft keyboard
 * is showing (its height is saved for the panels), and when it grows back it is hidden.
 */
public class CustomRootLayout extends LinearLayout {
    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    private OnKeyboardShowingListener listener;
    private boolean keyboardShowing;

    public CustomRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowingListener(OnKeyboardShowingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || Math.abs(oldh - h) < oldh / 4) return;
        boolean showing = h < oldh;
        if (showing) KeyboardUtil.saveKeyboardHeight(getContext(), oldh - h);
        if (showing != keyboardShowing && listener != null) {
            keyboardShowing = showing;
            listener.onKeyboardShowing(showing);
        }
    }
}
