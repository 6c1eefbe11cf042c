/*
 * Robolectric tests that walk the app's native screens: which screen a push tap opens, the splash
 * screen's timed hand-off to login, the login form's checks and server reply, school selection,
 * the forgot-password chain and the main tabs. Before every test, setUp calls StandIns.start() and
 * keeps the Robolectric application. Screens are built one at a time with
 * Robolectric.buildActivity. A move to the next screen is checked by reading the intent the
 * current screen started, not by running that screen. Tests that wait on a server reply call
 * waitForReply so callbacks posted from other threads get run. Besides views, assertions read
 * activity fields directly: school, schools and currentFragment.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.GetSchoolListBean;
import com.obvetor.dkeducation.module.MainActivity;
import com.obvetor.dkeducation.module.user.BindPhoneActivity;
import com.obvetor.dkeducation.module.user.ChangePwdActivity;
import com.obvetor.dkeducation.module.user.ForgetPwdActivity;
import com.obvetor.dkeducation.module.user.LoginActivity;
import com.obvetor.dkeducation.module.user.SelectSchoolActivity;
import com.obvetor.dkeducation.module.user.SplashActivity;
import com.obvetor.dkeducation.receiver.FendeTiaReceiver;
import com.obvetor.dkeducation.service.ImPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.session.UserManager;

/** The native chain: push tap, splash, login with school select, the tabs; the forgot-password screens. */
@RunWith(RobolectricTestRunner.class)
public class NativeChainTest {
    /**
     * The Robolectric application, fetched again before each test so each test uses the current
     * one.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before anything in the test touches the app, so every screen built afterwards sees
        // what StandIns.start() set up.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Always takes about 2.5 s: fifty 50 ms sleeps, each followed by draining the main looper. A
     * reply that another thread posts to the main thread within that window gets run. There is no
     * early exit, so a slower reply is missed.
     */
    private static void waitForReply() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushTapOpensSplashWhenTheAppIsNotRunningAndTheTopScreenWhenItIs() {
        // An empty intent is enough here. With no running tasks recorded, the receiver is expected
        // to open SplashActivity.
        new FendeTiaReceiver().onReceive(app, new Intent());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Records a running task with MainActivity on top. The second tap should then reopen that
        // screen instead of the splash. getNextStartedActivity pops the queue, so this assert sees
        // only the second intent.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        new FendeTiaReceiver().onReceive(app, new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        // Both location permissions are granted up front. The storage permission is marked as
        // needing a rationale, so the splash still has one request to make, and the next assert
        // checks for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Nothing is started before the clock moves, which shows the hand-off is delayed rather
        // than immediate.
        assertNull(StandIns.next(splash));
        // Advancing the main looper's clock by exactly 2000 ms is enough to fire the delayed
        // hand-off to LoginActivity. The splash must also be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(LoginActivity.class.getName(), StandIns.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyFieldsEachGiveTheirToast() {
        // The form is checked in a fixed order: school, then account, then password. Each click
        // stops at the first empty field, so the fields are filled one at a time to reach each
        // toast in turn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("学校不能为空", ShadowToast.getTextOfLatestToast());
        // The school is set both on the public field and on its label, because the button's check
        // may read either one.
        login.school = school("1", "Beijing Vocational College");
        ((android.widget.TextView) login.findViewById(R.id.login_school_tv)).setText("Beijing Vocational College");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_account_et)).setText("student1");
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a School through Gson, so the values land in the fields mapped to the JSON keys id,
     * customerName and firstLetter. The first letter is always "B".
     */
    private GetSchoolListBean.School school(String id, String name) {
        return new com.google.gson.Gson().fromJson("{\"id\":\"" + id + "\",\"customerName\":\"" + name + "\",\"firstLetter\":\"B\"}",
                GetSchoolListBean.School.class);
    }

    @Test
    public void schoolIsPickedFromTheStandInsListWithLetterHeaders() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_school_tv).performClick();
        // Tapping the school label starts the picker for a result. The same intent is later passed
        // to receiveResult so the reply matches the request.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, pick).setup().get();
        // The school list arrives as a server reply, so the adapter is only filled after the wait.
        waitForReply();
        ListView list = select.findViewById(R.id.selectschool_school_lv);
        // Expects three schools, sorted so that the first has the letter "A". The row at position
        // 1 shows its letter header, so a header appears on more than just the first row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("A", select.schools.get(0).getFirstLetter());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.selectschool_index_tv).getVisibility());
        // Clicking the row chooses that school. onLetterSelect("C") then only scrolls the list,
        // and the left button closes the picker with the chosen result.
        row.performClick();
        select.onLetterSelect("C");
        select.findViewById(R.id.left).performClick();
        Intent result = shadowOf(select).getResultIntent();
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are handed to login by hand.
        shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), result);
        assertEquals("Beijing Vocational College", ((android.widget.TextView) login.findViewById(R.id.login_school_tv)).getText().toString());
    }

    /**
     * First a wrong password, whose toast is the message the server sent back. Then the right
     * password opens MainActivity. After that, the identity is 1, the saved user id is "1001", the
     * account name is kept in preferences and no password is stored.
     */
    @Test
    public void goodLoginOpensTheTabsAndWrongPasswordShowsTheServersWords() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.school = school("1", "Beijing Vocational College");
        ((android.widget.TextView) login.findViewById(R.id.login_school_tv)).setText("Beijing Vocational College");
        ((EditText) login.findViewById(R.id.login_account_et)).setText("student1");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("wrong");
        login.findViewById(R.id.login_login_btn).performClick();
        waitForReply();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("pass1");
        login.findViewById(R.id.login_login_btn).performClick();
        waitForReply();
        assertEquals(MainActivity.class.getName(), StandIns.next(login).getComponent().getClassName());
        assertEquals(1, DKEApplication.Identity);
        assertEquals("1001", UserManager.getInstance().loadUserBean().getUSERID());
        assertEquals("student1", DKEApplication.getDefaultSharedPreferences().getString("LOGIN_ACCOUNT", ""));
        assertTrue(!DKEApplication.getDefaultSharedPreferences().contains("LOGIN_PASSWORD"));

        // A fresh LoginActivity with the saved session skips the form and goes straight to
        // MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), StandIns.next(again).getComponent().getClassName());
    }

    /**
     * Each screen in the chain is built on its own, without the intent the previous one started.
     * The test checks where each screen's button leads, not what data it carries forward.
     */
    @Test
    public void forgotPasswordScreensLeadBackToLogin() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        forget.findViewById(R.id.forget_school_tv).performClick();
        Intent pick = shadowOf(forget).getNextStartedActivityForResult().intent;
        // The picker's reply is faked with RESULT_OK and a "school" extra. The label shows that
        // school's name.
        shadowOf(forget).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("school", school("2", "Chengdu Polytechnic")));
        assertEquals("Chengdu Polytechnic", ((android.widget.TextView) forget.findViewById(R.id.forget_school_tv)).getText().toString());
        forget.findViewById(R.id.forget_next_btn).performClick();
        assertEquals(BindPhoneActivity.class.getName(), StandIns.next(forget).getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        bind.findViewById(R.id.bindphone_getcode_tv).performClick();
        // Three seconds after tapping "get code", the label shows a countdown, so its text ends in
        // "s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((android.widget.TextView) bind.findViewById(R.id.bindphone_getcode_tv)).getText().toString().endsWith("s"));
        bind.findViewById(R.id.bindphone_next_btn).performClick();
        assertEquals(ChangePwdActivity.class.getName(), StandIns.next(bind).getComponent().getClassName());

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        change.findViewById(R.id.changepwd_finish_btn).performClick();
        assertEquals(LoginActivity.class.getName(), StandIns.next(change).getComponent().getClassName());
    }

    @Test
    public void tabsFollowTheIdentityAndBackTwiceExits() throws Exception {
        // Signing in as student1 gives an identity whose tab bar hides the work tab. The teacher
        // account below shows it.
        StandIns.signIn("1", "student1", "pass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.main_rb_work).getVisibility());
        // Opening MainActivity also starts ImPushService.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ImPushService.class.getName(), service.getComponent().getClassName());
        // Each tab is clicked and the looper drained so the fragment transaction commits. Only
        // then does currentFragment report visible.
        for (int id : new int[]{R.id.main_rb_communication, R.id.main_rb_msg, R.id.main_rb_me, R.id.main_rb_home}) {
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(main.currentFragment);
            assertTrue(main.currentFragment.isVisible());
        }
        // The first back press does not finish the screen. A second press with no clock advance in
        // between does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        StandIns.signIn("1", "teacher1", "pass2");
        MainActivity teacher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.main_rb_work).getVisibility());
        teacher.findViewById(R.id.main_rb_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(teacher.currentFragment.isVisible());
    }
}
