/*
 * Shows the messages tab: a title bar, a group-chat entry row and a message list filled by
 * IndexListAdapter. onCreateView runs initUI, initData and initEvent in order, so the views are
 * found before the adapter and listeners attach. Tapping the group row opens the organization
 * screen, and tapping any list row opens a chat.
 */
package com.obvetor.dkeducation.module.dkeducation.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.mflistview.MFListView;
import com.obvetor.dkeducation.framework.AbsBaseFragment;
import com.obvetor.dkeducation.module.MainActivity;

import app.helper.IntentNavigator;
import app.base.Initializable;
import app.im.index.adapter.IndexListAdapter;

public class ImFragment extends AbsBaseFragment implements Initializable, View.OnClickListener, AdapterView.OnItemClickListener {

	public View rootView;
	/**
	 * Host activity, set in onCreateView before initUI and used as context for the adapter and for
	 * navigation.
	 */
	public MainActivity mainActivity;

	public LinearLayout chatGroupLayout;

	public MFListView messageList;
	public IndexListAdapter messageAdapter;


	private void initTitleBar() {
		bindViews(rootView);
		setTitle("交流");
		setLeftVisible(false);
	}

	@Override
	public void initData() {
		messageAdapter = new IndexListAdapter(mainActivity);
		messageList.setAdapter(messageAdapter);
	}

	@Override
	public void initEvent() {
		messageList.setOnItemClickListener(this);
		chatGroupLayout.setOnClickListener(this);
	}

	@Override
	public void initUI() {
		initTitleBar();
		chatGroupLayout = (LinearLayout) rootView.findViewById(R.id.chat_group_layout);
		messageList = (MFListView) rootView.findViewById(R.id.im_index_msg_lv);
		// Pull-to-refresh and load-more are both off, so the list only shows what the adapter
		// holds.
		messageList.setPullRefreshEnable(false);
		messageList.setPullLoadEnable(false);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.chat_group_layout:{
				IntentNavigator.openFramework(mainActivity);
				break;
			}

		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.im_fragment, null);
		initUI();
		initData();
		initEvent();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row with a non-negative position opens the same chat screen; the position does not
		// pick a conversation.
		if(position >= 0) {
			IntentNavigator.openChat(mainActivity);
		}
	}


}
