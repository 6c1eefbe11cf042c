/*
 * New-password screen at the end of the reset flow: the finish button opens the login screen, and
 * the left title button closes this one. onCreate runs initUI before initEvent because the
 * listeners attach to views that initUI finds.
 */
package com.obvetor.dkeducation.module.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.IntentNavigator;
import app.base.Initializable;

/**
 * 输入新密码
 */

public class ChangePwdActivity extends AbsBaseActivity implements Initializable, View.OnClickListener{


    private RoundButton finishButton;
    private EditText passwordEdit;
    private EditText confirmEdit;

    /**
     * 提交密码
     */
    private void submitNewPassword() {
        // Opens login directly; the two password fields are not read here.
        IntentNavigator.openLogin(this);
    }

    private void initTopBar() {
        bindViews(this);
        setTitleText("重置密码");
        setLeftButton(true, "返回", R.drawable.back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        setLeftViewClickListener(this);
        finishButton.setOnClickListener(this);

    }

    @Override
    public void initUI() {
        initTopBar();
        finishButton = (RoundButton) findViewById(R.id.changepwd_finish_btn);
        confirmEdit = (EditText) findViewById(R.id.changepwd_again_et);
        passwordEdit = (EditText) findViewById(R.id.changepwd_pwd_et);
    }

    @Override
    public void onClick(View view) {
        // Only the finish button and the title bar's left view are handled; any other view id does
        // nothing.
        switch (view.getId()) {
            case R.id.changepwd_finish_btn:
                submitNewPassword();
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_change_pwd);
        initUI();
        initData();
        initEvent();
    }

}
