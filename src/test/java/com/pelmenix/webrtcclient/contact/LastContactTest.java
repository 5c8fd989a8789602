/*
 * Checks the recent-contacts tab of the contacts screen under Robolectric: it lists one recent
 * person and, after its second button is pressed, one recent terminal. It then checks that
 * clicking the terminal row starts the terminal detail page with that terminal's ContactProfile in
 * the intent.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.LastContactFragment;
import com.pelmenix.webrtcclient.contact.view.TerminalDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first tab lists the recent people, its second button the recent terminals; a row opens the detail page. */
@RunWith(RobolectricTestRunner.class)
public class LastContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void recentPeopleAndTerminalsAreListed() throws Exception {
        ContactActivity contacts = open(ContactActivity.class, null);
        // The recent tab is selected when the contacts screen opens, so no tab click is needed
        // before reading the fragment.
        LastContactFragment recent = fragment(contacts, LastContactFragment.class);
        assertTrue(idleUntil(() -> rows(recent.mContactListView).size() == 1));
        assertTrue(rows(recent.mContactListView).get(0).contains("Dave Zhou"));

        // The same list view is refilled with terminals, so the next checks read it again.
        recent.last_terminal_text.performClick();
        assertTrue(idleUntil(() -> rows(recent.mContactListView).toString().contains("Huddle room")));
        assertEquals(1, rows(recent.mContactListView).size());
        // A terminal row starts TerminalDetailActivity instead of the person detail page; the test
        // only reads the intent and does not open the activity.
        recent.mContactListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TerminalDetailActivity.class.getName(), next.getComponent().getClassName());
        // The profile travels under AppConstants.keyContact, and the terminal's name is stored in
        // its department field.
        assertEquals("Huddle room", ((ContactProfile) next.getSerializableExtra(AppConstants.keyContact)).getDepartment());
    }
}
