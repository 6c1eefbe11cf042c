/*
 * Phone-binding step of the password reset flow. The "get code" text view starts a countdown, and
 * the next button opens the change-password screen. CodeCountdown.getInstance hands back a
 * countdown that may already be running when the screen opens, so initData shows its remaining
 * seconds. initEvent attaches a tick listener that updates and disables the text view, and
 * onDestroy detaches it. onCreate calls initUI, initData and initEvent in that order, because the
 * later steps use the views initUI finds.
 */
package com.obvetor.dkeducation.module.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.helper.IntentNavigator;
import app.helper.CodeCountdown;
import app.base.Initializable;

/**
 * 绑定手机
 */

public class BindPhoneActivity extends AbsBaseActivity implements Initializable, View.OnClickListener{


    private RoundButton nextButton;

    private TextView codeTextView;
    private CodeCountdown countDownTimer;
    private EditText codeEdit;
    private EditText phoneEdit;
    public static final String SECONDS_SUFFIX = "s";
    public static final String GET_CODE_LABEL = "获取验证码";



    /**
     * 请求验证码
     */
    private void requestCode() {
        // Only starts the shared countdown; the tick listener set in initEvent then updates the
        // label.
        countDownTimer.start();
    }

    /**
     * 提交手机号
     */
    private void submitPhone() {
        IntentNavigator.openChangePwd(this);
    }


    private void initTopBar() {
        bindViews(this);
        setTitleText("绑定手机");
        setLeftButton(true, "返回", R.drawable.back);
    }

    @Override
    public void initData() {
        countDownTimer = CodeCountdown.getInstance();
        if (countDownTimer.isRunning()) {
            // Example: 45,300 ms remaining becomes 45 by integer division, shown as "45s". The
            // view stays enabled until the first onTick arrives.
            codeTextView.setText(countDownTimer.getRemainingMillis() / 1000 + "s");
        }
    }

    @Override
    public void initEvent() {
        setLeftViewClickListener(this);
        nextButton.setOnClickListener(this);
        codeTextView.setOnClickListener(this);
        countDownTimer.setListener(new CodeCountdown.TickListener() {

            @Override
            public void onTick(long millisRemaining) {
                codeTextView.setText(millisRemaining / 1000 + "s");
                // Disabled during the countdown so the code cannot be requested again until
                // onFinish re-enables it.
                codeTextView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                codeTextView.setEnabled(true);
                codeTextView.setText(GET_CODE_LABEL);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaches this screen from the shared countdown so later ticks no longer touch views of a
        // destroyed activity.
        countDownTimer.setListener(null);
        super.onDestroy();
    }

    @Override
    public void initUI() {
        initTopBar();
        nextButton = (RoundButton) findViewById(R.id.bindphone_next_btn);
        codeTextView = (TextView) findViewById(R.id.bindphone_getcode_tv);
        codeEdit = (EditText) findViewById(R.id.bindphone_code_et);
        phoneEdit = (EditText) findViewById(R.id.bindphone_phone_et);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindphone_getcode_tv:
                requestCode();
                break;
            case R.id.bindphone_next_btn:
                submitPhone();
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_bind_phone);
        initUI();
        initData();
        initEvent();
    }
}
