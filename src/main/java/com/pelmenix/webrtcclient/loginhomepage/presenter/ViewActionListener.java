/*
 * Contract for a view to report clicks and show text messages.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;

public interface ViewActionListener {
    void onViewClick(View view);

    void showMessage(String msg);
}
