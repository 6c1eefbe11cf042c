/*
 * Shows chat settings: two toggles, a member grid, and a row that opens a bottom dialog to clear
 * history. onCreate runs initUI, initData and initEvent in order, so the grid exists before its
 * adapter is set. The clear dialog is built on first use and reused afterwards.
 */
package com.obvetor.dkeducation.module.dkeducation.im.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.gridview.NoScrollGridView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;
import com.zcw.togglebutton.ToggleButton;

import app.base.Initializable;
import app.im.chat.info.adapter.ImageListAdapter;

public class ChatInfoActivity extends AbsBaseActivity implements Initializable, View.OnClickListener{

	
	public LinearLayout clearHistoryLayout;
	public ToggleButton noMsgToggle;
	public ToggleButton topMsgToggle;
	public NoScrollGridView memberGrid;
	public ImageListAdapter adapter;
	/**
	 * Null until the clear row is first tapped, then kept for reuse.
	 */
	public Dialog clearDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_chatinfo);
		initUI();
        initData();
        initEvent();
	}

	@Override
	public void initUI() {
		initTitleBar();
		clearHistoryLayout = (LinearLayout) findViewById(R.id.chat_info_clearhistorymsg_layout);
		noMsgToggle = (ToggleButton) findViewById(R.id.chat_info_nomsg_btn);
		topMsgToggle = (ToggleButton) findViewById(R.id.chat_info_topmsg_btn);
		memberGrid = (NoScrollGridView) findViewById(R.id.chat_info_menber_gv);
	}

	@Override
	public void initData() {
		adapter = new ImageListAdapter(this);
		memberGrid.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		setLeftViewClickListener(this);
		clearHistoryLayout.setOnClickListener(this);
	}
	
	private void initTitleBar(){
		bindViews(this);
		setTitleText("聊天消息");
		setLeftButton(true, "返回", R.drawable.back);
	}
	
	private void createAndShowClearDialog(){
		// Listeners are attached only when the dialog is built, so later shows reuse them instead
		// of adding more.
		if (clearDialog == null){
			clearDialog = createDialog(this, R.layout.dialog_clearmsg, R.style.NoTitleDialog, 1, 0, Gravity.BOTTOM);
			clearDialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm button only shows a toast; it does not dismiss the dialog.
					showToast("清除历史纪录");
				}
			});
			clearDialog.findViewById(R.id.dialog_cacel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideClearDialog();
				}
			});
		}
		clearDialog.show();
	}
	
	private void showClearDialog(){
		createAndShowClearDialog();
	}

	private void hideClearDialog(){
		// The isShowing check makes a second cancel harmless; clearDialog is non-null here because
		// the cancel button belongs to it.
		if (clearDialog.isShowing())
		clearDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.chat_info_clearhistorymsg_layout:{
				showClearDialog();
				break;
			}
			// R.id.left is the back button set up in initTitleBar.
			case R.id.left:
				finish();
				break;
		}
	}

}
