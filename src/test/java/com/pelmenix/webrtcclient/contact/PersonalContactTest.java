/*
 * Exercises the external-contacts tab under Robolectric: adding a contact through the "more" popup
 * and the add page, checking where it is sorted, and deleting it with a swipe. The add page must
 * refuse a form that is missing required fields and then, once the name and phone are filled in,
 * finish and add a third row to the fragment that is still open. The expected order depends on the
 * section letter taken from each name's pinyin.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.contact.ContactPortal.swipeAndTapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.PersonalContactFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The external (personal) tab lists the user's own contacts; "more" -> new contact refuses an empty name,
 * an added contact shows up filed under the A-Z letter of its pinyin, and a swiped row's delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void addedContactIsListedUnderItsPinyinLetterAndDeletedBySwipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactActivity contacts = open(ContactActivity.class, null);
        clickText(contacts.findViewById(R.id.contact_tablayout), "External");
        PersonalContactFragment personal = fragment(contacts, PersonalContactFragment.class);
        // The account starts with two personal contacts; the order check further down expects them
        // to be Grace Lin and Henry Ma.
        assertTrue(idleUntil(() -> rows(personal.mContactListView).size() == 2));

        contacts.findViewById(R.id.add_img).performClick();
        assertTappable(shadowOf(app).getLatestPopupWindow().getContentView());
        // The new-contact entry is found in the popup window that add_img opens.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.newcontact_relative).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddPersonalContactActivity.class.getName(), next.getComponent().getClassName());

        AddPersonalContactActivity add = open(AddPersonalContactActivity.class, next);
        assertTappable(add.getWindow().getDecorView());
        ((EditText) add.findViewById(R.id.email_edit)).setText("handong@partner.example");
        add.findViewById(R.id.ok_text).performClick();
        assertEquals(app.getString(R.string.str_required_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.name_edit)).setText("韩东"); // pinyin "handong": under H
        ((EditText) add.findViewById(R.id.phone_edit)).setText("13900139009");
        // With the name and phone also set, OK saves the contact and the page finishes.
        add.findViewById(R.id.ok_text).performClick();
        assertTrue(idleUntil(add::isFinishing));
        assertTrue(idleUntil(() -> rows(personal.mContactListView).size() == 3));
        List<String> shown = rows(personal.mContactListView);
        // The order is traced by letter: Grace Lin under G, then 韩东 and Henry Ma both under H, and
        // the new row also shows its letter "H". The rows are passed as the failure message so a
        // wrong order can be read.
        assertTrue(shown.toString(), shown.get(0).contains("Grace Lin") && shown.get(1).contains("韩东")
                && shown.get(1).contains("H") && shown.get(2).contains("Henry Ma"));

        // Position 1 is the new contact, given the order checked above.
        swipeAndTapMenu(personal.mContactListView, 1);
        assertTrue(idleUntil(() -> rows(personal.mContactListView).size() == 2));
        assertFalse(rows(personal.mContactListView).toString().contains("韩东"));
    }
}
