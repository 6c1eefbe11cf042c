/*
 * Shows the login screen and signs a user in against the server. On creation it first tries to
 * restore a stored session, and if that works it jumps straight to the main screen; otherwise it
 * prefills the school and account fields from shared preferences. The school comes back from a
 * separate selection screen through onActivityResult. The login button validates the three fields
 * and then posts them to the authenticate endpoint. A successful response becomes a UserBean and
 * is mapped to an app-wide identity; the user is then persisted with the last school and account,
 * and the main screen opens.
 */
package com.obvetor.dkeducation.module.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.GetSchoolListBean;
import com.obvetor.dkeducation.common.bean.LoginBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.session.UserManager;
import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;
import shared.core.app.common.api.http.error.ErrorHandler;
import app.helper.KeyValueStore;
import app.helper.ObjectHexCodec;
import app.helper.IntentNavigator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the school picker so onActivityResult can recognise its answer;
     * results with any other code are ignored there.
     */
    public static final int REQUEST_SCHOOL = 101;

    /**
     * Currently chosen school. It is null until one is restored from preferences or returned by
     * the picker, and attemptLogin refuses to log in while it is null.
     */
    public GetSchoolListBean.School school;
    public TextView schoolTv;
    public EditText accountEt;
    public EditText passwordEt;
    public RoundButton loginBtn;
    public TextView forgetPwdTv;

    private void initToolbar() {
        bindViews(this);
        setTitleText("");
        setLeftButton(false, "", R.drawable.back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        // initUI must run first because initData and initEvent use the view fields it assigns;
        // calling them earlier would dereference null views.
        initUI();
        initData();
        initEvent();
    }

    private void initData() {
        // A restored session skips the form entirely; finish removes this screen so that going
        // back from the main screen does not land on login again.
        if (UserManager.getInstance().restoreSession(this)) {
            IntentNavigator.openMain(this);
            finish();
        }
        else {
            SharedPreferences spf = DKEApplication.getDefaultSharedPreferences();
            // Missing keys default to empty strings, so on a first run the fields are simply left
            // empty.
            String schoolStr = spf.getString("LOGIN_SCHOOL", "");
            String account = spf.getString("LOGIN_ACCOUNT", "");
            String pwd = spf.getString("LOGIN_PASSWORD", "");

            // storeCredentials writes the school as an encoded object string; when decoding yields
            // null, the school field and its label stay as they were.
            GetSchoolListBean.School school = (GetSchoolListBean.School) ObjectHexCodec.decode(schoolStr);
            if (school != null) {
                this.school = school;
                schoolTv.setText(school.getCustomerName());
            }
            accountEt.setText(account);
            // storeCredentials removes LOGIN_PASSWORD, so after a login through this screen this
            // field comes back empty unless something else writes that key.
            passwordEt.setText(pwd);
        }
    }

    private void initEvent() {
        schoolTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
    }

    private void initUI() {
        initToolbar();
        schoolTv = (TextView) this.findViewById(R.id.login_school_tv);
        accountEt = (EditText) this.findViewById(R.id.login_account_et);
        passwordEt = (EditText) this.findViewById(R.id.login_pwd_et);
        loginBtn = (RoundButton) this.findViewById(R.id.login_login_btn);
        forgetPwdTv = (TextView) this.findViewById(R.id.login_forgetpwd_tv);

        // The forgot-password link is hidden, so its case in onClick cannot be reached by tapping
        // it.
        forgetPwdTv.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results leave the current school unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SCHOOL:
                    if (intent != null) {
                        // The picker returns its choice under the "school" extra; a null intent or
                        // null extra also keeps the previous school.
                        GetSchoolListBean.School school = (GetSchoolListBean.School) intent.getSerializableExtra("school");
                        if (school != null) {
                            this.school = school;
                            schoolTv.setText(school.getCustomerName());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; all three listeners registered in initEvent point here.
        switch (v.getId()) {
            case R.id.login_school_tv:
                KeyValueStore.d(TAG, "");
                openSchoolSelect();
                break;
            case R.id.login_login_btn:
                KeyValueStore.d(TAG, "");
                attemptLogin();
                break;
            case R.id.login_forgetpwd_tv:
                KeyValueStore.d(TAG, "");
                break;
            case R.id.left:
                KeyValueStore.d(TAG, "");
                break;
            default:
                break;
        }

    }

    private void openSchoolSelect() {
        // The current school is passed so the picker can start with it selected; the answer
        // arrives in onActivityResult under REQUEST_SCHOOL.
        IntentNavigator.openSelectSchoolForResult(this, school, REQUEST_SCHOOL);
    }

    private void attemptLogin() {
        //判断密码框输入内容是否为空
        //获取登录账号和密码
        String schoolName = schoolTv.getText().toString().trim();
        // All three values are trimmed, so input made only of spaces counts as empty.
        String accountName = accountEt.getText().toString().trim();
        String passWord = passwordEt.getText().toString().trim();

        // Checks run in the order school, account, password, and only the first failing one is
        // shown; both the school object and its visible label must be present.
        if (null == school || TextUtils.isEmpty(schoolName)) {
            showToast("\u5b66\u6821\u4e0d\u80fd\u4e3a\u7a7a");
        }
        else if (TextUtils.isEmpty(accountName)) {
            showToast("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        }
        else if (TextUtils.isEmpty(passWord)) {
            showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        }
        else {
            // The school id, not the displayed name, is what the server receives.
            doLogin(school.getId(), accountName, passWord);
        }
    }

    private void doLogin(final String schoolid, final String account, final String password) {
        // The dialog is dismissed on every response path and on any error except a cancelled call.
        showProgressDialog(this, "");
        // Cancels an earlier in-flight authenticate request before a new one is sent; onError
        // ignores cancelled calls, so the new request's dialog stays open.
        Api.cancel("/api/authenticate");
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolid);
        params.put("username", account);
        params.put("password", password);
        Api.post("/api/authenticate", params, new BeanCallback<LoginBean>() {
            @Override
            public void onResponse(LoginBean body) {
                if (body != null) {
                    // Only a res of "success" counts; any other value shows the server's desc text
                    // instead.
                    if ("success".equals(body.getRes())) {
                        LoginBean.DataBean data = body.getData();
                        // data is read without a null check, so a success response must carry a
                        // data object.
                        String token = data.getId_token();
                        String username = data.getUserName();
                        String userid = data.getUserId();
                        String tUserType = data.getUserType();
                        String schoolId = data.getSchoolId();
                        String SYSVERSION = data.getSysVersion();
                        String GradeVersion = data.getGradeTypeVersion();
                        String SEX = data.getSex();
                        String ORGANNAME = data.getOrganName();
                        //存储当前登录用户信息
                        final UserBean userBean = new UserBean();
                        userBean.setTOKEN(token);
                        userBean.setUSERNAME(username);
                        userBean.setSCHOOLID(schoolId);
                        userBean.setUSERID(userid);
                        userBean.setUSERTYPE(tUserType);
                        userBean.setSYS_VERSION(SYSVERSION);
                        userBean.setSEX(SEX);
                        userBean.setORGANNAME(ORGANNAME);
                        userBean.setGradeTypeVersion(GradeVersion);
                        // The server's user type selects the global identity: STUDENT, IN_TEACHER,
                        // FAMILY and EX_TEACHER map to the student, teacher, family and university
                        // constants. Any other type returns early, before the account or user is
                        // saved and before navigation.
                        if ("STUDENT".equals(tUserType)) {
                            DKEApplication.Identity = ConstantValue.STUDENT;
                        }
                        else if ("IN_TEACHER".equals(tUserType)) {
                            DKEApplication.Identity = ConstantValue.TEACHER;
                        }
                        else if ("FAMILY".equals(tUserType)) {
                            DKEApplication.Identity = ConstantValue.FAMILY;
                        }
                        else if ("EX_TEACHER".equals(tUserType)) {
                            DKEApplication.Identity = ConstantValue.UNIVERSITY;
                        }
                        else {
                            Toast.makeText(LoginActivity.this, "\u6ca1\u6709\u8be5\u8eab\u4efd\u8d26\u53f7", Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                            return;
                        }
                        // Stores the chosen school and account so the form can be prefilled next
                        // time; it uses this.school, the same school whose id was sent.
                        saveAccount(
                                LoginActivity.this,
                                account,
                                password
                        );
                        // Hands the user to UserManager, whose restoreSession is what initData
                        // checks on the next start.
                        UserManager.getInstance().saveUser(LoginActivity.this, userBean);
                        IntentNavigator.openMain(LoginActivity.this);
                        finish();
                    }
                    else {
                        showToast(body.getDesc());
                    }
                }
                // Also reached right after finish on success, and when body is null, in which case
                // no message is shown at all.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                // Cancelled calls come from the Api.cancel in doLogin and are dropped silently,
                // leaving the progress dialog to the newer request.
                if (!call.isCanceled()) {
                    ErrorHandler.handle(e);
                    dismissProgressDialog();
                }
            }
        });
    }

    private void openForgetPwdPage() {
        IntentNavigator.openForgetPwd(this);
    }

    private void storeCredentials(String account, String password) {
        SharedPreferences.Editor editor = DKEApplication.getDefaultSharedPreferencesEditor();
        // The school is written as an encoded string, matching the decode in initData.
        editor.putString("LOGIN_SCHOOL", ObjectHexCodec.encode(this.school));
        editor.putString("LOGIN_ACCOUNT", account);
        // 密码不落盘，下次登录需重新输入
        editor.remove("LOGIN_PASSWORD");
        editor.commit();
    }

    /**
     * Static wrapper that the anonymous login callback calls with the activity instance.
     */
    public static void saveAccount(LoginActivity activity, String account, String password) {
        activity.storeCredentials(account, password);
    }
}
