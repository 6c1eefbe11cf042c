/*
 * Shows ten rows from the new-friend item layout, caching the circular avatar and three text views
 * in a NewFriendViewHolder kept as the view's tag. On each bind the default avatar is handed to
 * Universal Image Loader, which loads it into the row's circular image view.
 */
package app.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.imageview.CircleImageView;

import app.helper.AvatarDefaults;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewFriendAdapter extends BaseAdapter{
	public Context context;
	public NewFriendAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return 10;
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
	public View getView(int position, View v, ViewGroup parent) {
		NewFriendViewHolder holder;
		if(v == null ){
			holder = new NewFriendViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.newfriend_list_item, null);
			holder.iconIv = (CircleImageView) v.findViewById(R.id.newfriend_item_icon_iv);
			holder.nameTv = (TextView) v.findViewById(R.id.newfriend_item_name_tv);
			holder.lastMsgTv = (TextView) v.findViewById(R.id.newfriend_item_lastmsg_tv);
			holder.dateTv = (TextView) v.findViewById(R.id.newfriend_item_date_tv);
			v.setTag(holder);
		}else{
			holder = (NewFriendViewHolder) v.getTag();
		}
		// The avatar is requested on every bind, not only when the row is inflated, so a recycled
		// row is given the avatar again. No options are passed, so the loader's defaults apply.
		ImageLoader.getInstance().displayImage(AvatarDefaults.getDefaultAvatar(), holder.iconIv);
		return v;
	}	
	/**
	 * Holds one row's avatar and text views for reuse across binds.
	 */
	public class NewFriendViewHolder{
		public CircleImageView iconIv;
		public TextView nameTv;
		public TextView lastMsgTv;
		public TextView dateTv;
	}
	
}
