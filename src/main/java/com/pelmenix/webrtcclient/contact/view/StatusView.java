/*
 * Declares a status display with error code, message, numeric status, busy flag and outcome
 * states.
 */
package com.pelmenix.webrtcclient.contact.view;

public interface StatusView {

    void setErrorCode(int code);
    void setErrorMessage(String message);
    void setStatus(int status);
    void setBusy(boolean busy);
    void showStart();
    void showEnd();
    void showSuccess();
    void showFailure();

}
