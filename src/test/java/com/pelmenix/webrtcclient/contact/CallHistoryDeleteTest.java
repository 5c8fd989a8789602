package com.pelmenix.webrtcclient.contact;

import static org.junit.Assert.assertEquals;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.contact.presenter.CallHistoryPresenterImpl;
import com.pelmenix.webrtcclient.contact.view.ContactView;
import com.pelmenix.webrtcclient.p2pcall.CallDirection;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryDao;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcclient.p2pcall.CallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * J62: swiping a call-history row and confirming (NewContactFragment's path through CallHistoryPresenterImpl)
 * deletes the record from ccisipphone.db.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryDeleteTest {

    @Test
    public void confirmedDeleteRemovesTheRowFromTheDatabase() {
        MyApplication app = MyApplication.getInstance();
        app.getUserInfo().setCountry("1001");
        CallHistoryDao dao = new CallHistoryDao(app);
        dao.insert("1001", record("1002", 1000L, CallStatus.Success, CallDirection.outgoing));
        dao.insert("1001", record("2001", 2000L, CallStatus.Missed, CallDirection.Incoming));

        HistoryView view = new HistoryView();
        CallHistoryPresenterImpl presenter = new CallHistoryPresenterImpl(view);
        view.presenter = presenter;
        presenter.loadHistory();
        presenter.showAllHistory();
        assertEquals(2, view.shown.size());

        // the delete button of the newest row; the view asks for confirmation and the user agrees
        presenter.onItemSwipe(null, 0, 0, 0);

        ArrayList<CallRecord> left = dao.queryByUserId("1001");
        assertEquals(1, left.size());
        assertEquals("1002", left.get(0).getJcId());
        assertEquals(1, view.shown.size());
        assertEquals("1002", view.shown.get(0).getJcId());
    }

    private static CallRecord record(String jcId, long time, CallStatus status, CallDirection direction) {
        CallRecord record = new CallRecord();
        record.setJcId(jcId);
        record.setDisplayName("name " + jcId);
        record.setTime(time);
        record.setStatus(status);
        record.setDirection(direction);
        return record;
    }

    /** NewContactFragment's part: shows the list, and confirms a delete as its dialog's OK button does. */
    private static class HistoryView implements ContactView {
        CallHistoryPresenterImpl presenter;
        ArrayList<CallRecord> shown = new ArrayList<>();

        @Override
        public void updateHistory(ArrayList<CallRecord> records, boolean missed) {
            shown = new ArrayList<>(records);
        }

        @Override
        public void showDeleteConfirm(int position) {
            presenter.deleteRecord(position);
        }

        @Override
        public void setEditMode(boolean show) {
        }

        @Override
        public void setAdapterEditMode(boolean isEdit) {
        }

        @Override
        public void closeSlidedItem() {
        }

        @Override
        public void selectAllTab() {
        }

        @Override
        public void selectMissedTab() {
        }

        @Override
        public void confirmClearAll() {
        }

        @Override
        public void showHistoryTab() {
        }

        @Override
        public void showContactTab() {
        }

        @Override
        public void openSearch() {
        }

        @Override
        public void openAddPersonal() {
        }

        @Override
        public void openAddGroup() {
        }

        @Override
        public void setMissedCount(int count) {
        }

        @Override
        public void showSortPopup() {
        }

        @Override
        public void openUserInfo() {
        }

        @Override
        public void finishHost() {
        }

        @Override
        public void showMorePopup() {
        }
    }
}
