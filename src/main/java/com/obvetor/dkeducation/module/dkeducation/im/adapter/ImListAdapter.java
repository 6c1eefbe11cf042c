/*
 * Supplies a list with a fixed 20 rows built from the im_index_list_item layout, whatever data
 * exists. Each row's child views are looked up once and kept in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups. On each bind the count field shows the row position and
 * the avatar is loaded through Glide from JIADATA.getpic(). getItem returns null and every id is
 * 0, so callers cannot get row data back through this adapter.
 */
package com.obvetor.dkeducation.module.dkeducation.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.animation.RcvBaseAnimation;
import com.obvetor.dkeducation.common.util.android.JIADATA;
import com.obvetor.dkeducation.common.util.android.image.glide.GlideImageDisplayer;
import com.obvetor.dkeducation.common.widget.imageview.roundedimageview.RoundedImageView;

public class ImListAdapter extends BaseAdapter {

    private Context mContext;
    protected RcvBaseAnimation mAnimation;


    public ImListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count is constant, so the list always asks for positions 0 to 19.
        return 20;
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
        // A new row is inflated only when the list hands in no recycled view. A recycled view must
        // carry a ViewHolder tag, and only views made in this branch have one.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.im_index_list_item, null);
            viewHolder.icon_iv = (RoundedImageView) view.findViewById(R.id.im_item_icon_iv);
            viewHolder.name_tv = (TextView) view.findViewById(R.id.im_item_name_tv);
            viewHolder.lastmsg_tv = (TextView) view.findViewById(R.id.im_item_lastmsg_tv);
            viewHolder.date_tv = (TextView) view.findViewById(R.id.im_item_date_tv);
            viewHolder.count = (TextView) view.findViewById(R.id.im_item_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The count badge shows the zero-based position as text; for example, the fifth row shows
        // "4".
        viewHolder.count.setText(i + "");

        // The avatar request is issued on every bind, recycled or not, so a reused row gets a
        // fresh load for its new position.
        GlideImageDisplayer.getInstance().display(mContext, viewHolder.icon_iv, JIADATA.getpic());


        return view;
    }


    public class ViewHolder {
        RoundedImageView icon_iv;
        TextView name_tv;
        TextView lastmsg_tv;
        TextView date_tv;
        TextView count;

    }
}
