/*
 * Lists class members in sorted order with a letter index bar. Tapping a letter scrolls to the
 * first member with that initial, and tapping any member opens the member detail screen. Members
 * come from AvatarDefaults.getFriendList and are sorted with Friend's own compareTo before the
 * adapter sees them.
 */
package com.obvetor.dkeducation.module.dkeducation.im.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.Friend;
import com.obvetor.dkeducation.common.widget.LetterBarView;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.AvatarDefaults;
import app.helper.IntentNavigator;
import app.base.Initializable;
import app.friend.adapter.SelectSchoolAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassMemberListActivity extends AbsBaseActivity implements Initializable, View.OnClickListener, AdapterView.OnItemClickListener{

	
	public MFListView memberList;
	public SelectSchoolAdapter memberAdapter;
	public LetterBarView letterBar;
	
	public List<Friend> members = new ArrayList<Friend>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmemberlist_activity);
		initUI();
        initData();
        initEvent();
	}
	
	@Override
	public void initUI() {
		initTitleBar();
		letterBar = (LetterBarView)findViewById(R.id.letter_bar);
		memberList = (MFListView)findViewById(R.id.classmemberlist_member_lv);
		memberList.setPullLoadEnable(false);
		memberList.setPullRefreshEnable(false);
	}

	@Override
	public void initData() {
		members.addAll(AvatarDefaults.getFriendList());
		// Sorted before the adapter is built, so list positions and the letter search share one
		// order and index.
		Collections.sort(members);
		memberAdapter = new SelectSchoolAdapter(this, members);
		memberList.setAdapter(memberAdapter);
	}

	@Override
	public void initEvent() {
		setLeftViewClickListener(this);
		memberList.setOnItemClickListener(this);
		letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
			@Override
			public void onLetterSelect(String letter) {
				// Scans linearly from the top. With members A1, B1, B2 and letter B it selects
				// index 1; a letter with no member leaves the list where it is. Matching is
				// case-sensitive through equals.
				for (int i = 0; i < members.size(); i++) {
					String firstLetter = members.get(i).getFirstLetter();
					if (firstLetter.equals(letter)) {
						memberList.setSelection(i);
						break;
					}
				}
			}
		});
	}
	
	private void initTitleBar(){
		bindViews(this);
		setTitleText("某某年某某班");
		setLeftButton(true, "返回", R.drawable.back);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the same detail screen whatever row is tapped.
		IntentNavigator.openMemberDetail(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left:
				finish();
				break;
		}
	}

}
