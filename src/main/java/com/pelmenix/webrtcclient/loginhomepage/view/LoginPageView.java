/*
 * Login screen contract: reads account, password and verification code, shows messages and
 * loading, and drives success, failure, countdown and navigation.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

public interface LoginPageView {

    void showMessage(String message);

    void showLoading();

    String getAccount();

    String getPassword();

    String getCode();

    void onLoginSuccess();

    void onLoginFailed();

    void hideLoading();

    void clearInput();

    void setAccount(String account);

    void startMainPage();

    void finishPage();

    void startCountdown();//启动倒计时

    void requestCode();
}
