/*
 * Keeps the call-history list for a contact screen. Records for the current user are read from a
 * CallHistoryDao, split into all and missed lists, and one of them is copied into displayCalls,
 * the list every redraw hands to the view. A local broadcast receiver reloads on new records and
 * redraws a second later. Tab, edit, swipe and row clicks change isMiss, isEdit and curIndex and
 * redraw. loadHistory only fills the lists, so a view update has to follow it, and the missed-call
 * badge in miss is reset only when the history tab is opened.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.contact.view.ContactView;
import com.pelmenix.webrtcclient.p2pcall.CallDirection;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryDao;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryManager;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcclient.p2pcall.CallStatus;

import java.util.ArrayList;

public class CallHistoryPresenterImpl implements CallHistoryPresenter {
    /**
     * Records whose status is Missed, in the order the query returned them; rebuilt by
     * loadHistory.
     */
    private ArrayList<CallRecord> missedCalls = new ArrayList<>();
    /**
     * The list passed to view.updateHistory; it is cleared and refilled but never reassigned, so
     * the view receives the same instance each time.
     */
    private ArrayList<CallRecord> displayCalls = new ArrayList<>();
    /**
     * Every record for the user; loadHistory replaces this reference with the query result.
     */
    private ArrayList<CallRecord> allCalls = new ArrayList<>();

    private ContactView view;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    private final CallHistoryDao recordManager;
    private final MyApplication app = MyApplication.getInstance();
    /**
     * isMiss picks which list displayCalls mirrors; isCallHistoryTab keeps new records from
     * changing the badge while that tab is shown.
     */
    private boolean isMiss = false;
    private boolean isEdit = false;
    private boolean isCallHistoryTab = false;
    /**
     * Row whose delete button was last toggled, 0 when none has been.
     */
    private int curIndex = 0;
    private int miss = 0;

    public CallHistoryPresenterImpl(ContactView view) {
        this.view = view;
        recordManager = new CallHistoryDao(app.getApplicationContext());
    }

    /**
     * Pushes the flipped flag to both the view and its adapter, then redraws the current list.
     */
    public void toggleEditMode() {
        isEdit = !isEdit;
        view.setEditMode(isEdit);
        view.setAdapterEditMode(isEdit);
        view.updateHistory(displayCalls, isMiss);
    }

    // Adjusts the missed-call badge according to the newest record.
    private void notifyCallRecordUpdate() {
        // With no records at all, the badge takes the missed list's size instead of being stepped
        // up or down.
        if (allCalls.isEmpty()) {
            miss = missedCalls.size();
            view.setMissedCount(miss);
        } else if (allCalls.get(0).getDirection().equals(CallDirection.Incoming)) {
            // Example: miss is 2; a newest incoming answered call makes it 1, a missed one makes
            // it 3; an outgoing newest record leaves it unchanged.
            miss = allCalls.get(0).getStatus().equals(CallStatus.Missed) ? miss + 1 : miss - 1;
            view.setMissedCount(miss);
        }
    }

    private void closeSlidedItem() {
        // The bounds check covers a list that shrank since curIndex was set, for example after a
        // delete or reload.
        if (displayCalls.size() > curIndex) {
            displayCalls.get(curIndex).setDeleteVisible(false);
        }
        view.updateHistory(displayCalls, isMiss);
        curIndex = 0;
    }

    @Override
    public int onItemSwipe(View view, int index, int position, int state) {
        if (index != -1 && position == 0) {
            this.view.showDeleteConfirm(index);
        }
        this.view.closeSlidedItem();
        Logger.t("closeSlidedItem").d("closeSlidedItem1");
        return 0;
    }

    @Override
    public void registerHistoryReceiver() {
        // broadcastManager stays null until this runs, so unregisterHistoryReceiver does nothing
        // before it.
        broadcastManager = LocalBroadcastManager.getInstance(app.getApplicationContext());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Only the added action reloads from storage; the changed action just redraws
                    // the lists already held.
                    if (intent.getAction().equals(AppConstants.ACTION_CALL_RECORD_ADDED)) {
                        loadHistory();
                        // While the history tab is open the badge stays at the 0 set in onClick.
                        if (!isCallHistoryTab) {
                            notifyCallRecordUpdate();
                        }
                    }
                    // For both actions the redraw runs one second later on the thread that
                    // received the broadcast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.updateHistory(displayCalls, isMiss);
                        }
                    }, 1000L);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_CALL_RECORD_ADDED);
        filter.addAction(AppConstants.ACTION_CALL_RECORD_CHANGED);
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterHistoryReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void loadHistory() {
        // The old lists are cleared before allCalls is replaced; nothing is redrawn here, so
        // callers must update the view themselves.
        displayCalls.clear();
        allCalls.clear();
        missedCalls.clear();

        allCalls = recordManager.queryByUserId(MyApplication.getInstance().getUserInfo().getUserId());
        for (CallRecord record : allCalls) {
            if (CallStatus.Missed.equals(record.getStatus())) {
                missedCalls.add(record);
            }
        }
        // Refills the shown list from the active filter, so a reload keeps the current tab.
        displayCalls.addAll(isMiss ? missedCalls : allCalls);
    }

    /**
     * Switches to every record using the lists already loaded, without querying storage.
     */
    @Override
    public void showAllHistory() {
        view.selectAllTab();
        isMiss = false;
        displayCalls.clear();
        displayCalls.addAll(allCalls);
        view.updateHistory(displayCalls, isMiss);
    }

    @Override
    public void clearAllHistory() {
        // Clears stored history first, then the three in-memory lists, and redraws the empty list.
        CallHistoryManager.clearAll(app.getApplicationContext());
        displayCalls.clear();
        allCalls.clear();
        missedCalls.clear();
        view.updateHistory(displayCalls, isMiss);
        // Flips edit mode, so when called from edit mode it leaves it.
        toggleEditMode();
    }

    @Override
    public void deleteRecord(int position) {
        // position indexes displayCalls; the record is then removed from the other two lists by
        // equality, since its index there can differ.
        CallRecord record = displayCalls.get(position);
        if (record != null) {
            CallHistoryManager.removeRecord(app.getApplicationContext(), record);
            displayCalls.remove(position);
            allCalls.remove(record);
            missedCalls.remove(record);
            view.updateHistory(displayCalls, isMiss);
        }
    }

    /**
     * Like showAllHistory, but shows only missed records, again without reading storage.
     */
    public void showMissedHistory() {
        view.selectMissedTab();
        isMiss = true;
        displayCalls.clear();
        displayCalls.addAll(missedCalls);
        view.updateHistory(displayCalls, isMiss);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long mills) {
        // Tapping another row hides the previous row's delete button, tapping the same row toggles
        // it. Example: curIndex 2, tapping row 5 hides row 2, shows row 5 and sets curIndex to 5.
        if (curIndex != position && curIndex < displayCalls.size()) {
            displayCalls.get(curIndex).setDeleteVisible(false);
        }
        displayCalls.get(position).setDeleteVisible(!displayCalls.get(position).isDeleteVisible());
        curIndex = position;
        this.view.updateHistory(displayCalls, isMiss);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                this.view.finishHost();
                break;
            case R.id.name_relative:
                this.view.openUserInfo();
                break;
            case R.id.sort_relative:
                this.view.showSortPopup();
                break;
            case R.id.all_history_text:
                // selectAllTab runs again inside showAllHistory; closeSlidedItem resets curIndex
                // before the list is swapped.
                this.view.selectAllTab();
                closeSlidedItem();
                showAllHistory();
                break;
            case R.id.miss_history_text:
                this.view.selectMissedTab();
                closeSlidedItem();
                showMissedHistory();
                break;
            case R.id.clear_all_text:
                this.view.confirmClearAll();
                break;
            case R.id.edit_text:
                toggleEditMode();
                break;
            case R.id.call_history:
                this.view.showHistoryTab();
                // Opening the history tab clears the badge and keeps it frozen until the contact
                // tab is chosen.
                isCallHistoryTab = true;
                miss = 0;
                this.view.setMissedCount(miss);
                break;
            case R.id.contact_person:
                this.view.showContactTab();
                isCallHistoryTab = false;
                break;
            case R.id.search_linear:
                this.view.openSearch();
                break;
            case R.id.add_img:
                this.view.showMorePopup();
                break;
            case R.id.newcontact_relative:
                this.view.openAddPersonal();
                break;
            case R.id.newgroup_relative:
                this.view.openAddGroup();
                break;

        }
    }

}
