/*
 * Declares a contact detail display: showing one or several contacts, an index, messages and
 * loading state, updating or detailing a contact, enabling controls, show, hide, clear, retry and
 * done callbacks, and a title getter.
 */
package com.pelmenix.webrtcclient.contact.view;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

/**
 * 用户信息展示
 *
 */
public interface TerminalDetailView {

    void showTerminals(ArrayList<ContactProfile> terminals);
    void showTerminal(ContactProfile terminal);
    void setIndex(int position);
    void showMessage(String message);
    void setLoading(boolean loading);
    void updateTerminal(ContactProfile terminal);
    void setEnabled(boolean enabled);
    void showDetail(ContactProfile terminal);
    void onShow();
    void onHide();
    void onClear();
    void onRetry();
    void onDone();
    String getTitleText();

}
