/*
 * Runs the home screen over call history held in CallHistoryDao for user 1001, seeding rows
 * directly or through CallHistoryManager.addRecord. The tests switch between the call tab
 * (P2PCallFragment) and the contacts tab (NewContactFragment) by clicking their menu entries.
 * idleUntil with a condition that is already true serves as a settle step after clicks, before
 * views are read. The missed-call badge, list rows, the filter toggles, swipe delete, clear-all
 * and the empty placeholder are checked against both the screen rows and the database. tearDown
 * calls PortalTestSupport.closeAll after each test.
 */
package com.pelmenix.webrtcclient.p2pcall;

import static com.pelmenix.webrtcclient.PortalTestSupport.confirmDialog;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.contact.ContactPortal.swipeAndTapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.view.P2PCallFragment;
import com.pelmenix.webrtcclient.contact.view.NewContactFragment;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A missed call lights the badge; the call tab lists all calls or the missed ones, a swiped row's delete
 * removes it from ccisipphone.db; the contacts tab (whose call history clears the badge) clears the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @After
    public void tearDown() {
        PortalTestSupport.closeAll();
    }

    @Test
    public void callTabListsFiltersDeletesAndClears() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user id is set before seeding, because records are stored and queried under an owner
        // id and these screens show 1001's rows.
        MyApplication.getInstance().getUserInfo().setUserId("1001");
        CallHistoryDao db = new CallHistoryDao(app);
        db.insert("1001", record("1002", "Bob Li", CallDirection.outgoing, CallStatus.Success));
        IndexActivity index = open(IndexActivity.class, null);
        // Only a successful call exists yet, so the badge starts hidden.
        assertEquals(View.GONE, index.findViewById(R.id.miss_view).getVisibility());

        // what CallManager records when a call comes in and nobody answers
        CallHistoryManager.addRecord(app, record("2001", "2001", CallDirection.Incoming, CallStatus.Missed));
        // Settles, then checks that the new missed record turned the badge visible.
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, index.findViewById(R.id.miss_view).getVisibility());

        index.findViewById(R.id.menu_call_relative).performClick();
        idleUntil(() -> true);
        View tab = fragment(index, P2PCallFragment.class).getView();
        PortalTestSupport.assertTappable(index.getWindow().getDecorView());
        ListView list = tab.findViewById(R.id.history_list);
        // Two rows: the successful call to 1002 and the missed call from 2001; the missed filter
        // narrows this to one row and the all filter restores two.
        assertEquals(2, rows(list).size());
        tab.findViewById(R.id.missed_history_text).performClick();
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0), rows(list).get(0).contains("2001"));
        tab.findViewById(R.id.all_history_text).performClick();
        assertEquals(2, rows(list).size());

        // After row 0 is deleted the remaining row and the database both hold only 1002, so row 0
        // held the 2001 record, the one added later.
        swipeAndTapMenu(list, 0);
        confirmDialog();
        assertEquals(1, rows(list).size());
        assertEquals(1, db.queryByUserId("1001").size());
        assertEquals("1002", db.queryByUserId("1001").get(0).getJcId());

        // The badge is checked right after switching to contacts, before the contacts call history
        // is even tapped.
        index.findViewById(R.id.menu_directories_relative).performClick();
        idleUntil(() -> true);
        assertEquals(View.GONE, index.findViewById(R.id.miss_view).getVisibility());
        View contacts = fragment(index, NewContactFragment.class).getView();
        contacts.findViewById(R.id.call_history).performClick();
        assertEquals(1, rows((ListView) contacts.findViewById(R.id.history_list)).size());
        // Edit is tapped first to reach clear-all; after confirming, the owner has no rows and the
        // empty-state text shows.
        contacts.findViewById(R.id.edit_text).performClick();
        contacts.findViewById(R.id.clear_all_text).performClick();
        confirmDialog();
        assertEquals(0, db.queryByUserId("1001").size());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.nodata_text).getVisibility());
    }

    @Test
    public void callTabClearsAllAfterTheContactsTabWasOpened() throws Exception {
        MyApplication.getInstance().getUserInfo().setUserId("1001");
        CallHistoryDao db = new CallHistoryDao(RuntimeEnvironment.getApplication());
        db.insert("1001", record("2001", "2001", CallDirection.Incoming, CallStatus.Missed));
        IndexActivity index = open(IndexActivity.class, null);
        // The contacts tab is opened first so its fragment exists; after clearing from the call
        // tab, its missed-count label must be hidden too.
        index.findViewById(R.id.menu_directories_relative).performClick();
        index.findViewById(R.id.menu_call_relative).performClick();
        idleUntil(() -> true);
        View tab = fragment(index, P2PCallFragment.class).getView();
        tab.findViewById(R.id.edit_text).performClick();
        tab.findViewById(R.id.clear_all_text).performClick();
        confirmDialog();
        idleUntil(() -> true);
        assertEquals(0, db.queryByUserId("1001").size());
        assertEquals(View.GONE, fragment(index, NewContactFragment.class).getView().findViewById(R.id.miss_num_text).getVisibility());
    }

    @Test
    public void tappingTheMissedRowAfterALowerRowInAllDoesNotCrash() throws Exception {
        MyApplication.getInstance().getUserInfo().setUserId("1001");
        CallHistoryDao db = new CallHistoryDao(RuntimeEnvironment.getApplication());
        db.insert("1001", record("1002", "Bob Li", CallDirection.outgoing, CallStatus.Success));
        db.insert("1001", record("2001", "2001", CallDirection.Incoming, CallStatus.Missed));
        IndexActivity index = open(IndexActivity.class, null);
        index.findViewById(R.id.menu_call_relative).performClick();
        idleUntil(() -> true);
        View tab = fragment(index, P2PCallFragment.class).getView();
        ListView list = (ListView) tab.findViewById(R.id.history_list);
        assertEquals(2, rows(list).size());
        // Clicks index 1 in the two-row all list, then index 0 in the one-row missed list, a tap
        // made after the list has shrunk; the row must still show 2001.
        list.performItemClick(null, 1, 0);
        tab.findViewById(R.id.missed_history_text).performClick();
        assertEquals(1, rows(list).size());
        list.performItemClick(null, 0, 0);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("2001"));
    }

    /**
     * Uses the current time and leaves duration unset, unlike the helper in the DAO test.
     */
    private static CallRecord record(String jcId, String name, CallDirection direction, CallStatus status) {
        CallRecord record = new CallRecord();
        record.setJcId(jcId);
        record.setDisplayName(name);
        record.setTime(System.currentTimeMillis());
        record.setDirection(direction);
        record.setStatus(status);
        return record;
    }
}
