package com.obvetor.dkeducation.common.widget.keylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.keyboard.KeyboardUtil;

/** The panel under the chat input, as tall as the soft keyboard it replaces. */
public class PanelLayout extends FrameLayout {
    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(KeyboardUtil.getPanelHeight(getContext()), MeasureSpec.EXACTLY));
    }
}
