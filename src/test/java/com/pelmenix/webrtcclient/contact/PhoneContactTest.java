/*
 * Checks that the phone tab lists the device address book under Robolectric, sorted by the letter
 * of each name's pinyin. Before the screen opens, the test grants READ_CONTACTS and registers a
 * RoboCursor of names and numbers for Phone.CONTENT_URI, so the fragment reads those three rows.
 * No PortalTestSupport rule is used, so the teardown closes things itself.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.PhoneContactFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;
import java.util.List;

/** The phone tab reads the phone's address book (ContactsContract), sorted by the letter of each name's pinyin. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactTest {

    @After
    public void tearDown() {
        // Without a PortalTestSupport rule in this class, closeAll has to be called here after the
        // test.
        PortalTestSupport.closeAll();
    }

    @Test
    public void phoneAddressBookIsListedByPinyinLetter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the cursor must be set up before ContactActivity opens, because the
        // rows are read without waiting once the tab is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor book = new RoboCursor();
        book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // Each row gives the values for DISPLAY_NAME and NUMBER, in that order; one number
        // contains spaces.
        book.setResults(new Object[][] {{"Zhang Wei", "138 0013 8100"}, {"李娜", "13900139100"}, {"Anna Berg", "13700137100"}});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, book);

        ContactActivity contacts = open(ContactActivity.class, null);
        clickText(contacts.findViewById(R.id.contact_tablayout), "Phone");
        List<String> shown = rows(fragment(contacts, PhoneContactFragment.class).mContactListView);
        assertEquals(3, shown.size());
        // Sorted by letter: Anna Berg under A, 李娜 under L, Zhang Wei under Z. "138 0013 8100" is
        // expected to appear as "13800138100", with its spaces removed.
        assertTrue(shown.toString(), shown.get(0).contains("Anna Berg") && shown.get(1).contains("李娜")
                && shown.get(1).contains("L") && shown.get(2).contains("Zhang Wei") && shown.get(2).contains("13800138100"));
    }
}
