/*
 * One row of a flow layout. addView collects children and tracks the tallest, then layoutChildren
 * places them horizontally at a given top using right, centre or left alignment. Children must be
 * measured before both calls, since each reads measured sizes.
 */
package ad.view.layout;

import android.view.View;

import android.util.Log;


import java.util.ArrayList;
import java.util.List;

/**
 * 排布的行相关数据
 */
public class FlowLayoutLine {

    public int maxHeight;
    public final List<View> views = new ArrayList<>();
    /**
     * Width held back from the row; right and centre alignment subtract it, and left alignment
     * ignores it.
     */
    public int reservedWidth = 0;

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setReservedWidth(int reservedWidth) {
        this.reservedWidth = reservedWidth;
    }

    /**
     * 布局
     *
     * @param lineMode        对齐模式 -1-右对齐，0-居中对齐，1-左对齐
     * @param extraOffset     右对齐时额外的左侧偏移
     * @param top             子view的顶部位置
     * @param actualWidth     实际可使用的宽度
     * @param widthSpaceValue 子view的间距
     */
    public void layoutChildren(int lineMode, int extraOffset, int startOffset, int top, int actualWidth, int widthSpaceValue) {
        // An empty row lays out nothing.
        if (views == null || views.isEmpty()) {
            return;
        }
        if (lineMode == -1) {
            //右对齐
            int left = startOffset + actualWidth - reservedWidth + extraOffset + widthSpaceValue;
            for (int i = views.size() - 1; i >= 0; i--) {
                views.get(i).layout(left, top, left + views.get(i).getMeasuredWidth(), top + views.get(i).getMeasuredHeight());
                left = left + views.get(i).getMeasuredWidth() + widthSpaceValue;
            }
        } else if (lineMode == 0) {
            //居中
            //每个view左侧的间隔
            int centerStartLeft = (actualWidth + (views.size() - 1) * widthSpaceValue - reservedWidth) / (views.size() + 1);
            int leftCenter = startOffset + centerStartLeft;
            for (View view : views) {
                view.layout(leftCenter, top, leftCenter + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                leftCenter = leftCenter + view.getMeasuredWidth() + centerStartLeft;
            }
        } else if (lineMode == 1) {
            //左对齐
            int left = startOffset;
            for (View view : views) {
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                left = left + view.getMeasuredWidth() + widthSpaceValue;
            }
        } else {
            Log.w("FlowLayoutLine", "lineMode error");
        }
    }

    public void addView(View view) {
        views.add(view);
        // maxHeight only grows from 0, so it stays the tallest measured height added so far.
        if (maxHeight < view.getMeasuredHeight()) {
            maxHeight = view.getMeasuredHeight();
        }

    }

}
