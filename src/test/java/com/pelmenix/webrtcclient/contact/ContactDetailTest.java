/*
 * A Robolectric test of the contact detail screen, reached from the recent tab of the contacts
 * screen. It waits until the portal details, ending with the VMR number, are shown, then checks
 * the name, phone, mail, department and title. It then works three actions: a long press on the
 * name copies it to the clipboard, the mail row starts a mailto intent, and the VMR row starts the
 * meeting login screen with a conference whose PIN is that number. Each started activity is read
 * from the application shadow in turn.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.PortalTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.LastContactFragment;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact's detail page shows the portal's details; a long press copies, email writes a mail, the VMR joins their room. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void detailCopiesMailsAndJoinsTheirRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactActivity contacts = open(ContactActivity.class, null);
        LastContactFragment recent = fragment(contacts, LastContactFragment.class);
        // The recent tab must load its single contact before the row can be tapped.
        assertTrue(idleUntil(() -> rows(recent.mContactListView).size() == 1));
        recent.mContactListView.performItemClick(null, 0, 0);
        // The tap starts the detail screen, and the test builds that screen from the same intent.
        Intent shown = shadowOf(app).getNextStartedActivity();
        ContactDetailActivity detail = open(ContactDetailActivity.class, shown);
        // The VMR number is the last detail to load, so once it appears the other details can be
        // checked at once.
        assertTrue(idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("8800504")));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Dave Zhou", "13800138004", "dave@example.com", "Engineering", "Engineer")));
        assertTappable(detail.getWindow().getDecorView());

        detail.findViewById(R.id.name_text).performLongClick();
        // A long press on the name puts the name text on the system clipboard.
        assertEquals("Dave Zhou", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        detail.findViewById(R.id.email_relative).performClick();
        // The mail row starts an intent whose data is a mailto URI with the contact's address.
        assertEquals("mailto:dave@example.com", shadowOf(app).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.vmr_text).performClick();
        Intent join = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingLoginActivity.class.getName(), join.getComponent().getClassName());
        // Joining the VMR hands the meeting login screen a conference whose PIN is the VMR number
        // shown on the page.
        assertEquals("8800504", ((Conference) join.getSerializableExtra(AppConstants.conferenceBean)).getPin());
    }
}
