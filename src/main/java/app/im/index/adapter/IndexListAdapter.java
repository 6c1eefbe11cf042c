/*
 * Shows twenty rows from the index list item layout, each holding an avatar, name, last message,
 * date and count view cached in an IndexViewHolder on the view's tag. Each bind writes the row
 * position into the count view and loads the default avatar through Universal Image Loader, so the
 * count is the only text that changes from row to row.
 */
package app.im.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.imageview.roundedimageview.RoundedImageView;

import app.animation.BaseViewAnimator;
import app.helper.AvatarDefaults;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IndexListAdapter extends BaseAdapter{
	public Context context;
public BaseViewAnimator listener;
	public IndexListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A constant twenty rows, positions 0 to 19.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		IndexViewHolder holder;
		if(v == null){
			holder = new IndexViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.im_index_list_item, null);
			holder.icon = (RoundedImageView) v.findViewById(R.id.im_item_icon_iv);
			holder.name = (TextView) v.findViewById(R.id.im_item_name_tv);
			holder.lastMsg = (TextView) v.findViewById(R.id.im_item_lastmsg_tv);
			holder.date = (TextView) v.findViewById(R.id.im_item_date_tv);
			holder.count = (TextView) v.findViewById(R.id.im_item_count);
			v.setTag(holder);
		}else{
			holder = (IndexViewHolder) v.getTag();
		}
		
		// The count label shows the row position as text; position 7 shows "7". It is written on
		// every bind, so a recycled row never keeps its old number.
		holder.count.setText(position+"");
		// No display options are passed, so the loader's defaults apply to the rounded image view.
		ImageLoader.getInstance().displayImage(AvatarDefaults.getDefaultAvatar(), holder.icon);
		return v;
	}
	
	public class IndexViewHolder{
		public RoundedImageView icon;
		public TextView name;
		public TextView lastMsg;
		public TextView date;
		public TextView count;
	}
}
