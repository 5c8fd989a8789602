/*
 * Walks the group features of the contacts screen under Robolectric: creating a group from the
 * "more" popup, then, on one group's member page, removing a member, starting a meeting and
 * deleting the group. Each page is reached through the intent or popup window that the previous
 * tap produced, taken from the shadow application. The groups fragment stays alive the whole time,
 * so its row count is checked after each change: 1, then 2, then 1 again. Data-bound pages are
 * reached through DataBindingUtil.getBinding on their root views.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.confirmDialog;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rowOf;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.contact.ContactPortal.swipeAndTapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.GroupContactFragment;
import com.pelmenix.webrtcclient.contact.view.GroupMemberActivity;
import com.pelmenix.webrtcclient.databinding.ContactGroupBinding;
import com.pelmenix.webrtcclient.databinding.ContactGroupBinding2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The groups tab lists the groups; "more" -> new group refuses an empty name and creates one; a group's page
 * removes a member, starts a meeting with the members, and deletes the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    @SuppressWarnings("unchecked")
    public void groupsAreCreatedEditedUsedForAMeetingAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactActivity contacts = open(ContactActivity.class, null);
        clickText(contacts.findViewById(R.id.contact_tablayout), "Groups");
        GroupContactFragment groups = fragment(contacts, GroupContactFragment.class);
        // One group already exists before the test starts; later steps expect it to be named
        // "Project team".
        assertTrue(idleUntil(() -> rows(groups.mContactListView).size() == 1));

        contacts.findViewById(R.id.add_img).performClick();
        // The new-group entry is found inside the popup window that add_img opens, not inside the
        // activity's own layout.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.newgroup_relative).performClick();
        AddGroupActivity add = open(AddGroupActivity.class, shadowOf(app).getNextStartedActivity());
        assertTappable(add.getWindow().getDecorView());
        ((EditText) add.findViewById(R.id.group_name_edit)).setText("   ");
        add.findViewById(R.id.ok_text).performClick();
        assertEquals(app.getString(R.string.str_group_name_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.group_name_edit)).setText("Launch crew");
        add.findViewById(R.id.ok_text).performClick();
        // Saving the name is expected to add a row to the groups list in the contacts screen that
        // is still open.
        assertTrue(idleUntil(() -> rows(groups.mContactListView).size() == 2));
        assertTrue(rows(groups.mContactListView).toString().contains("Launch crew"));

        // rowOf returns the position of the row containing the text, so the click does not depend
        // on the list's order.
        groups.mContactListView.performItemClick(null, rowOf(groups.mContactListView, "Project team"), 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        GroupMemberActivity group = open(GroupMemberActivity.class, opened);
        // The member page's layout is data-bound; its binding is recovered from the first child of
        // android.R.id.content so the test can reach memberListView and closeImage.
        ContactGroupBinding2 page = DataBindingUtil.getBinding(((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(idleUntil(() -> rows(page.memberListView).size() == 3));
        assertTappable(group.getWindow().getDecorView());
        // Removing a member goes through a swipe menu and then a confirmation dialog, which
        // confirmDialog accepts.
        swipeAndTapMenu(page.memberListView, rowOf(page.memberListView, "Boardroom"));
        confirmDialog();
        assertTrue(idleUntil(() -> rows(page.memberListView).size() == 2));
        assertFalse(rows(page.memberListView).toString().contains("Boardroom"));

        page.closeImage.performClick();
        // The condition is true at once, so this call is used only for its idling, which lets the
        // popup appear before it is read.
        idleUntil(() -> true);
        ContactGroupBinding more = DataBindingUtil.getBinding(shadowOf(app).getLatestPopupWindow().getContentView());
        assertTappable(more.getRoot());
        more.initiateMeetingLayout.performClick();
        Intent meeting = shadowOf(app).getNextStartedActivity();
        assertEquals(NewMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // The meeting intent carries the members as a serializable ArrayList under EXTRA_CONTACTS;
        // that list holds 2 because Boardroom was removed from the 3 members.
        ArrayList<ContactProfile> invited = (ArrayList<ContactProfile>) meeting.getSerializableExtra(NewMeetingActivity.EXTRA_CONTACTS);
        assertEquals(2, invited.size());

        page.closeImage.performClick();
        idleUntil(() -> true);
        ((ContactGroupBinding) DataBindingUtil.getBinding(shadowOf(app).getLatestPopupWindow().getContentView()))
                .deleteGroupLayout.performClick();
        // Deleting the group also needs a confirmation; once it is accepted, the member page
        // finishes.
        confirmDialog();
        assertTrue(idleUntil(group::isFinishing));
        assertTrue(idleUntil(() -> rows(groups.mContactListView).size() == 1));
        // Only "Launch crew" is left, so the group that was deleted is "Project team".
        assertTrue(rows(groups.mContactListView).get(0).contains("Launch crew"));
    }
}
