/*
 * Turns over-scrolls past an edge from touch into refresh and load-more requests. overScrollBy
 * sees each touch-driven scroll past an edge. A pull at the top asks the listener to refresh and
 * sets a flag that blocks further requests until stopRefresh clears it.
 */
package com.obvetor.dkeducation.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose pull-to-refresh and load-more can be switched on: a pull down past the top
 * asks the listener to refresh, a scroll to the end asks it to load more.
 */
public class MFListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private OnRefreshListener listener;

    public MFListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // While refreshing is set, neither refresh nor load-more is requested, so the caller must
        // call stopRefresh when its refresh ends.
        if (isTouchEvent && listener != null && !refreshing) {
            if (deltaY < 0 && pullRefreshEnable) {
                refreshing = true;
                listener.onRefresh();
            } else if (deltaY > 0 && pullLoadEnable) {
                // Load-more doesn't set the flag, so it can be requested again on each further
                // over-scroll event at the bottom.
                listener.onLoadMore();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
