/*
 * Declares the operations on a contact list: replacing, adding or removing terminals, switching
 * selectable and editable modes, refreshing the list and hiding the loading indicator.
 */
package com.pelmenix.webrtcclient.contact.view;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

/**
 *
 * 接口：联系人控制
 *
 */
public interface ContactPresenterView {

    void setTerminals(ArrayList<ContactProfile> terminals);
    void addTerminal(ContactProfile terminal);
    void removeTerminal(ContactProfile terminal);
    void setSelectable(boolean selectable);
    void setEditable(boolean editable);
    void refreshList();
    void hideLoading();
    void onRefresh();

}
