/*
 * Stacks an EmoticoViewPager above a row of page dots and passes its emoticon and delete events on
 * to a LayoutEmoticoListener. Everything is built in init: the pager is added first and given all
 * remaining height by weight, then the dot row is added below it. The layout listens to page
 * changes so that the highlighted dot follows the selected page. Selection events are forwarded
 * only while a listener is set.
 */
package com.obvetor.dkeducation.common.widget.emcicolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvetor.dkeducation.R;

public class EmcicoLayout extends LinearLayout implements EmoticoViewPager.EmoticoSelectedListener, ViewPager.OnPageChangeListener {
    public Context context;
    public EmoticoViewPager viewPager;
    public LinearLayout indicatorLayout;
    public ImageView[] indicators;
    /**
     * The page whose dot is currently highlighted; setSelectedIndicator reads it to clear the old
     * dot, so it must always be a valid index into indicators.
     */
    public int currentIndex = 0;


    public LayoutEmoticoListener listener;
    public EmcicoLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EmcicoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EmcicoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        initViewPager();
        initIndicators();
        // At startup both the old and the new index are 0, so dot 0 simply ends up selected.
        setSelectedIndicator(currentIndex);
    }

    private void initViewPager() {
        viewPager = new EmoticoViewPager(context);
        // A height of 0 with weight 1 makes the pager take whatever height is left after the dot
        // row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight=1;
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnEmoticoSelectedListener(this);
        addView(viewPager, params);
    }

    private void initIndicators() {
        indicatorLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params =   new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin=dpToPx(context,10);
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout,params);
        // The dot count is fixed at four, no matter how many pages the pager holds.
        indicators = createIndicators(4);
    }

    private ImageView[] createIndicators(int count) {
        ImageView[] indicators = new ImageView[count];

        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(context);
            // Each dot is a 5dp square with 5dp margins on each side.
            LayoutParams params = new LayoutParams(dpToPx(context,5), dpToPx(context,5));
            params.leftMargin = dpToPx(context,5);
            params.rightMargin = dpToPx(context,5);
            indicator.setImageResource(R.drawable.chat_point_unselect);
            indicator.setLayoutParams(params);

            indicators[i] = indicator;
            indicatorLayout.addView(indicator);
        }


        return indicators;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the highlighted dot in step with the page the pager lands on.
        setSelectedIndicator(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onEmoticoSelected(String emoticoText) {
        // With no listener set, selections are silently dropped.
        if (listener!=null){
            listener.onLayoutEmoticoSelected(emoticoText);
        }
    }

    @Override
    public void onEmoticoDelete() {
        if (listener!=null){
            listener.onLayoutEmoticoDelete();
        }
    }

    public void setOnLayoutEmoticoSelectedListener(LayoutEmoticoListener listener){
        this.listener=listener;
    }

    private void setSelectedIndicator(int index) {
        ImageView selectedIndicator = indicators[index];
        // The previous dot is reset before the new one is marked; when index equals currentIndex
        // the dot just ends up selected.
        indicators[currentIndex].setImageResource(R.drawable.chat_point_unselect);
        selectedIndicator.setImageResource(R.drawable.chat_point_select);
        currentIndex = index;
    }
    public int dpToPx(Context context, int dp) {
        // The +0.5 rounds to the nearest pixel: 5dp at a density of 2.75 is 13.75, plus 0.5,
        // truncated to 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public interface LayoutEmoticoListener{
        void onLayoutEmoticoSelected(String emoticoText);
        void onLayoutEmoticoDelete();
    }

}
