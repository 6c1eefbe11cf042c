/*
 * Supplies a list with a fixed 13 rows built from the chat_info_list_item layout, using a
 * ViewHolder kept in each row's tag to skip repeated view lookups. Rows before the last load one
 * fixed remote image. The last row loads from an app drawable URI and clears its name text. All
 * loads go through the Universal Image Loader singleton, using one options object built in the
 * constructor.
 */
package com.obvetor.dkeducation.module.dkeducation.im.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvetor.dkeducation.R;

public class ChatInfoListAdapter extends BaseAdapter {

    private Context mContext;
    DisplayImageOptions options;

    public ChatInfoListAdapter(Context context){
        mContext = context;
        initOptions();
    }


    @Override
    public int getCount() {
        // With 13 rows, getCount()-1 is 12, so only position 12 takes the last-row branch in
        // getView.
        return 13;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.chat_info_list_item,null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.chat_info_item_icon_iv);
            viewHolder.name = (TextView) view.findViewById(R.id.chat_info_item_name_tv);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        // For example, i = 5 loads the remote image, and i = 12 falls to the else branch.
        if (i!=getCount()-1){
            ImageLoader.getInstance().displayImage("http://f.hiphotos.baidu.com/image/h%3D200/sign=9d661b069dcad1c8cfbbfb274f3e67c4/5bafa40f4bfbfbed064c3d5670f0f736afc31f85.jpg",viewHolder.icon,options);
        }else{
            ImageLoader.getInstance().displayImage("drawable://2131230868", viewHolder.icon, options);
            // Only this row sets the name text in getView.
            viewHolder.name.setText("");
        }

        return view;
    }
    public class ViewHolder {

        ImageView icon;
        TextView name;
    }

    /**
     * The options cache images in memory and on disk, and scale them with EXACTLY_STRETCHED.
     * RGB_565 uses 2 bytes per pixel instead of 4. The view is reset before each load, so a
     * recycled row does not show its previous image while the new one loads.
     */
    private void initOptions() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }
}
