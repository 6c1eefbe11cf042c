/*
 * Draws a single-line, centered text button whose background is a RoundDrawable built from styled
 * attributes: corner radius or circle mode, stroke and dash settings, and a background color list.
 * When the background color has no states, the constructor derives a pressed shade by scaling HSV
 * brightness and installs a two-entry ColorStateList. The drawable then swaps its fill color
 * itself in onStateChange, and redoes a circle's radius in onBoundsChange. toGrayscale is a
 * standalone helper that nothing here calls.
 */
package com.obvetor.dkeducation.common.widget.button;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obvetor.dkeducation.R;

public final class RoundButton extends TextView {

    public RoundButton(Context context) {
        this(context, null);
    }
    /**
     * 把彩色色值转为灰度色值
     * @param colorValue int值色值
     * @return int值色值
     */
    public int toGrayscale(int colorValue)
    {
        //通过ARGB获取红绿蓝的值
        int redColor = (colorValue & 0xff0000) >> 16;
        int greenColor = (colorValue & 0x00ff00) >> 8;
        int blueColor = (colorValue & 0x0000ff) >> 0;
        //通过公式计算获取灰色值
        int grayValue = Math.round(0.299F * redColor + 0.587F * greenColor + 0.114F * blueColor);
        //组装灰色值，不透明
        return Color.argb(255, grayValue, grayValue, grayValue);
    }
    /**
     * 更改色值的明度
     * @param color int色值
     * @param brightness 明度值
     * @return int值色值
     */
    public int adjustBrightness(int color, float brightness)
    {
        // A zero top byte means a fully transparent color, which dimming could not make visible,
        // so it is replaced by a fixed constant with a nonzero alpha before the brightness is
        // scaled.
        if (color >> 24 == 0) {
            color = 0x22808080;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only V changes, so hue and saturation stay the same; with the default factor 0.9, a V of
        // 1.0 becomes 0.9.
        hsv[2] *= brightness;
        return Color.HSVToColor(color >> 24, hsv);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public RoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //注意使用TypedArray获取属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        float maskColorFactor = ta.getFloat(1, 0.9f);
        // getLayoutDimension returns -1 for match_parent, and -1 is what selects circle mode
        // below.
        int cornerRadius = ta.getLayoutDimension(0, 0);
        ColorStateList backColor = ta.getColorStateList(2);
        int strokeColor = ta.getColor(3, 0);
        int strokeSize = ta.getDimensionPixelSize(6, 0);
        int strokeFrontSize = ta.getDimensionPixelSize(5, 0);
        int strokeGapSize = ta.getDimensionPixelSize(4, 0);
        // Every attribute must be read before recycle, because the TypedArray cannot be used
        // afterwards.
        ta.recycle();
        //设置字符为单行
        setSingleLine(true);
        //设置字符居中
        setGravity(Gravity.CENTER);

        RoundDrawable drawable = new RoundDrawable(cornerRadius == -1);
        // In circle mode the radius starts at 0 and is set once bounds are known.
        drawable.setCornerRadius(cornerRadius == -1 ? 0 : cornerRadius);
        drawable.setStroke(strokeSize, strokeColor, strokeFrontSize, strokeGapSize);

        if (backColor == null) {
            backColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (backColor.isStateful()) {
            drawable.setStateColors(backColor);
        } else {
            // A factor at or near zero turns off the pressed shade, leaving a single flat color.
            if (maskColorFactor > 0.0001f) {
                //如果遮罩的亮度因子大于0，计算按下时的颜色
                drawable.setStateColors(createPressedColor(backColor.getDefaultColor(), maskColorFactor));
            } else {
                drawable.setColor(backColor.getDefaultColor());
            }
        }
        setBackground(drawable);
    }

    /**
     * 创建按下时的颜色
     * @param color
     *            原始颜色
     * @param factor
     *            亮度因子
     * @return 新的色彩
     */
    public ColorStateList createPressedColor(int color, float factor) {
        int pressed=adjustBrightness(color,factor);
        // The first spec that matches wins and an empty spec matches every state, so the pressed
        // entry must come before the default one.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        },new int[]{pressed,color});
    }

    public static class RoundDrawable extends GradientDrawable {

        /**
         * Set only through the constructor; when true, the corner radius is recomputed on every
         * bounds change.
         */
        public boolean circular = false;
        public ColorStateList stateColors;
        public int currentColor;

        public RoundDrawable(boolean circular) {
            this.circular = circular;
        }

        public void setStateColors(ColorStateList states) {
            stateColors = states;
            setColor(stateColors.getDefaultColor());
        }

        @Override
        public boolean isStateful() {
            // Reporting stateful when the color list has states is what makes the view pass state
            // changes to onStateChange.
            return super.isStateful() || (stateColors != null && stateColors.isStateful());
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            //如果是圆角情况下,防止长宽不等情况下圆角失真的问题
            if (circular) {
                RectF r = new RectF(getBounds());
                //半径适配短边的一半 就成了圆形
                float radius = r.height() > r.width() ? r.width() : r.height();
                setCornerRadius(radius / 2);
            }
        }

        @Override
        public boolean onStateChange(int[] stateSet) {
            if (stateColors != null) {
                // States matched by no spec resolve to 0; returning true only when the color
                // changes avoids needless redraws.
                int newColor=stateColors.getColorForState(stateSet, 0);
                if(currentColor!=newColor){
                    setColor(newColor);
                    return  true;
                }
            }
            return false;
        }

        @Override
        public void setColor(int argb) {
            this.currentColor = argb;
            super.setColor(currentColor);
        }

    }
}
