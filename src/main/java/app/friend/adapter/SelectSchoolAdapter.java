/*
 * Lists Friend entries by name with letter headers. A row shows its index letter only when that
 * letter differs from the previous row's letter, so headers come out right only if the list is
 * ordered by first letter. The list given to the constructor is kept by reference, so changes made
 * to it show up after notifyDataSetChanged.
 */
package app.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.Friend;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolAdapter extends BaseAdapter{
	public Context context;
	/**
	 * The constructor replaces this empty list with its argument; a null argument makes getCount
	 * throw.
	 */
	public List<Friend> friends = new ArrayList<Friend>();
	public SelectSchoolAdapter(Context context,List<Friend> friends){
		this.context = context;
		this.friends = friends;
	}
	@Override
	public int getCount() {
		// The row count follows the size of the backing list.
		return friends.size();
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
		SelectSchoolViewHolder holder;
		if(v == null){
			holder = new SelectSchoolViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.selectschool_list_item, null);
			holder.indexTv = (TextView) v.findViewById(R.id.selectschool_index_tv);
			holder.schoolTv = (TextView) v.findViewById(R.id.selectschool_school_tv);
			holder.tickIv = (ImageView) v.findViewById(R.id.selectschool_tick_iv);
			// The tick is hidden once, at inflation, and this class never shows it, so recycled
			// rows keep it hidden.
			holder.tickIv.setVisibility(View.GONE);
			v.setTag(holder);
		}else{
			holder = (SelectSchoolViewHolder) v.getTag();
		}
		// 获取当前的Friend
		Friend fri = friends.get(position);
		// 获取Friend对应的索引字母
		String currentLetter = fri.getFirstLetter();
		// 第一个元素的索引字母与前一个元素的索引比较。
		if (position > 0) {
			// 如果相同则不显示索引
			if (currentLetter.equals(friends.get(position - 1).getFirstLetter())) {
				// Example: first letters A, A, B give headers at positions 0 and 2 only. Every
				// branch sets visibility because a recycled row may still be hiding or showing its
				// header from an earlier position.
				holder.indexTv.setVisibility(View.GONE);
			} else {
				// 初始化索引
				holder.indexTv.setVisibility(View.VISIBLE);
				holder.indexTv.setText(currentLetter);
			}
		} else {// 如果该元素为第一个元素，则直接初始化索引
			holder.indexTv.setVisibility(View.VISIBLE);
			holder.indexTv.setText(currentLetter);
		}
		// The same element as fri, read again for its name.
		Friend friend = friends.get(position);
		holder.schoolTv.setText(friend.getName());
		
		return v;
	}
	public class SelectSchoolViewHolder{
		public TextView indexTv;
		public TextView schoolTv;
		public ImageView tickIv;
	}
}
