/*
 * Shows one friend-request profile and sets its two buttons according to mode. The views are
 * looked up in onCreate before initUI, initData and initEvent run, because loadAvatarAndMode and
 * initEvent use them. The avatar comes from AvatarDefaults through ImageLoader, and both buttons
 * only show a toast.
 */
package com.obvetor.dkeducation.module.dkeducation.im.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.common.widget.imageview.CircleImageView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.AvatarDefaults;
import app.base.Initializable;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendRequestActivity extends AbsBaseActivity implements Initializable, View.OnClickListener{

	public CircleImageView avatar;
	public TextView nameText;
	public ImageView genderIcon;
	public TextView idText;
	public RoundButton addButton;
	public RoundButton deleteButton;
	/**
	 * Read once in initData; the default 0 gives the add and reject buttons. Values outside 0 to 3
	 * leave the layout's own texts.
	 */
	public int mode = 0;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendrequest_activity);
		deleteButton = (RoundButton) findViewById(R.id.friendrequest_del_btn);
		addButton = (RoundButton) findViewById(R.id.friendrequest_add_btn);
		idText = (TextView) findViewById(R.id.friendrequest_id_tv);
		genderIcon = (ImageView) findViewById(R.id.friendrequest_gender_iv);
		nameText = (TextView) findViewById(R.id.friendrequest_name_tv);
		avatar = (CircleImageView) findViewById(R.id.friendrequest_icon_iv);
		initUI();
        initData();
        initEvent();
	}
	
	@Override
	public void initUI() {
		initTitleBar();
	}

	@Override
	public void initData() {

		loadAvatarAndMode();

	}

	private void loadAvatarAndMode() {
		ImageLoader.getInstance().displayImage(AvatarDefaults.getAvatarUrl(), avatar);

		// 0 正常，1 仅我单向，2 双方向，3 自己
		switch (mode) {
			case 0:
				mode_0();
				break;
			case 1:
				mode_1();
				break;
			case 2:
				mode_2();
				break;
			case 3:
				mode_3();
				break;

		}
	}


	public void mode_0() {
		addButton.setText("添加");
		deleteButton.setText("拒绝");
	}

	public void mode_1() {
		addButton.setText("添加");
		deleteButton.setVisibility(View.GONE);
	}

	/**
	 * Only the labels change here; the click handlers stay onAddClick and onRejectClick, so the
	 * actions do not change.
	 */
	public void mode_2() {
		addButton.setText("发送消息");
		deleteButton.setText("删除好友");
	}

	public void mode_3() {
		// Hides both buttons, so onClick can then only receive the back button.
		addButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
	}



	@Override
	public void initEvent() {
		setLeftViewClickListener(this);
		deleteButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}
	
	private void initTitleBar(){
		bindViews(this);
		setTitleText("好友请求");
		setLeftButton(true, "返回", R.drawable.back);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.friendrequest_del_btn:
				onRejectClick();
				break;
			case R.id.friendrequest_add_btn:
				onAddClick();
				break;
			case R.id.left:
				finish();
				break;
		}
	}

	private void onRejectClick(){
		showToast("拒绝");
	}

	private void onAddClick(){
		// Shows the same toast whatever the mode, even when the button reads send message.
		showToast("成功");
	}

}
