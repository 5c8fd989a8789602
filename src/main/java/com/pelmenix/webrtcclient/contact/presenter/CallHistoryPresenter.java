/*
 * Declares what a call-history screen's presenter offers: registering for record broadcasts,
 * loading and filtering records, clearing and deleting them, and handling swipe, row and view
 * clicks.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.view.View;
import android.widget.AdapterView;

public interface CallHistoryPresenter {
    void registerHistoryReceiver();

    void unregisterHistoryReceiver();

    int onItemSwipe(View itemView, int position, int state, int direction);

    void loadHistory();

    void showAllHistory();

    void clearAllHistory();

    void deleteRecord(int position);

    void onItemClick(AdapterView<?> adapterView, View view, int position, long mills);

    void onClick(View view);
}
