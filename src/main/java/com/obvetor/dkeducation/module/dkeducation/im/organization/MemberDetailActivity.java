/*
 * Shows a member's detail screen: onCreate finds the views, fills them, then wires the clicks, and
 * each step reads fields set by the one before it. refreshContent sets the action button's text
 * and one row's visibility from isFriend. It then relabels the organisation rows by the static
 * DKEApplication.Identity and starts loading the avatar. Clicks close the screen, show a toast or
 * start a phone call.
 */
package com.obvetor.dkeducation.module.dkeducation.im.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.common.widget.imageview.CircleImageView;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.AvatarDefaults;
import app.helper.DensityUtils;
import app.base.Initializable;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MemberDetailActivity extends AbsBaseActivity implements Initializable, View.OnClickListener {

    // 是否是好友，刚开始进来时默认是false
    public boolean isFriend = false;
    public int state = 0;

    //消息、添加好友
    public RoundButton sendButton;
    //组织机构
    public TextView unitValue3,unitKey3,unitValue2,unitKey2,unitValue1,unitKey1;
    //电话
    public TextView memberPhone;
    //id
    public TextView memberId;
    //性别
    public ImageView memberGender;
    //姓名
    public TextView memberName;
    //头像
    public CircleImageView memberIcon;

    //身份
    public int identity = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdetail_activity);
        // setContentView must run first, because every findViewById in initUI searches this
        // layout. initData needs the views from initUI, and initEvent registers listeners on them,
        // so these three calls must stay in this order.
        initUI();
        initData();
        initEvent();
    }

    @Override
    public void initUI() {
        setupToolbar();
        sendButton = (RoundButton) findViewById(R.id.member_send_btn);
        unitValue3 = (TextView) findViewById(R.id.member_unit_value3_tv);
        unitKey3 = (TextView) findViewById(R.id.member_unit_key3_tv);
        unitValue2 = (TextView) findViewById(R.id.member_unit_value2_tv);
        unitKey2 = (TextView) findViewById(R.id.member_unit_key2_tv);
        unitValue1 = (TextView) findViewById(R.id.member_unit_value1_tv);
        unitKey1 = (TextView) findViewById(R.id.member_unit_key1_tv);
        memberPhone = (TextView) findViewById(R.id.member_phone_tv);
        memberId = (TextView) findViewById(R.id.member_id_tv);
        memberGender = (ImageView) findViewById(R.id.member_gender_iv);
        memberName = (TextView) findViewById(R.id.member_name_tv);
        memberIcon = (CircleImageView) findViewById(R.id.member_icon_iv);
    }

    @Override
    public void initEvent() {
        // The toolbar's left view, the action button and the phone text all go to onClick below,
        // which tells them apart by view id.
        setLeftViewClickListener(this);
        sendButton.setOnClickListener(this);
        memberPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.member_send_btn:
                // The button shows the same toast whether its label reads send message or add
                // friend; onClick does not read isFriend.
                showToast("发送消息");
                break;
            case R.id.member_phone_tv:
                // Hands a constant number string to DensityUtils.callPhone.
                DensityUtils.callPhone(this, "13800000000");
                break;
        }
    }

    @Override
    public void initData() {
        refreshContent();
    }

    // 刷新界面显示
    private void refreshContent() {
        // 是否是好友：根据是否是好友改变Button的显示文字
        if (isFriend) {
            sendButton.setText("发送消息");
            // v_1 and layout_1 are shown or hidden together, so a divider never appears without
            // its row. With isFriend false, as it is on entry, both are GONE and the button reads
            // add friend.
            findViewById(R.id.v_1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_1).setVisibility(View.VISIBLE);
        } else {
            sendButton.setText("添加好友");
            findViewById(R.id.v_1).setVisibility(View.GONE);
            findViewById(R.id.layout_1).setVisibility(View.GONE);
        }

        // Read from the application's static field on each refresh, so the labels follow whatever
        // identity is current at that moment.
        identity = DKEApplication.Identity;

        // 根据身份调整资料项
        if ( ConstantValue.STUDENT == identity){
            showStudentLabels();
        }else if ( ConstantValue.TEACHER == identity){
            showStaffLabels();
        }else if ( ConstantValue.FAMILY == identity){
            showFamilyLabels();
        }else if ( ConstantValue.UNIVERSITY == identity){
            // Teacher and university identities share the staff labels. An identity equal to none
            // of the four constants leaves the labels as the layout defines them.
            showStaffLabels();
        }

        // ImageLoader fetches the avatar URL asynchronously into memberIcon, so the picture can
        // appear after onCreate has returned.
        ImageLoader.getInstance().displayImage(AvatarDefaults.getAvatarUrl(), memberIcon);
    }

    private void setupToolbar() {
        bindViews(this);
        setTitleText("详细资料");
        setLeftButton(true, "返回", R.drawable.back);
    }
    public void showStudentLabels(){
        unitKey1.setText("所在学院:");
        unitKey2.setText("所在专业:");
        unitKey3.setText("所在班级:");
    }
    public void showStaffLabels(){
        unitKey1.setText("单位:");
        unitKey2.setText("部门:");
        unitKey3.setText("职位:");
    }
    /**
     * Family gets only the first row, relabelled as unit. The id text and rows 2 and 3, with their
     * dividers, are hidden, and unitKey2 and unitKey3 keep their layout text.
     */
    public void showFamilyLabels(){
        unitKey1.setText("单位:");
        memberId.setVisibility(View.GONE);
        findViewById(R.id.v_2).setVisibility(View.GONE);
        findViewById(R.id.layout_2).setVisibility(View.GONE);
        findViewById(R.id.v_3).setVisibility(View.GONE);
        findViewById(R.id.layout_3).setVisibility(View.GONE);
    }


}
