/*
 * Declares the calls a contacts home screen takes from its controller: switching between the
 * contact and call-history tabs, choosing all or missed history, edit mode and slid items,
 * confirmations and pop-ups, updating the missed count and history list, and opening other pages.
 */
package com.pelmenix.webrtcclient.contact.view;

import com.pelmenix.webrtcclient.p2pcall.CallRecord;

import java.util.ArrayList;

/**
 * 联系人首页（通讯录 / 通话记录）视图
 */
public interface ContactView {

    void setEditMode(boolean show);

    void setAdapterEditMode(boolean isEdit);

    void closeSlidedItem();

    void selectAllTab();

    void selectMissedTab();

    void confirmClearAll();

    void showHistoryTab();

    void showContactTab();

    void openSearch();

    void openAddPersonal();

    void openAddGroup();

    void setMissedCount(int count);

    void updateHistory(ArrayList<CallRecord> records, boolean missed);

    void showDeleteConfirm(int position);

    void showSortPopup();

    void openUserInfo();

    void finishHost();

    void showMorePopup();
}
