/*
 * Displays one page of emoticons as a 7-column GridView whose cells are resized to split the
 * measured area evenly into 7 columns by 4 rows. onMeasure stores the measured width and height,
 * and getView later reads them to size each cell. setEmoticons swaps in the text and name lists
 * and installs a new adapter. Each cell's icon comes from its name: a PNG under "smiley/" for
 * ordinary names, a delete drawable for "del", and nothing set for an empty name.
 */
package com.obvetor.dkeducation.common.widget.emcicolayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.ui.widget.emoji.EmojiManager;

import com.obvetor.dkeducation.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionGrid extends GridView {
    public static String TAG=EmotionGrid.class.getSimpleName();

    public int columns = 7;
    public int rows = 4;
    public EmotionAdapter adapter;
    public List<String> texts = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public Context context;
    /**
     * Holds the size from the most recent measure pass; it stays 0 until the first onMeasure.
     */
    public int measuredHeight;
    public int measuredWidth;
    public EmotionGrid(Context context) {
        super(context);
        this.context = context;
        initColumns();
    }

    public EmotionGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initColumns();
    }

    public EmotionGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initColumns();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are taken from the measure specs before the superclass measures, so getView
        // sees the space offered to the grid.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initColumns() {
        setNumColumns(columns);
    }
    public void setEmoticons(List<String> texts, List<String> names) {
        this.texts = texts;
        this.names = names;
        // A new adapter is built on every call, and it reads the texts and names fields directly.
        adapter = new EmotionAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public class ViewHolder{
        public ImageView icon;
    }
    public class EmotionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count follows the texts list, so names must be at least as long for getView's
            // lookups to succeed.
            return texts.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder holder;
            // Recycled views keep their ViewHolder in the tag, which avoids inflating the layout
            // again and calling findViewById again.
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(EmotionGrid.this.context).inflate(R.layout.emoticon_grid_item, null, false);
                holder.icon = (ImageView) view.findViewById(R.id.emoticon_icon);

                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            String name = names.get(i);
            if(!"".equals(name) && !"del".equals(name)){
                // Ordinary names map to "smiley/<name>.png", which is loaded through EmojiManager.
                String filename = "smiley/" + name + ".png";
                Bitmap bmp = EmojiManager.loadBitmap(context, filename);
                holder.icon.setImageBitmap(bmp);
            }else if("del".equals(name)){
                holder.icon.setImageResource(R.drawable.selector_emoticon_delete);
            }
            // Each cell gets an equal share of the grid: a 700×400 area gives cells of 100×100.
            view.setLayoutParams(new AbsListView.LayoutParams(measuredWidth/columns, measuredHeight/rows));
            return view;
        }
    }

}
