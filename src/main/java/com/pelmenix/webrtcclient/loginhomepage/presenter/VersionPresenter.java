/*
 * Declares the version-history screen's click handler contract.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;

public interface VersionPresenter {

    void onClick(View v);
}
