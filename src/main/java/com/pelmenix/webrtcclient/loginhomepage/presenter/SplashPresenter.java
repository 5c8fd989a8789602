/*
 * Declares the splash contract: load saved credentials, attempt automatic login, or fall back.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.app.Activity;

public interface SplashPresenter {

    void checkAutoLogin();

    void loadCredentials(Activity activity);

    void goToLogin();
}
