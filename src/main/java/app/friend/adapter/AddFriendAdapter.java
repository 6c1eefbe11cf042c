/*
 * Fills a list with ten rows built from the add-friend item layout. getView inflates a row only
 * when no recycled view is offered, caching its two text views in an AddFriendViewHolder stored as
 * the view's tag so later binds can fetch it back with getTag.
 */
package app.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.dkeducation.R;

public class AddFriendAdapter extends BaseAdapter{
	public Context context;
	public AddFriendAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		// The row count is a constant, not tied to any data, so the list shows ten rows.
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
		AddFriendViewHolder holder;
		if(v == null){
			holder = new AddFriendViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.addfriend_list_item, null);
			holder.nameTv = (TextView) v.findViewById(R.id.addfriend_item_name_tv);
			holder.idTv = (TextView) v.findViewById(R.id.addfriend_item_id_tv);
			v.setTag(holder);
		}else{
			holder = (AddFriendViewHolder) v.getTag();
		}
		return v;
	}
	/**
	 * Keeps the looked-up text views of one row so a recycled row needs no second findViewById.
	 */
	public class AddFriendViewHolder{
		public TextView nameTv;
		public TextView idTv;
	}
}
