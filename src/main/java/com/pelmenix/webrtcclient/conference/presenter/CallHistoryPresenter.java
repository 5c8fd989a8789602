/*
 * Keeps the signed-in user's call history in memory as three lists (all, missed, and the ones on
 * screen) and pushes the displayed list to the P2PCallView after each change. loadRecords fills
 * the lists from CallHistoryDao, the tab methods refill displayRecords from allRecords or
 * missedRecords, and deletions go to CallHistoryManager before the same record is dropped from
 * each list. A local broadcast receiver reloads on history changes and repaints a second later, so
 * registerReceiver is meant to be paired with unregisterReceiver. Click, item, slide and layout
 * callbacks from the view are routed here.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.view.P2PCallView;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryDao;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryManager;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcclient.p2pcall.CallStatus;

import java.util.ArrayList;

public class CallHistoryPresenter implements RecordsListener {

    private CallHistoryDao callHistoryDao;

    private P2PCallView view;

    /**
     * missedRecords holds only the records from allRecords whose status is CallStatus.Missed;
     * displayRecords is the list handed to the view and is refilled from one of the other two.
     */
    private ArrayList<CallRecord> missedRecords = new ArrayList<>();
    private ArrayList<CallRecord> displayRecords = new ArrayList<>();

    private ArrayList<CallRecord> allRecords = new ArrayList<>();

    /**
     * Decides which list loadRecords copies into displayRecords; set by showAll and
     * showMissedRecords.
     */
    private boolean showMissedOnly = false;

    private boolean editMode = false;

    private MyApplication app;

    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver refreshReceiver;

    /**
     * Index in displayRecords of the last clicked row whose delete flag was toggled; it can point
     * past the end after rows are removed or the tab changes, hence the size check in onItemClick.
     */
    private int selectedPosition = 0;

    public CallHistoryPresenter(P2PCallView view) {
        this.view = view;
        app = MyApplication.getInstance();
        callHistoryDao = new CallHistoryDao(app.getApplicationContext());
    }

    /**
     * 位置有效且左右滑动的偏移为零时，弹出删除提示
     */
    @Override
    public int onSlideClose(View view, int velocityX, int scrollX, int scrollY) {
        // The dialog opens only when velocityX is not -1 and scrollX is 0, and it receives
        // velocityX; all slides are closed and 0 is returned in every case.
        if (velocityX != -1 && scrollX == 0) {
            this.view.showDeleteDialog(velocityX);
        }
        this.view.closeAllSlides();
        Logger.t("closeSlidedItem").d("closeSlidedItem1");
        return 0;
    }

    @Override
    public void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(app.getApplicationContext());

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Only historyLogChanged reloads from the database; an incomingCall broadcast just
                // triggers the delayed repaint below with the lists as they are.
                if (intent.getAction().equals(AppConstants.historyLogChanged)) {
                    loadRecords();
                }

                // LocalBroadcastManager delivers on the main thread, so this Handler posts to the
                // main looper; the repaint runs 1000 ms later and sends whatever displayRecords
                // holds at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showCallRecords(displayRecords);
                    }
                }, 1000L);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.historyLogChanged);
        filter.addAction(AppConstants.incomingCall);
        broadcastManager.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void removeItem(int viewID) {
        // viewID is an index into displayRecords, so an out-of-range value throws before anything
        // is deleted; the record is removed from storage first and then from each in-memory list
        // by equals, keeping the three lists consistent.
        CallRecord record = displayRecords.get(viewID);
        if (record != null) {
            CallHistoryManager.removeRecord(app.getApplicationContext(), record);
            displayRecords.remove(viewID);
            allRecords.remove(record);
            missedRecords.remove(record);
            view.showCallRecords(displayRecords);
        }
    }

    @Override
    public void setupLayoutListener(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                     ViewTreeObserver.OnGlobalLayoutListener() {
                                                                         public void onGlobalLayout() {
                                                                             //获取当前视图可视的屏幕高度
                                                                             Rect r = new Rect();
                                                                             view.getWindowVisibleDisplayFrame(r);
                                                                             // Example: a root view 1920 px tall with a visible
                                                                             // frame from top 0 to bottom 1100 gives dh = 820;
                                                                             // above the threshold the keyboard counts as shown
                                                                             // and onHidden is called, otherwise resetList. The
                                                                             // listener stays attached and runs on every layout
                                                                             // pass.
                                                                             int dh = view.getRootView().getHeight() - (r.bottom - r.top);
                                                                             //高度差大于阈值时，一般认为是键盘弹出了
                                                                             if (dh > AppConstants.keyboardHeightThreshold) {
                                                                                 CallHistoryPresenter.this.view.onHidden();
                                                                             } else {
                                                                                 CallHistoryPresenter.this.view.resetList();
                                                                             }
                                                                         }
                                                                     });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the delete flag on the previous row only when a different row was clicked and
        // that index still exists; clicking the same row twice toggles its flag back off.
        if (selectedPosition != position && selectedPosition < displayRecords.size()) {
            displayRecords.get(selectedPosition).setDeleteVisible(false);
        }
        displayRecords.get(position).setDeleteVisible(!displayRecords.get(position).isDeleteVisible());
        selectedPosition = position;
        this.view.showCallRecords(displayRecords);
    }

    @Override
    public void unregisterReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Two ids map to each tab action; clear_all_text only asks for confirmation, and the wipe
        // itself happens on popup_clear_all_text.
        switch (clickedView.getId()) {
            case R.id.edit_text:
                toggleEditMode();
                break;
            case R.id.title_all_text:
            case R.id.all_history_text:
                showAll();
                break;
            case R.id.title_missed_text:
            case R.id.missed_history_text:
                showMissedRecords();
                break;
            case R.id.clear_all_text:
                view.showClearConfirm();
                view.showClearPopup();
                break;
            case R.id.popup_clear_all_text:
                clearAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadRecords() {
        // The view is not refreshed here; callers such as the broadcast receiver repaint
        // afterwards.
        displayRecords.clear();
        allRecords.clear();
        missedRecords.clear();
        // allRecords is replaced by the DAO result, so the clear above only empties the old list
        // object; missedRecords is then rebuilt from the new one.
        allRecords = callHistoryDao.queryByUserId(MyApplication.getInstance().getUserInfo().getUserId());
        for (CallRecord record : allRecords) {
            if (CallStatus.Missed.equals(record.getStatus())) {
                missedRecords.add(record);
            }
        }
        if (showMissedOnly) {
            displayRecords.addAll(missedRecords);
        } else {
            displayRecords.addAll(allRecords);
        }
    }

    @Override
    public void showAll() {
        // Refills displayRecords from allRecords, which reflects the last load minus any later
        // deletions, and repaints.
        view.showMissedTab();
        showMissedOnly = false;
        displayRecords.clear();
        displayRecords.addAll(allRecords);
        view.showCallRecords(displayRecords);
    }

    @Override
    public void clearAll() {
        // Wipes stored history, empties all three lists, repaints, then flips edit mode, so a
        // clear made while editing ends outside edit mode.
        CallHistoryManager.clearAll(app.getApplicationContext());
        displayRecords.clear();
        allRecords.clear();
        missedRecords.clear();
        view.showCallRecords(displayRecords);
        toggleEditMode();
    }


    public void showMissedRecords() {
        view.showAllTab();
        showMissedOnly = true;
        displayRecords.clear();
        displayRecords.addAll(missedRecords);
        view.showCallRecords(displayRecords);
    }

    /**
     * Passes the flipped flag to both the screen and its adapter before repainting, so the rows
     * redraw in the new mode.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        view.setEditMode(editMode);
        view.setAdapterEditMode(editMode);
        view.showCallRecords(displayRecords);
    }
}
