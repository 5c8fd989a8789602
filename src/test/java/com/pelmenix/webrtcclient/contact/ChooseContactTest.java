/*
 * Robolectric tests of the attendee chooser, opened with the extras a new meeting sends. The first
 * test picks one recent contact and one terminal across two tabs. It then opens the selection
 * review, unselects the contact there and feeds the review's result back. OK must then return only
 * the terminal. The second test opens the chooser in SIP mode and sends a typed address through
 * the search screen. The search result makes the chooser finish with RESULT_INVITE_SHARE and the
 * typed address as its single entry. The selected count text is the shared state that each step
 * checks.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rowOf;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.LastContactFragment;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.contact.view.PersonSelectedDetailActivity;
import com.pelmenix.webrtcclient.contact.view.TerminalContactFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The attendee picker (as a new meeting opens it) selects people and terminals across its tabs, the selection
 * review unselects one, and OK hands back the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    @SuppressWarnings("unchecked")
    public void attendeesArePickedReviewedAndReturned() throws Exception {
        NewChooseContactActivity chooser = openChooser(false);
        assertTappable(chooser.getWindow().getDecorView());
        // The count label is read again after each step, because selections from every tab and
        // from the review update it.
        TextView count = chooser.select_num_textview;
        LastContactFragment recent = fragment(chooser, LastContactFragment.class);
        // The recent tab loads asynchronously and must show exactly one contact before it is
        // tapped.
        assertTrue(idleUntil(() -> rows(recent.mContactListView).size() == 1));
        recent.mContactListView.performItemClick(null, 0, 0);
        // Tabs are switched by their label text.
        clickText(chooser.findViewById(R.id.contact_tablayout), "Terminals");
        TerminalContactFragment terminals = fragment(chooser, TerminalContactFragment.class);
        assertTrue(idleUntil(() -> rows(terminals.mContactListView).size() == 3));
        // The terminal is found by its text, so the test does not depend on the list order; one
        // recent contact plus this terminal makes the count two.
        terminals.mContactListView.performItemClick(null, rowOf(terminals.mContactListView, "Boardroom"), 0);
        assertEquals(String.format(chooser.getString(R.string.str_selected_num), "2"), count.getText().toString());

        count.performClick();
        // A tap on the count starts the review screen for a result.
        Intent review = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(PersonSelectedDetailActivity.class.getName(), review.getComponent().getClassName());
        PersonSelectedDetailActivity detail = open(PersonSelectedDetailActivity.class, review);
        assertTappable(detail.getWindow().getDecorView());
        ListView reviewed = (ListView) detail.findViewById(R.id.selected_person_listview);
        assertEquals(2, rows(reviewed).size());
        // Tapping a row in the review unselects it; the row tapped here is the contact picked on
        // the recent tab.
        reviewed.performItemClick(null, rowOf(reviewed, "Dave Zhou"), 0);
        detail.findViewById(R.id.back_button).performClick();
        assertTrue(detail.isFinishing());
        // The review's result is handed back by hand, since separately built activities are not
        // linked, and the count drops to one.
        shadowOf(chooser).receiveResult(review, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(String.format(chooser.getString(R.string.str_selected_num), "1"), count.getText().toString());

        // An always-true wait just runs one main-looper turn, so the OK click below is accepted.
        idleUntil(() -> true); // (ButterKnife takes one click per main-looper turn)
        chooser.ok_text.performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(AppConstants.contactsChosenResult, shadowOf(chooser).getResultCode());
        ArrayList<ContactProfile> chosen = (ArrayList<ContactProfile>) shadowOf(chooser).getResultIntent()
                .getSerializableExtra(AppConstants.memberChoosed);
        assertEquals(1, chosen.size());
        // The terminal's name is carried in its department field.
        assertEquals("Boardroom", chosen.get(0).getDepartment());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAddressTypedInTheSearchIsInvited() throws Exception {
        // SIP mode enables the search entry used for inviting a typed address.
        NewChooseContactActivity chooser = openChooser(true);
        chooser.findViewById(R.id.search_linear).performClick();
        ShadowActivity.IntentForResult find = shadowOf(chooser).getNextStartedActivityForResult();
        // The search screen is started for a result with request code 43, the code the chooser's
        // result handler is fed with below.
        assertEquals(43, find.requestCode);
        SearchActivity search = open(SearchActivity.class, find.intent);
        type(search, R.id.search_edit, "kate@example.com");
        // An address matching no contact shows the no-result view, which holds the option to
        // choose it.
        assertTrue(idleUntil(() -> search.findViewById(R.id.noresult_tv).isShown()));
        assertTappable(search.getWindow().getDecorView());
        search.findViewById(R.id.choose_text).performClick();
        assertTrue(search.isFinishing());
        // Feeding the search result makes the chooser finish with the invite code instead of the
        // normal chosen-contacts code.
        shadowOf(chooser).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertTrue(chooser.isFinishing());
        assertEquals(NewChooseContactActivity.RESULT_INVITE_SHARE, shadowOf(chooser).getResultCode());
        ArrayList<ContactProfile> invited = (ArrayList<ContactProfile>) shadowOf(chooser).getResultIntent()
                .getSerializableExtra(AppConstants.memberChoosed);
        assertEquals(1, invited.size());
        // The typed address comes back in the department field of the single invited entry.
        assertEquals("kate@example.com", invited.get(0).getDepartment());
    }

    private static NewChooseContactActivity openChooser(boolean sip) throws Exception {
        // Marks the chooser as picking for a meeting, with empty lists of added and existing
        // members, so nothing is preselected.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), NewChooseContactActivity.class)
                .putExtra(AppConstants.isChoosed, true).putExtra(AppConstants.isChoosedSip, sip)
                .putExtra(AppConstants.isMeeting, true).putExtra(AppConstants.addMemberContact, new ArrayList<ContactProfile>())
                .putExtra(AppConstants.existedContact, new ArrayList<ContactProfile>());
        return open(NewChooseContactActivity.class, pick);
    }
}
