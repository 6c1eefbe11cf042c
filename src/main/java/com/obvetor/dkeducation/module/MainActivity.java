/*
 * Hosts the app's five bottom-tab pages in one container. Tapping a radio button maps it to a page
 * index from 0 to 4, and switchFragment hides the current fragment and then shows or adds the
 * target. Each fragment is created lazily, and after recreation the instance the framework
 * restored is reused by its tag. The page index and user identity are saved in onSaveInstanceState
 * and read back in initData, and the identity decides which tabs are visible. On creation the
 * activity also starts ImPushService, starts it again whenever the reported network status
 * changes, and asks for location permissions; the back key exits only on a second press within one
 * second.
 */
package com.obvetor.dkeducation.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvetor.dkeducation.application.ConstantValue;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.framework.AbsBaseActivity;
import com.obvetor.dkeducation.module.dkeducation.home.HomeFragment;
import com.obvetor.dkeducation.module.dkeducation.im.ImFragment;
import com.obvetor.dkeducation.module.dkeducation.me.MeFragment;
import com.obvetor.dkeducation.module.dkeducation.msg.MsgFragment;
import com.obvetor.dkeducation.module.dkeducation.work.WorkFragment;
import com.obvetor.dkeducation.service.ImPushService;

import app.session.RequestCodes;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends AbsBaseActivity implements RadioGroup.OnCheckedChangeListener {
    public RadioGroup bottomNavGroup;
    public RadioButton homeRadio;
    public RadioButton communicationRadio;

    public HomeFragment homeFragment;
    /**
     * Current tab index: 0 home, 1 communication, 2 msg, 3 work, 4 me. onCheckedChanged,
     * selectRadioButton and the fragment tags all use this same mapping.
     */
    public int showPage = 0;
    public RadioButton meRadio;
    public RadioButton workRadio;
    public FragmentManager fragmentManager;
    public Fragment currentFragment;
    /**
     * Stays -1 until updateTabVisibility copies DKEApplication.Identity into it. It is saved with
     * showPage so a recreated activity can put it back into the application.
     */
    public int identity = -1;
    public ImFragment imFragment;
    public MsgFragment msgFragment;
    public UserBean userBean;
    /**
     * Time of the last back press that showed the exit hint. With backPressInterval at 1000 ms,
     * presses at 5000 and 5800 ms finish the activity, because 800 is not above 1000.
     */
    public long lastBackPressTime = 0;
    public long backPressInterval = 1000;
    public RadioButton msgRadio;
    public FrameLayout fragmentLayout;
    public WorkFragment workFragment;
    public MeFragment meFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initUI must run first because initData uses the views and fragmentManager it fills.
        // initEvent runs after the first switchFragment, so the setChecked call in that first
        // switch does not reach onCheckedChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUI();
        initData(savedInstanceState);
        initEvent();
        checkPermissions();
        registerNetReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in initData.
        EventBus.getDefault().unregister(this);
        unregisterNetReceiver();
    }

    private void initUI() {
        fragmentManager = getSupportFragmentManager();
        fragmentLayout = findViewById(R.id.fragment_layout);
        bottomNavGroup = findViewById(R.id.main_rg_bottomnav);
        homeRadio = findViewById(R.id.main_rb_home);
        communicationRadio = findViewById(R.id.main_rb_communication);
        msgRadio = findViewById(R.id.main_rb_msg);
        meRadio = findViewById(R.id.main_rb_me);
        workRadio = findViewById(R.id.main_rb_work);
    }

    private void initData(Bundle savedInstanceState) {

        // Toasts only when both fine and coarse location are denied. This check runs before
        // checkPermissions asks for them, so on a first launch with neither granted the toast
        // appears ahead of the system prompt.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
            showToast("定位权限被拒绝，无法获取定位！");
        }
        EventBus.getDefault().register(this);

        // Without saved state, showPage stays 0 and identity comes from DKEApplication. With saved
        // state, the identity is written back to DKEApplication.Identity, because
        // updateTabVisibility reads it from there and not from the field.
        if (savedInstanceState != null) {
            showPage = savedInstanceState.getInt("showpage");
            identity = savedInstanceState.getInt("identity");
            DKEApplication.Identity = identity;
        }
        userBean = DKEApplication.getUserBean();
        updateTabVisibility();
        switchFragment(showPage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0启动服务
            startForegroundService(new Intent(this, ImPushService.class));

        } else {
            startService(new Intent(this, ImPushService.class));
        }

    }

    private void initEvent() {
        bottomNavGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the getInt calls in initData. getInt returns 0 for a missing key, so a
        // missing "showpage" falls back to the home tab.
        outState.putInt("showpage", showPage);
        outState.putInt("identity", identity);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The location request from requestLocationPermissions uses request code 0 and its answer
        // lands here; nothing is handled beyond the superclass call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for RequestCodes.RESULT_REQUEST_CODE, and toasts the "result"
        // string extra when it is present.
        if (Activity.RESULT_OK == resultCode && RequestCodes.RESULT_REQUEST_CODE == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (result != null) {
                    showToast(result);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each branch stores the page index before switching, so onSaveInstanceState saves the tab
        // the user last picked; unknown ids are ignored.
        switch (checkedId) {
            case R.id.main_rb_home:
                showPage = 0;
                switchFragment(showPage);
                break;
            case R.id.main_rb_communication:
                showPage = 1;
                switchFragment(showPage);
                break;
            case R.id.main_rb_msg:
                showPage = 2;
                switchFragment(showPage);
                break;
            case R.id.main_rb_work:
                showPage = 3;
                switchFragment(showPage);
                break;
            case R.id.main_rb_me:
                showPage = 4;
                switchFragment(showPage);
                break;
            default:
                break;
        }
    }

    /**
     * Precondition: showPage must be 0 to 4, because any other value leaves to null at the isAdded
     * check. The radio button is checked first so the bottom bar matches the page even when the
     * call comes from initData.
     */
    public void switchFragment(int showPage) {
        selectRadioButton(showPage);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment to = null;
        // 重建后按tag找回系统恢复的Fragment，不再另加一份
        Fragment restored = fragmentManager.findFragmentByTag("fragment" + showPage);
        switch (showPage) {
            case 0:
                if (homeFragment == null) {
                    // The cast holds because the add below tags each index with its matching
                    // fragment type.
                    homeFragment = restored != null ? (HomeFragment) restored : new HomeFragment();
                }
                to = homeFragment;
                break;
            case 1:
                if (imFragment == null) {
                    imFragment = restored != null ? (ImFragment) restored : new ImFragment();
                }
                to = imFragment;
                break;
            case 2:
                if (msgFragment == null) {
                    msgFragment = restored != null ? (MsgFragment) restored : new MsgFragment();
                }
                to = msgFragment;
                break;
            case 3:
                if (workFragment == null) {
                    workFragment = restored != null ? (WorkFragment) restored : new WorkFragment();
                }
                to = workFragment;
                break;
            case 4:
                if (meFragment == null) {
                    meFragment = restored != null ? (MeFragment) restored : new MeFragment();
                }
                to = meFragment;
                break;
        }
        // A fragment added earlier is only shown again, which keeps its views and state; a new one
        // is added with its tag. currentFragment is updated so the next switch hides it.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(R.id.fragment_layout, to, "fragment" + showPage);
        }
        currentFragment = to;
        transaction.commit();
    }

    /**
     * Checking a button inside bottomNavGroup fires onCheckedChanged once the listener is attached
     * and the selection actually changes. Indexes outside 0 to 4 check nothing.
     */
    private void selectRadioButton(int showPage) {
        switch (showPage) {
            case 0:
                homeRadio.setChecked(true);
                break;
            case 1:
                communicationRadio.setChecked(true);
                break;
            case 2:
                msgRadio.setChecked(true);
                break;
            case 3:
                workRadio.setChecked(true);
                break;
            case 4:
                meRadio.setChecked(true);
                break;
            default:
                break;
        }

    }
    /**
     * Last reported network status. It starts at -1, so the first report with any other value
     * counts as a change.
     */
    public int netStatus=-1;
    @Override
    public void netstatuChange(int status) {
        if (status!=netStatus){
            netStatus=status;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0启动服务
                startForegroundService(new Intent(this, ImPushService.class));

            } else {
                startService(new Intent(this, ImPushService.class));
            }
        }
    }

    private void checkPermissions() {
        requestLocationPermissions();
    }

    /**
     * 定位权限申请
     */
    @TargetApi(23)
    private void requestLocationPermissions() {
        // Runtime permissions exist from API 23. The list holds only the permissions still
        // missing, and no request is made when both are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            }
        }
    }

    /**
     * Returns true when the permission is granted or the system says a rationale should be shown.
     * In every other case the permission is added to the list and the method returns false.
     */
    @TargetApi(23)
    private boolean collectPermission(ArrayList<String> permissions,
                                      String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissions.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Receives bus events tagged "toMsgTab" and ignores the boolean. Checking the msg radio goes
     * through onCheckedChanged, which sets showPage to 2 and switches the fragment.
     */
    @Subscriber(tag = "toMsgTab")
    public void toMsgTab(boolean event) {
        selectRadioButton(2);

    }

    private void updateTabVisibility() {
        // Identity is read from the application on each call. Work is shown for TEACHER and
        // UNIVERSITY and hidden for STUDENT and FAMILY; any other identity leaves its visibility
        // as the layout set it.
        identity = DKEApplication.Identity;
        if (ConstantValue.STUDENT == identity) {
            workRadio.setVisibility(View.GONE);
        } else if (ConstantValue.TEACHER == identity) {
            workRadio.setVisibility(View.VISIBLE);
        } else if (ConstantValue.FAMILY == identity) {
            workRadio.setVisibility(View.GONE);
        } else if (ConstantValue.UNIVERSITY == identity) {
            workRadio.setVisibility(View.VISIBLE);
        }
        // The msg tab is hidden only when a user is loaded and its SYS_VERSION equals the string
        // "2"; a null user leaves the tab shown.
        if (userBean!=null&&"2".equals(userBean.getSYS_VERSION())) {
            msgRadio.setVisibility(View.GONE);
        } else {
            msgRadio.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling never closes the activity on
        // the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // A press more than backPressInterval after the last recorded one only shows the hint and
        // restarts the window, while a press within it finishes. Since lastBackPressTime starts at
        // 0, the first press shows the hint.
        if (currentTime - lastBackPressTime > backPressInterval) {
            lastBackPressTime = currentTime;
            // Show a message or any indication for the user
            showToast("再按一次返回键退出应用");//Press back again to exit the app
        } else {
            finish();
        }
    }


}
