/*
 * Operations of the guide screen presenter: polling start and stop, login check, float window,
 * environment and version.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

public interface GuidePresenter {

    void startPolling();

    void stopPolling();

    void checkLogin();

    void dismissFloatWindow();

    void switchEnvironment();

    void showVersion();

    void showEnvironment();
}
