/*
 * Callbacks the call history screen sends to its presenter: loading and filtering records,
 * deleting, receiver registration, and item, slide and layout events.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.view.View;
import android.widget.AdapterView;

public interface RecordsListener {
    void onClick(View clickedView);

    void unregisterReceiver();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);

    void setupLayoutListener(View view);

    void removeItem(int viewID);

    void registerReceiver();

    int onSlideClose(View view, int position, int ScrollX, int ScrollY);

    void loadRecords();

    void showAll();

    void clearAll();
}
