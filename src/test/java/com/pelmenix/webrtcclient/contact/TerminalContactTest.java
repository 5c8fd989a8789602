/*
 * Checks under Robolectric that the terminals tab lists three terminals in name order and that the
 * first row opens a terminal detail page. That page shows the terminal's name and address. The
 * detail activity is built from the intent that the row click started.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.PortalTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.TerminalContactFragment;
import com.pelmenix.webrtcclient.contact.view.TerminalDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The terminals tab lists the hardware terminals by name; a row opens the terminal's detail page. */
@RunWith(RobolectricTestRunner.class)
public class TerminalContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void terminalDirectoryOpensTheTerminalDetail() throws Exception {
        ContactActivity contacts = open(ContactActivity.class, null);
        clickText(contacts.findViewById(R.id.contact_tablayout), "Terminals");
        TerminalContactFragment terminals = fragment(contacts, TerminalContactFragment.class);
        // Three terminals are expected, waited for with idleUntil before the order is checked.
        assertTrue(idleUntil(() -> rows(terminals.mContactListView).size() == 3));
        List<String> shown = rows(terminals.mContactListView);
        // The rows are in alphabetical order by name: Boardroom, Huddle room, Reception phone.
        assertTrue(shown.toString(), shown.get(0).contains("Boardroom") && shown.get(1).contains("Huddle room")
                && shown.get(2).contains("Reception phone"));

        terminals.mContactListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TerminalDetailActivity.class.getName(), next.getComponent().getClassName());
        TerminalDetailActivity detail = open(TerminalDetailActivity.class, next);
        assertTappable(detail.getWindow().getDecorView());
        // texts collects the visible strings under the page's decor view; both the name and the
        // address have to be among them.
        List<String> page = texts(detail.getWindow().getDecorView());
        assertTrue(page.toString(), page.contains("Boardroom") && page.contains("boardroom@localhost"));
    }
}
