/*
 * Shows the organization tree as an expandable list with every group open at the start, plus a
 * new-friends header row, a blank footer and an add-friend button. onCreate runs initUI, initData
 * and initEvent in order. The header and footer are attached in initUI before the adapter is set,
 * and the groups are expanded right after. Group taps are consumed so groups stay open, and a
 * child tap opens the class member list.
 */
package com.obvetor.dkeducation.module.dkeducation.im.organization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.IntentNavigator;
import app.helper.DensityUtils;
import app.base.Initializable;
import app.friend.adapter.FrameworkExpandableAdapter;

public class FrameworkActivity extends AbsBaseActivity implements Initializable, View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{

	
	public ExpandableListView groupList;
	public FrameworkExpandableAdapter adapter;
	public RoundButton addFriendButton;
	public View headerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity);
		initUI();
        initData();
        initEvent();
	}
	
	@Override
	public void initUI() {
		initTitleBar();
		addFriendButton = (RoundButton)findViewById(R.id.framework_addfriend_btn);
		groupList = (ExpandableListView)findViewById(R.id.framework_elv);
		// The header reuses the group row layout with its line hidden and its arrow shown, so it
		// reads as a tappable entry.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.framework_list_group_item, null);
		headerView.findViewById(R.id.group_line).setVisibility(View.GONE);
		headerView.findViewById(R.id.framework_group_item_arrow_iv).setVisibility(View.VISIBLE);
		groupList.addHeaderView(headerView);

		// 列表底部添加空白占位视图
		View triggerView = new View(mContext);
		triggerView.setBackgroundResource(R.color.white);
		// The height is 100 dp converted to pixels for this screen, giving white space below the
		// last row.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 100));
		triggerView.setLayoutParams(params);
		groupList.addFooterView(triggerView);
	}

	@Override
	public void initData() {
		adapter = new FrameworkExpandableAdapter(this);
		groupList.setAdapter(adapter);
		//初始化展开所有群组
		expandAllGroups();
		
	}
	
	private void expandAllGroups(){
		// Expands each group the adapter reports at this moment; groups added later stay
		// collapsed.
		for(int i = 0; i < adapter.getGroupCount(); i++){
			groupList.expandGroup(i);
		}
	}

	@Override
	public void initEvent() {
		setLeftViewClickListener(this);
		addFriendButton.setOnClickListener(this);
		groupList.setOnChildClickListener(this);
		groupList.setOnGroupClickListener(this);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("新的好友");
				IntentNavigator.openNewFriend(mContext);
			}
		});
	}
	
	private void initTitleBar(){
		bindViews(this);
		setTitleText("组织架构");
		setLeftButton(true, "返回", R.drawable.back);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the tap, so a group cannot be collapsed after expandAllGroups.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		IntentNavigator.openClassMemberList(mContext);
		// Returning false leaves the default child-click handling in place after navigating.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.framework_addfriend_btn:
				IntentNavigator.openAddFriend(mContext);
				break;
			case R.id.left:
				finish();
				break;
		}
	}

}
