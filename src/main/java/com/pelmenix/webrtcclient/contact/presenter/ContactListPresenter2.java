/*
 * Contract for a contact-list presenter: load contacts, restore choose-mode state from a Bundle,
 * react to list taps, apply a changed contact and expose the current list.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public interface ContactListPresenter2 {

    void loadContacts();

    void restoreState(Bundle bundle);

    void onItemClick(AdapterView<?> adapterView, View view, int i, long id);

    void updateContact(ContactProfile profile);
    ArrayList<ContactProfile> getContacts();
}
