/*
 * Main page presenter operations: menu display, session and department checks, terminal handling,
 * STOMP disconnect, and the start, refresh and stop of document polling. handleTerminals declares
 * JSONException, so callers must catch it or pass it on.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页（IndexActivity）的 presenter：菜单切换、一键本地录制、未读文档轮询
 */
public interface IndexPresenter {

    void checkDepartment();

    void onClick(View v);

    void handleTerminals(JSONObject data) throws JSONException;

    void checkSession();

    void showMeetingMenu();

    void showSetupMenu();

    void startDocumentPolling();

    void refreshDocumentStatus();

    void stopDocumentPolling();

    void cancelPolling();

    void disconnectStomp();
}
