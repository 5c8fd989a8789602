/*
 * Declares the display side of a contact list: showing one or many ContactProfile items, count,
 * position and total counters, messages, loading and status text, empty-state toggles, paging and
 * refresh requests, applying an event type to a contact, and finishing the view.
 */
package com.pelmenix.webrtcclient.contact.view;

import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

/**
 *
 * 接口：联系人列表视图
 *
 */
public interface ContactListView {

    void showTerminals(ArrayList<ContactProfile> terminals);
    void showTerminal(ContactProfile terminal);
    void setCount(int count);
    void setPosition(int position);
    void setTotal(int total);
    void showMessage(String message);
    void setLoading(boolean loading);
    void setTitle(String title);
    void applyAction(ContactProfile terminal, EventMessage.EventType eventType);
    void setStatusText(String text, boolean visible);
    void loadMore();
    void refresh();
    void clearSelection();
    int showEmpty();
    int hideEmpty();
    void finishView();

}
