package com.pelmenix.webrtcclient.contact;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.contact.ContactPortal.tap;
import static com.pelmenix.webrtcclient.PortalTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.view.CompanyContactFragment;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The company tab shows the org tree (departments open on a tap) and, in list mode, pages from a letter of the A-Z bar. */
@RunWith(RobolectricTestRunner.class)
public class CompanyContactTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void orgTreeOpensDepartmentsAndTheIndexJumpsToALetter() throws Exception {
        ContactActivity activity = open(ContactActivity.class, null);
        assertTappable(activity.getWindow().getDecorView());
        CompanyContactFragment company = fragment(activity, CompanyContactFragment.class);
        View tree = company.companyContainerView;
        // the tree loads with the screen; the tab's own list load cancels a tree reply still on its way
        assertTrue(idleUntil(() -> texts(tree).contains("Example Org")));
        clickText(activity.findViewById(R.id.contact_tablayout), "Company");
        clickText(tree, "Example Org");
        assertTrue(idleUntil(() -> texts(tree).contains("Sales")));
        clickText(tree, "Engineering");
        assertTrue(idleUntil(() -> texts(tree).contains("Erin Xu")));
        List<String> shown = texts(tree);
        assertTrue(shown.toString(), shown.indexOf("Engineering") < shown.indexOf("Bob Li")
                && shown.indexOf("Bob Li") < shown.indexOf("Dave Zhou") && shown.indexOf("Erin Xu") < shown.indexOf("Product"));

        company.switchbtn.performClick(); // (ButterKnife takes one click per main-looper turn)
        idleUntil(() -> true);
        company.switchbtn.performClick();
        assertEquals(View.VISIBLE, company.mSideBar.getVisibility());
        assertTrue(idleUntil(() -> rows(company.mContactListView).size() == 6));
        company.mSideBar.layout(0, 0, 20, 540); // (the flat test layout leaves the bar no height; on a screen it runs down the list)
        // the bar holds A-Z and #: touch the E cell
        tap(company.mSideBar, 5, company.mSideBar.getHeight() * 4.5f / 27);
        assertTrue(idleUntil(() -> rows(company.mContactListView).size() == 2));
        assertTrue(rows(company.mContactListView).get(0).contains("Erin Xu"));
        assertTrue(rows(company.mContactListView).get(1).contains("Frank Huang"));
    }
}
