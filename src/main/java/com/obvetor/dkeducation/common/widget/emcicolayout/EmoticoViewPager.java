/*
 * Pages emoticon resources across grids of 7 columns by 4 rows, where each page holds 27 emoticons
 * plus a final delete cell. init loads the name and text string arrays and splits both the same
 * way, so that the name and text for a grid cell share the same page and index. The adapter builds
 * one EmotionGrid per page, and each grid's click listener either reports a delete or reports the
 * tapped emoticon text to the EmoticoSelectedListener.
 */
package com.obvetor.dkeducation.common.widget.emcicolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetor.dkeducation.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticoViewPager extends ViewPager {
    public static final String TAG=EmoticoViewPager.class.getSimpleName();
    public String[] smileyNames;
    public String[] smileyTexts;
    public int columns=7;
    public int rows=4;
    public List<List<String>> textPages;
    public List<List<String>> namePages;
    /**
     * Cells per page including the delete cell; the click listener treats index pageSize - 1 (27)
     * as the delete button.
     */
    public int pageSize=28;
    public EmoticoPagerAdapter adapter;
    public EmoticoSelectedListener listener;
    public Context context;
    public EmoticoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EmoticoViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }
    private void init() {
        smileyNames = context.getResources().getStringArray(R.array.default_smiley_names);
        smileyTexts = context.getResources().getStringArray(R.array.default_smiley_texts);
        // Both arrays go through the same pagination, so textPages and namePages keep their pages
        // and indices aligned as long as the resource arrays line up entry by entry.
        textPages = paginate(smileyTexts, rows, columns);
        namePages = paginate(smileyNames, rows, columns);
        adapter=new EmoticoPagerAdapter();
        setAdapter(adapter);
    }
    private List<List<String>> paginate(String[] data, int rows, int columns) {
        List<List<String>> pages = new ArrayList<>();
        int pageSize = rows * columns - 1; //减1是为了加上删除按钮
        // Reuses the local name for the page count, rounded up. 50 entries give 50/27 = 1.85, so
        // 2 pages.
        pageSize = (int) Math.ceil(data.length * 1.0 / pageSize);
        // An empty data array gives 0 pages and so an empty pager.
        Log.w(TAG,"总共："+pageSize+"页，每页："+(rows * columns - 1)+"表情");
        for (int i=0; i<pageSize; i++) {
            List<String> subList = new ArrayList<>();
            for(int j=0; j<rows * columns - 1; j++){
                int index = i * (rows * columns - 1) + j;
                // Slots past the end of the data are padded with empty strings, so every page has
                // exactly 28 entries; with 50 entries, page 1 takes indices 27–49, then four
                // blanks, then "del".
                if (index < data.length){
                    subList.add(data[index]);
                }else{
                    subList.add("");
                }
                // The delete marker is appended right after the 27th slot, which makes it the last
                // entry on the page.
                if(j == rows * columns - 1 - 1 ){
                    subList.add("del");//删除按钮
                }
            }
            pages.add(subList);
        }

        return pages;
    }

    public class PageItemClickListener implements AdapterView.OnItemClickListener{
        public List<String> names;
        public List<String> texts;
        public int position;

        public PageItemClickListener(int position){
            this.position = position;
            // The texts for this page are looked up once, when the page's grid is built.
            this.texts = textPages.get(position);
            this.names = namePages.get(position);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Here position is the grid cell, which hides the field of the same name that holds
            // the page index.
            if(position == pageSize - 1){//删除按钮
                if(listener != null){
                    listener.onEmoticoDelete();
                }
            }else{
                String text = texts.get(position);
                if(!"".equals(text) && text != null){
                    if(listener != null) {
                        listener.onEmoticoSelected(text);//对外提供的接口通知
                        Log.w(TAG, text);
                    }
                }else{
                    // Tapping a padding cell (an empty text) shows a toast instead of notifying
                    // the listener.
                    Toast.makeText(context, "表情出错了", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 表情适配器
     */
    public class EmoticoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return textPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the grid view itself as the page key, so an identity check
            // is enough here.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are dropped rather than cached, and a fresh grid is built when a page comes
            // back into range.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            List<String> texts = textPages.get(position);
            List<String> names = namePages.get(position);

            // Each page gets its own EmotionGrid fed with that page's aligned text and name lists.
            EmotionGrid grid = new EmotionGrid(container.getContext());
            grid.setVerticalScrollBarEnabled(false);
            grid.setEmoticons(texts, names);
            grid.setCacheColorHint(0);
            grid.setSelector(android.R.color.transparent);
            grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            grid.setOnItemClickListener(new PageItemClickListener(position));
            container.addView(grid);
            return grid;
        }
    }


    public void setOnEmoticoSelectedListener(EmoticoViewPager.EmoticoSelectedListener listener){
        this.listener = listener;
    }
    /**
     * 表情选中事件监听器
     */
    public interface EmoticoSelectedListener {
        /**
         * 表情选中时触发
         * @param emoticoText 表情文本
         */
        void onEmoticoSelected(String emoticoText);

        /**
         * 表情删除时触(点击删除按钮)发
         */
        void onEmoticoDelete();
    }

}
