/*
 * Drives the contacts screen under Robolectric with a PortalTestSupport rule built from one
 * account's credentials, and checks the favourites list as a detail page's star and a swipe menu
 * change it. After each action the fragment's rows are read with rows(), and idleUntil waits for
 * the list to reach the expected state. The detail page is built from the intent that the row
 * click started, so the click has to come before open.
 */
package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.contact.ContactPortal.swipeAndTapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.FavoriteContactFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites tab lists favourite people and terminals; the detail page's star removes and adds one, a swipe removes one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void favouritesAreListedAddedAndRemoved() throws Exception {
        ContactActivity contacts = open(ContactActivity.class, null);
        clickText(contacts.findViewById(R.id.contact_tablayout), "Favorites");
        FavoriteContactFragment favorites = fragment(contacts, FavoriteContactFragment.class);
        // idleUntil reports whether the condition came true, so assertTrue fails if the list never
        // settles at exactly one row.
        assertTrue(idleUntil(() -> rows(favorites.mContactListView).size() == 1));
        assertTrue(rows(favorites.mContactListView).get(0).contains("Bob Li"));

        // A null view, position 0 and id 0 fire the list's item-click listener for the first row;
        // getNextStartedActivity then takes the intent it started.
        favorites.mContactListView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactDetailActivity bob = open(ContactDetailActivity.class, detail);
        // The first tap on the star is expected to empty the favourites list in the contacts
        // screen that is still open, and the second tap brings Bob back.
        bob.findViewById(R.id.collect_image).performClick();
        assertTrue(idleUntil(() -> rows(favorites.mContactListView).isEmpty()));
        bob.findViewById(R.id.collect_image).performClick();
        assertTrue(idleUntil(() -> rows(favorites.mContactListView).size() == 1));

        // The same list view switches from people to terminals, so the check looks for "Boardroom"
        // in all the rows joined together.
        favorites.favorite_terminal_text.performClick();
        assertTrue(idleUntil(() -> rows(favorites.mContactListView).toString().contains("Boardroom")));
        // Swiping row 0 and tapping its menu item is expected to remove the terminal favourite,
        // which leaves the list empty.
        swipeAndTapMenu(favorites.mContactListView, 0);
        assertTrue(idleUntil(() -> rows(favorites.mContactListView).isEmpty()));
    }
}
