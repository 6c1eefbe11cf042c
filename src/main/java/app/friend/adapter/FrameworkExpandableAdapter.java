/*
 * Drives an expandable list of three groups with five children each, where the group position
 * alone picks the header icon and title and the child label prefix. Group and child rows are
 * inflated once and recycled through their view tags, which hold a GroupViewHolder or
 * ChildViewHolder. Counts are constants and the data methods return null or 0, so no backing data
 * exists. Positions 0, 1 and 2 must stay in step between getGroupView and getChildView.
 */
package app.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.dkeducation.R;

public class FrameworkExpandableAdapter extends BaseExpandableListAdapter {
	public Context context;
	public FrameworkExpandableAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		ChildViewHolder holder;
		if(v == null){
			holder = new ChildViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.framework_list_child_item, null);
			holder.indexLayout = (LinearLayout) v.findViewById(R.id.framework_index_layout);
			holder.nameTv = (TextView) v.findViewById(R.id.framework_group_item_tagname2_tv);
			holder.arrowIv = (ImageView) v.findViewById(R.id.arrow_iv);
			v.setTag(holder);
		}else{
			holder = (ChildViewHolder) v.getTag();
		}
		// Group 2 hides the arrow and the other groups show it; every branch sets the arrow's
		// visibility because a recycled child view keeps whatever state its last row left.
		// Example: child 3 of group 1 reads "同学-3" with the arrow shown.
		if(2 == groupPosition){
			holder.arrowIv.setVisibility(View.GONE);
			holder.nameTv.setText("好友-"+childPosition);
		}else if(1 == groupPosition){
			holder.nameTv.setText( "同学-"+childPosition);
			holder. arrowIv.setVisibility(View.VISIBLE);
		}else{
			holder. nameTv.setText( "老师-"+childPosition);
			holder. arrowIv.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports five children, whatever its position.
		return 5;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Three groups, matching the three position branches in getGroupView and getChildView.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View v, ViewGroup parent) {
		GroupViewHolder holder;
		if(v == null){
			holder = new GroupViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.framework_list_group_item, null);
			holder.line = v.findViewById(R.id.group_line);
			holder.topLayout = (LinearLayout) v.findViewById(R.id.framework_top_layout);
			holder.tagIv = (ImageView) v.findViewById(R.id.framework_group_item_tag_iv);
			holder.tagNameTv = (TextView) v.findViewById(R.id.framework_group_item_tagname_tv);
			v.setTag(holder);
		}else{
			holder = (GroupViewHolder) v.getTag();
		}
		// Group 0 uses the teacher icon, while groups 1 and 2 share the class icon and differ only
		// in title. A position outside 0 to 2 would leave a recycled header showing its previous
		// image and text.
		if(0 == groupPosition){
			holder.tagIv.setImageResource(R.drawable.ico_teacher);
			holder. tagNameTv.setText("学校老师");
		}else
		if(1 == groupPosition){
			holder.tagIv.setImageResource(R.drawable.im_ico_class);
			holder.tagNameTv.setText("同班同学");
		}else if( 2 == groupPosition){
			holder.tagIv.setImageResource(R.drawable.im_ico_class);
			holder.tagNameTv.setText("添加的好友");
		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Every id is 0, so they are reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts clicks.
		return true;
	}
	public class GroupViewHolder{
		public View line;
		public LinearLayout topLayout;
		public ImageView tagIv;
		public TextView tagNameTv;
	}
	public class ChildViewHolder{
		public LinearLayout indexLayout;
		public TextView nameTv;
		public ImageView arrowIv;
	}
}
