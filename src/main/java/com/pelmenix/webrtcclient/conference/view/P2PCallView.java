/*
 * Callbacks a call history screen exposes to its controller: record display, a delete dialog, edit
 * mode for the header and the adapter, all and missed tab highlighting, a clear-all confirm and
 * popup, and closing slid rows.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.p2pcall.CallRecord;

import java.util.ArrayList;

public interface P2PCallView {
    public void showDeleteDialog(int position);
    public void showCallRecords(ArrayList<CallRecord> records);
    public void setEditMode(boolean editMode);
    public void resetList();
    public void setAdapterEditMode(boolean editMode);
    public void showAllTab();
    public void onHidden();
    public void showMissedTab();
    public void showClearConfirm();
    public void showClearPopup();
    public void closeAllSlides();
}
