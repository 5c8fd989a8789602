/*
 * Exercises CallHistoryDao directly against the Robolectric application: three records are
 * inserted under two owner ids. Queries and deletes are then checked for separation by owner,
 * newest-first order by time, and field values surviving the round trip.
 */
package com.pelmenix.webrtcclient.p2pcall;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryDaoTest {

    /**
     * Direction is fixed to outgoing and duration to 42 so both can be checked after reading back;
     * the display name is derived from jcId.
     */
    private static CallRecord record(String jcId, long time, CallStatus status) {
        CallRecord record = new CallRecord();
        record.setJcId(jcId);
        record.setDisplayName("name " + jcId);
        record.setTime(time);
        record.setStatus(status);
        record.setDirection(CallDirection.outgoing);
        record.setDuration(42);
        return record;
    }

    @Test
    public void storesRecordsPerUserNewestFirstAndDeletesThem() {
        CallHistoryDao dao = new CallHistoryDao(RuntimeEnvironment.getApplication());
        dao.insert("alice", record("bob", 1000L, CallStatus.Success));
        dao.insert("alice", record("carol", 2000L, CallStatus.Missed));
        dao.insert("dave", record("erin", 3000L, CallStatus.Declined));

        // Alice has bob at time 1000 and carol at 2000, so newest first puts carol at index 0 and
        // bob at index 1.
        ArrayList<CallRecord> list = dao.queryByUserId("alice");
        assertEquals(2, list.size());
        assertEquals("carol", list.get(0).getJcId());
        assertEquals(CallStatus.Missed, list.get(0).getStatus());
        assertEquals(CallDirection.outgoing, list.get(1).getDirection());
        assertEquals(42, list.get(1).getDuration());

        // Deletes by the id the query filled in; the count dropping from two to one shows exactly
        // one row matched.
        dao.deleteById(list.get(0).getId());
        assertEquals(1, dao.queryByUserId("alice").size());
        // Clearing alice must leave dave's single record, proving the delete is limited to one
        // owner.
        dao.deleteByUserId("alice");
        assertEquals(0, dao.queryByUserId("alice").size());
        assertEquals(1, dao.queryByUserId("dave").size());
    }
}
