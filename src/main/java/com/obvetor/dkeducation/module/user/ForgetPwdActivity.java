/*
 * First step of the password reset flow. Tapping the school field opens a school picker for a
 * result, and onActivityResult writes the chosen school's name back into that field. The next
 * button opens the bind-phone screen. onCreate runs initUI before initEvent because the listeners
 * attach to views that initUI finds.
 */
package com.obvetor.dkeducation.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.GetSchoolListBean;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.IntentNavigator;
import app.base.Initializable;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends AbsBaseActivity implements Initializable, View.OnClickListener {


    private RoundButton nextButton;
    private TextView schoolView;
    private EditText accountEdit;

    /**
     * 提交账户
     */
    private void submitAccount() {
        // Moves on to the bind-phone screen without reading the account field or the chosen
        // school.
        IntentNavigator.openBindPhone(this);
    }

    /**
     * Request code that onActivityResult matches to recognise the school picker's result.
     */
    public static final int REQUEST_SCHOOL = 101;

    private void chooseSchool() {
        IntentNavigator.openSelectSchoolForResult(this, null, REQUEST_SCHOOL);
    }

    private void initTopBar() {
        bindViews(this);
        setTitleText("忘记密码");
        setLeftButton(true, "返回", R.drawable.back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        setLeftViewClickListener(this);
        nextButton.setOnClickListener(this);
        schoolView.setOnClickListener(this);
    }

    @Override
    public void initUI() {
        initTopBar();
        nextButton = (RoundButton) findViewById(R.id.forget_next_btn);
        accountEdit = (EditText) findViewById(R.id.foget_account_et);
        schoolView = (TextView) findViewById(R.id.forget_school_tv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (result not OK) or a null intent leaves the field unchanged. An OK
        // result without a "school" extra clears it to an empty string.
        if (RESULT_OK == resultCode) {
            if (REQUEST_SCHOOL == requestCode) {
                if (data != null) {
                    GetSchoolListBean.School school = (GetSchoolListBean.School) data.getSerializableExtra("school");
                    schoolView.setText(school == null ? "" : school.getCustomerName());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_school_tv:
                chooseSchool();
                break;
            case R.id.forget_next_btn:
                submitAccount();
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_forget);
        initUI();
        initData();
        initEvent();
    }

}
