/*
 * Declares the callbacks a contact screen exposes to its presenter: button and tab handlers,
 * showing, removing or updating contacts and members, messages, starting activities, and queries
 * for current and selected contacts and for read-only, multi-select and add-service modes.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.content.Intent;

import java.util.ArrayList;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

public interface ContactView {

    void onConfirmClick();

    void onSearchClick();

    void onBackClick();

    void onCloseClick();

    void showContacts(ArrayList<ContactProfile> contacts);

    void removeMember(ContactProfile contact);

    void updateMember(ContactProfile contact);

    void showMessage(String msg);

    void setTab(int index);

    void onAddMemberClick();

    void onSelectedDetailClick();

    void onSelectAllClick();

    void startActivityForResult(Intent intent);

    ArrayList<ContactProfile> getCurrentContacts();

    void refresh();

    boolean isReadOnly();

    boolean isMultiSelect();

    boolean isAddService();

    void startActivity(Intent intent);

    ArrayList<ContactProfile> getSelectedContacts();

    void onModifyNameClick();

    void onDeleteGroupClick();

    void clearSelection();
}
