/*
 * Starts each of the app's screens with an explicit intent. Most screens get no extras, the page
 * screens get their address under "url", and school selection passes the current school under
 * "school" and waits for a result. Every call goes through the given context's startActivity, and
 * only openLoginClearTask adds FLAG_ACTIVITY_NEW_TASK. Any other method called with a context that
 * is not an activity therefore lacks the flag Android needs there.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvetor.dkeducation.common.bean.GetSchoolListBean;
import com.obvetor.dkeducation.module.MainActivity;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatActivity;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatInfoActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.AddFriendActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.ClassMemberListActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.FrameworkActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.FriendRequestActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.MemberDetailActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.NewFriendActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.PayHtmlActivity;
import com.obvetor.dkeducation.module.user.BindPhoneActivity;
import com.obvetor.dkeducation.module.user.ChangePwdActivity;
import com.obvetor.dkeducation.module.user.ForgetPwdActivity;
import com.obvetor.dkeducation.module.user.LoginActivity;
import com.obvetor.dkeducation.module.user.SelectSchoolActivity;

/** Opens the app's screens with the extras each one reads. */
public class IntentNavigator {
    /**
     * The shared path for screens opened without extras or flags.
     */
    private static void open(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void openLogin(Context context) {
        // Plain login keeps the current task; openLoginClearTask is the variant that empties it.
        open(context, LoginActivity.class);
    }

    public static void openLoginClearTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Clears the whole task so login becomes its only screen, and back cannot return to any
        // earlier screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        // Opened without flags, so the caller's screens stay on the back stack below main.
        open(context, MainActivity.class);
    }

    public static void openSelectSchoolForResult(Activity activity, GetSchoolListBean.School current, int requestCode) {
        Intent intent = new Intent(activity, SelectSchoolActivity.class);
        // The chosen school comes back to the activity's onActivityResult under the given
        // requestCode.
        intent.putExtra("school", current);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openForgetPwd(Context context) {
        open(context, ForgetPwdActivity.class);
    }

    public static void openBindPhone(Context context) {
        open(context, BindPhoneActivity.class);
    }

    public static void openChangePwd(Context context) {
        open(context, ChangePwdActivity.class);
    }

    /**
     * The chat and organization screens here are opened with no extras.
     */
    public static void openChatInfo(Context context) {
        open(context, ChatInfoActivity.class);
    }

    public static void openFramework(Context context) {
        open(context, FrameworkActivity.class);
    }

    public static void openChat(Context context) {
        open(context, ChatActivity.class);
    }

    public static void openMemberDetail(Context context) {
        open(context, MemberDetailActivity.class);
    }

    public static void openFriendRequest(Context context) {
        open(context, FriendRequestActivity.class);
    }

    public static void openNewFriend(Context context) {
        open(context, NewFriendActivity.class);
    }

    public static void openClassMemberList(Context context) {
        open(context, ClassMemberListActivity.class);
    }

    public static void openAddFriend(Context context) {
        open(context, AddFriendActivity.class);
    }

    public static void openHtml(Context context, String url) {
        // Passes the address as the "url" extra of the page screen.
        context.startActivity(new Intent(context, HtmlActivity2.class).putExtra("url", url));
    }

    /** An advert page is a plain page screen. */
    public static void openAdvertHtml(Context context, String url) {
        openHtml(context, url);
    }

    public static void openPayHtml(Context context, String url) {
        // Payment pages use their own screen class but the same "url" extra.
        context.startActivity(new Intent(context, PayHtmlActivity.class).putExtra("url", url));
    }
}
