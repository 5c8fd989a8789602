/*
 * Callbacks a login flow uses to show errors, progress, a tip, and to dismiss a dialog.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

public interface LoginCallbackView {
    void showError(String message);

    void showProgress();

    void setTip(String tip);

    void dismissDialog();
}
