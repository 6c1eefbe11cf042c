/*
 * Robolectric tests for the IM tab and the screens it leads to: the organization tree, adding
 * friends, friend requests, the class member list, member details and chat info. Only the first
 * test calls StandIns.start() and signs in. The others build each activity directly and check what
 * it shows and which screen or dialog it opens. opened reads the class of the next intent the
 * activity started through StandIns.next, and text reads a TextView's text by id.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.obvetor.dkeducation.module.MainActivity;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatActivity;
import com.obvetor.dkeducation.module.dkeducation.im.chat.ChatInfoActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.AddFriendActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.ClassMemberListActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.FrameworkActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.FriendRequestActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.MemberDetailActivity;
import com.obvetor.dkeducation.module.dkeducation.im.organization.NewFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The IM tab and the screens it leads to: organization, friends, members, chat info. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {
    /**
     * StandIns.next returns null when nothing was started, so here that case ends in a
     * NullPointerException, not an assertion message.
     */
    private static String opened(android.app.Activity a) {
        return StandIns.next(a).getComponent().getClassName();
    }

    /**
     * The id must name a TextView inside the given view's tree, or the cast or the lookup fails.
     */
    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void imTabOpensTheOrganizationAndTheChat() throws Exception {
        StandIns.start();
        StandIns.signIn("1", "student1", "pass1");
        // Built after signIn, so the tab and its list load for student1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_communication).performClick();
        // Draining the looper commits the tab's fragment transaction, so imFragment.getView() is
        // not null.
        shadowOf(Looper.getMainLooper()).idle();
        View im = main.imFragment.getView();
        ListView rows = im.findViewById(R.id.im_index_msg_lv);
        assertTrue(rows.getAdapter().getCount() > 0);
        assertTrue(text(rows.getAdapter().getView(0, null, rows), R.id.im_item_name_tv).length() > 0);
        // The group entry opens FrameworkActivity. A message row opens ChatActivity. Both are read
        // in order from the main screen's started intents.
        im.findViewById(R.id.chat_group_layout).performClick();
        assertEquals(FrameworkActivity.class.getName(), opened(main));
        // performItemClick with row 0 and id 0 goes through the list's item click listener, not
        // the row view's own click handler.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(ChatActivity.class.getName(), opened(main));
    }

    @Test
    public void organizationScreensLeadOnAndDoTheirJobs() {
        FrameworkActivity framework = Robolectric.buildActivity(FrameworkActivity.class).setup().get();
        ExpandableListView tree = framework.findViewById(R.id.framework_elv);
        assertTrue(tree.getExpandableListAdapter().getGroupCount() > 0);
        // The tree's header row carries a fixed label, checked through the activity's headerView
        // field.
        assertEquals("新的好友", text(framework.headerView, R.id.framework_group_item_tagname_tv));
        framework.findViewById(R.id.framework_addfriend_btn).performClick();
        assertEquals(AddFriendActivity.class.getName(), opened(framework));

        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // Searching with an empty box only shows a toast and starts nothing.
        add.findViewById(R.id.addfriend_search_text).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        NewFriendActivity fresh = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView requests = fresh.findViewById(R.id.newfriend_lv);
        assertTrue(text(requests.getAdapter().getView(0, null, requests), R.id.newfriend_item_name_tv).length() > 0);
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        assertEquals(FriendRequestActivity.class.getName(), opened(fresh));
        // Built without the request's intent, so the add button works on the activity's defaults.
        // The server's success reply shows as the toast.
        FriendRequestActivity request = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
        request.findViewById(R.id.friendrequest_add_btn).performClick();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        ClassMemberListActivity members = Robolectric.buildActivity(ClassMemberListActivity.class).setup().get();
        // The member list must be sorted so that the first entry has the letter "A".
        assertEquals("A", members.members.get(0).getFirstLetter());
        ListView memberList = members.findViewById(R.id.classmemberlist_member_lv);
        memberList.performItemClick(memberList.getAdapter().getView(0, null, memberList), 0, 0);
        assertEquals(MemberDetailActivity.class.getName(), opened(members));

        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
        assertTrue(text(detail.getWindow().getDecorView(), R.id.member_name_tv).length() > 0);
        detail.findViewById(R.id.member_phone_tv).performClick();
        // Tapping the phone number starts ACTION_DIAL, which opens the dialer with the number and
        // does not place the call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void chatInfoShowsMembersTogglesAndTheClearDialog() {
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class).setup().get();
        GridView grid = info.findViewById(R.id.chat_info_menber_gv);
        assertTrue(grid.getAdapter().getCount() > 0);
        assertTrue(text(grid.getAdapter().getView(0, null, grid), R.id.chat_info_item_name_tv).length() > 0);
        View toggle = info.findViewById(R.id.chat_info_nomsg_btn);
        // The do-not-disturb switch starts unchecked, so one click leaves it checked.
        toggle.performClick();
        assertTrue(((android.widget.CompoundButton) toggle).isChecked());
        info.findViewById(R.id.chat_info_clearhistorymsg_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The cancel button inside the clear-history dialog closes it. getLatestDialog still
        // returns that dialog, now not showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cacel_btn).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
