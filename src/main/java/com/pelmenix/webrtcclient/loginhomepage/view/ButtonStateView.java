/*
 * Callbacks for enabling, disabling and refreshing a button's state.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

public interface ButtonStateView {
    void enableButton();

    void disableButton();

    void refreshState();
}
