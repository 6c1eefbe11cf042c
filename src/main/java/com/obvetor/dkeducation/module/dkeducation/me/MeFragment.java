/*
 * Builds the Me tab: onCreateView inflates the layout, finds its views, fills them from the
 * application's UserBean, then registers one click listener for all menu rows. Which rows are
 * visible depends on the static DKEApplication.Identity. applyIdentityMenu reads it and keeps it
 * in the identity field, which onClick later passes to WebUrls to pick web pages. Three rows open
 * pages in HtmlActivity2, the exit button asks before logging out, and every other registered row
 * only shows a not-yet-open toast. The network loaders post an authorization value and, on a
 * success reply, replace the name and class texts.
 */
package com.obvetor.dkeducation.module.dkeducation.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.StudenMeInfoBean;
import com.obvetor.dkeducation.common.bean.TeacherMeInfoBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.common.widget.button.RoundButton;
import com.obvetor.dkeducation.common.widget.imageview.CircleImageView;
import com.obvetor.dkeducation.framework.AbsBaseFragment;
import com.obvetor.dkeducation.module.MainActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;

import app.session.UserManager;
import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;
import shared.core.app.common.api.http.error.ErrorHandler;
import app.helper.IntentNavigator;
import app.helper.KeyValueStore;
import core.app.main.common.widget.dialog.ConfirmDialogBuilder;
import app.base.Initializable;
import app.web.url.WebUrls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 我的
 */
public class MeFragment extends AbsBaseFragment implements Initializable, View.OnClickListener {

    /**
     * Set only by the two load callbacks from the server reply, then copied into nameText and
     * classText.
     */
    public String userName,orgName;

    /**
     * Cast from getActivity in onCreateView; used as the context for toasts, dialogs, logout and
     * started activities.
     */
    public MainActivity mainActivity;

    public View rootView;

    //头像
    public CircleImageView avatarView;
    //用户名
    public TextView nameText;
    //性别
    public ImageView genderIcon;
    //院系
    public TextView classText;
    //退出
    public RoundButton exitButton;
    //请假记录
    public LinearLayout leaveRecordLayout;
    //出勤记录
    public LinearLayout attendanceRecordLayout;
    //我的提问
    public LinearLayout questionsLayout;
    //考勤统计
    public LinearLayout attendanceStatisticsLayout;
    //签名
    public LinearLayout signLayout;
    //当前用户
    public UserBean user;
    //我的打印
    public LinearLayout printApplyLayout;
    //我的答疑
    public LinearLayout answerLayout;
    //学生考勤统计
    public LinearLayout studentAttendanceStatisticsLayout;
    //招聘申请
    public LinearLayout recruitApplyLayout;
    //我的收藏
    public LinearLayout collectPositionLayout;
    //企业信息
    public LinearLayout enterpriseLayout;
    //头像网络地址
    public String imageUrl = "http://203.0.113.10:8082/SysAttachment/view-image?authorization=YOUR_AUTHORIZATION_TOKEN&ID=10158";
    //身份
    public int identity = -1;

    public String cachedToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        mainActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.me_fragment, null);
        // rootView must be assigned before initUI, which searches it for every view. initData
        // relies on those views and initEvent attaches listeners to them, so the order of these
        // calls matters.
        initUI();
        initData();
        initEvent();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_myquestions_layout:
                // identity was set by applyIdentityMenu during initData, so the page URL follows
                // the identity at creation time, not any later change to DKEApplication.Identity.
                openHtml(WebUrls.getPageUrl(identity, "question"));
                break;
            case R.id.me_sign_layout:
                openHtml(WebUrls.getPageUrl(identity, "sign"));
                break;
            case R.id.me_exit_layout:
                showLogoutDialog();
                break;
            case R.id.me_myanswer_layout:
                openHtml(WebUrls.getPageUrl(identity, "onlinequestion"));
                break;
            default:
                // Reached by every other registered row, e.g. leave records, attendance records,
                // print, recruit, collect, enterprise and both attendance statistics rows.
                Toast.makeText(mainActivity, "功能尚未开放！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void initUI() {
        initToolbar();
        avatarView = (CircleImageView) rootView.findViewById(R.id.me_icon_iv);
        nameText = (TextView) rootView.findViewById(R.id.me_name_tv);
        genderIcon = (ImageView) rootView.findViewById(R.id.me_gender_iv);
        signLayout = (LinearLayout) rootView.findViewById(R.id.me_sign_layout);
        exitButton = (RoundButton) rootView.findViewById(R.id.me_exit_layout);
        classText = (TextView) rootView.findViewById(R.id.me_class_tv);
        leaveRecordLayout = (LinearLayout) rootView.findViewById(R.id.me_leave_record_layout);
        attendanceRecordLayout = (LinearLayout) rootView.findViewById(R.id.me_attendance_record_layout);
        questionsLayout = (LinearLayout) rootView.findViewById(R.id.me_myquestions_layout);
        attendanceStatisticsLayout = (LinearLayout) rootView.findViewById(R.id.me_attendance_statistics_layout);
        printApplyLayout = (LinearLayout) rootView.findViewById(R.id.me_myprint_apply_layout);
        answerLayout = (LinearLayout) rootView.findViewById(R.id.me_myanswer_layout);
        studentAttendanceStatisticsLayout = (LinearLayout) rootView.findViewById(R.id.me_student_attendance_statistics_layout);
        recruitApplyLayout = (LinearLayout) rootView.findViewById(R.id.me_myrecruit_apply_layout);
        collectPositionLayout = (LinearLayout) rootView.findViewById(R.id.me_mycollect_position_layout);
        enterpriseLayout = (LinearLayout) rootView.findViewById(R.id.me_enterprise_information_layout);
    }

    @Override
    public void initData() {
        // user may be null here; refreshUserInfo checks for that before reading it.
        DKEApplication application = (DKEApplication) getActivity().getApplication();
        user = application.getUserBean();
        refreshUserInfo();
    }

    @Override
    public void initEvent() {
        attendanceRecordLayout.setOnClickListener(this);
        leaveRecordLayout.setOnClickListener(this);
        questionsLayout.setOnClickListener(this);
        attendanceStatisticsLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        studentAttendanceStatisticsLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        printApplyLayout.setOnClickListener(this);
        recruitApplyLayout.setOnClickListener(this);
        collectPositionLayout.setOnClickListener(this);
        enterpriseLayout.setOnClickListener(this);
    }

    // 初始化 toolbar
    private void initToolbar() {
        // Called first in initUI; the title is fixed and the left view is hidden.
        bindViews(rootView);
        setTitle("我的");
        setLeftVisible(false);
    }

    //刷新用户信息
    private void refreshUserInfo() {
        // Menu visibility is set before the null check, so rows are arranged by identity even with
        // no user, and the avatar is reset to the app icon either way.
        applyIdentityMenu();
        avatarView.setImageResource(R.mipmap.app_icon);
        if (user != null) {
            // With a null user, the name and class texts keep their layout text.
            nameText.setText(user.getUSERNAME());
            classText.setText(user.getORGANNAME());
            //判断是否有性别
            String gender = user.getSEX();
            if (gender != null) {
                genderIcon.setVisibility(View.VISIBLE);
                // Only the exact string 男 gets the male icon. Any other non-null value, e.g. 女,
                // shows the other icon, and null hides the icon.
                if ("男".equals(gender)) {
                    genderIcon.setImageResource(R.drawable.ico_userman);
                } else {
                    genderIcon.setImageResource(R.drawable.ico_userwomen);
                }
            } else {
                genderIcon.setVisibility(View.GONE);
            }
        }
    }

    // 显示退出对话框
    private void showLogoutDialog() {
        new ConfirmDialogBuilder()
                .setContext(mainActivity)
                .setTitle("退出当前帐号")
                .setMessage("你确定要退出当前的帐号吗？")
                .setListener(new ConfirmDialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onCancel(ConfirmDialogBuilder dialog, View btnCancel) {
                        // Cancel only closes the dialog and shows a toast; the session is left as
                        // it is.
                        dialog.dismiss();
                        Toast.makeText(mainActivity, "取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onConfirm(ConfirmDialogBuilder dialog, View btnConfirm) {
                        // Dismisses first, then ends the session through UserManager, closes the
                        // application's tracked activities and opens login in a cleared task, all
                        // with mainActivity as the context.
                        dialog.dismiss();
                        UserManager.getInstance().logout(mainActivity);
                        DKEApplication.removeAllActivity();
                        IntentNavigator.openLoginClearTask(mainActivity);
                    }
                })
                .show();
    }

    //按身份调整菜单
    private void applyIdentityMenu() {
        // Stored in the field so onClick can pass it to WebUrls.getPageUrl. An identity equal to
        // none of the four constants leaves every row as laid out.
        identity = DKEApplication.Identity;

        if ( ConstantValue.STUDENT == identity){
            // The student identity takes this branch: it hides answers, student attendance
            // statistics and enterprise info with their dividers, and shows print.
            applyTeacherMenu();
        }else if ( ConstantValue.TEACHER == identity){
            applyIdentityTwoMenu();
        }else if ( ConstantValue.FAMILY == identity) {
            // Family keeps only the questions row among the rows showLimitedMenu touches.
            showLimitedMenu();
        }else if ( ConstantValue.UNIVERSITY == identity){
            applyIdentityFourMenu();
        }
    }

    /**
     * Leaves questions visible and hides the other rows it names; the student attendance
     * statistics row is not changed here. All nine divider lines it names are hidden, including
     * the questions line, so the one visible row has no divider under it.
     */
    private void  showLimitedMenu(){
        // 签名
        signLayout.setVisibility(View.GONE);
        // 请假记录
        leaveRecordLayout.setVisibility(View.GONE);
        //出勤
        attendanceRecordLayout.setVisibility(View.GONE);
        //提问
        questionsLayout.setVisibility(View.VISIBLE);
        //考勤统计
        attendanceStatisticsLayout.setVisibility(View.GONE);
        // 我的打印
        printApplyLayout.setVisibility(View.GONE);
        //我的答疑
        answerLayout.setVisibility(View.GONE);
        // 招聘申请
        recruitApplyLayout.setVisibility(View.GONE);
        // 我的收藏
        collectPositionLayout.setVisibility(View.GONE);
        // 企业信息
        enterpriseLayout.setVisibility(View.GONE);

        //分割线
        rootView.findViewById(R.id.me_attendance_record_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_leave_record_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_attendance_statistics_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_myquestions_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_answer_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_myprint_apply_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_myrecruit_apply_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_mycollect_position_layout_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.me_enterprise_information_layout_line).setVisibility(View.GONE);
    }

    /**
     * Each hidden row is hidden together with its divider line, and print is forced visible.
     */
    private void applyTeacherMenu() {
        // 我的答疑
        answerLayout.setVisibility(View.GONE);
        // 我的打印
        printApplyLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.me_answer_layout_line).setVisibility(View.GONE);
        // 学生考勤统计
        studentAttendanceStatisticsLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_student_attendance_statistics_layout_line).setVisibility(View.GONE);
        // 企业信息
        enterpriseLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_enterprise_information_layout_line).setVisibility(View.GONE);
    }

    /**
     * Hides sign, questions, print, student attendance statistics and enterprise rows. The sign
     * row goes together with the leave-record divider line, while leave, attendance records and
     * answers stay as laid out.
     */
    private void applyIdentityTwoMenu() {
        // 签名
        signLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_leave_record_layout_line).setVisibility(View.GONE);
        //提问
        questionsLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_myquestions_layout_line).setVisibility(View.GONE);
        // 我的打印
        printApplyLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_myprint_apply_layout_line).setVisibility(View.GONE);
        // 学生考勤统计
        studentAttendanceStatisticsLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_student_attendance_statistics_layout_line).setVisibility(View.GONE);

        // 企业信息
        enterpriseLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.me_enterprise_information_layout_line).setVisibility(View.GONE);

    }
    /**
     * Changes only two rows and no divider lines: print is hidden and answers are shown.
     */
    private void applyIdentityFourMenu(){
        printApplyLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.VISIBLE);
    }



    private void openHtml(String url) {
        Intent intent = new Intent(mainActivity, HtmlActivity2.class);
        intent.putExtra("url",url);
        // The same URL is passed as the intent extra url and also stored in KeyValueStore under
        // the key html before HtmlActivity2 starts.
        KeyValueStore.put("html",url);
        mainActivity.startActivity(intent);
    }

    //更新学生数据
    private void updateStudentInfo(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Posts the token to the student edit endpoint. Both callbacks are empty, so neither the
        // reply nor an error changes the screen.
        Api.post("/login/editMyInfo", params, new BeanCallback(){
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    //更新教师数据
    private void updateTeacherInfo(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Same as updateStudentInfo, but it posts to the teacher edit endpoint.
        Api.post("/login/editTEMyInfo", params, new BeanCallback(){

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    //获取学生个人信息
    private void loadStudentInfo(String authorization) {
        Map<String, String> params = new HashMap<>();
        params.put("authorization", authorization);
        // onStart shows a progress dialog and onFinish dismisses it. onSuccess also dismisses it,
        // so it closes even when the bean is null.
        Api.post("/wode/getStuBaseInfo", params, new BeanCallback<StudenMeInfoBean>() {
            @Override
            public void onSuccess(StudenMeInfoBean bean) {
                if (bean != null) {
                    // res decides the outcome. success fills the name and class from the data
                    // part. false, in any letter case, calls logout and then toasts desc. Any
                    // other value only toasts desc.
                    if ("success".equals(bean.getRes())) {       //判断请求成功失败
                        StudenMeInfoBean.DataBean dataBean = bean.getData();
                        userName = dataBean.getStuName();
                        orgName = dataBean.getClazzName();
                        nameText.setText(userName);
                        classText.setText(orgName);
                    } else {
                        if ("false".equalsIgnoreCase(bean.getRes())) {
                            logout(mainActivity);
                        }
                        Toast.makeText(mainActivity, bean.getDesc(), Toast.LENGTH_SHORT).show();
                    }

                }
                dismissDialogs();

            }

            @Override
            public void onError(Call call, Exception e) {
                // Errors are passed to ErrorHandler.handle; no text on the screen changes.
                ErrorHandler.handle(e);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showProgressDialog(mainActivity, "正在加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialogs();
            }
        });
    }

    private void loadTeacherInfo(String authorization) {
        Map<String, String> params = new HashMap<>();
        params.put("authorization", authorization);
        // Works like loadStudentInfo with teacher fields, except that onSuccess leaves closing the
        // dialog to onFinish and onError does nothing.
        Api.post("/wode/getTeInBaseInfo", params, new BeanCallback<TeacherMeInfoBean>() {
            @Override
            public void onSuccess(TeacherMeInfoBean bean) {
                if (bean != null) {
                    if ("success".equals(bean.getRes())) {       //判断请求成功失败
                        TeacherMeInfoBean.DataBean dataBean = bean.getData();
                        userName = dataBean.getTeacherName();
                        orgName = dataBean.getOrgName();
                        nameText.setText(userName);
                        classText.setText(orgName);
                    } else {
                        if ("false".equalsIgnoreCase(bean.getRes())) {
                            logout(mainActivity);
                        }
                        Toast.makeText(mainActivity, bean.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showProgressDialog(mainActivity, "正在加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialogs();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
