/*
 * Declares the operations of a presenter for a paged company contact list: loading a page by index
 * and order, reading the shown, selected and other contacts, handling taps, and restoring state
 * from a Bundle.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

public interface CompanyContactPresenter {

    void loadContacts(String shortName, int index, String order);

    ArrayList<ContactProfile> getContacts();

    ArrayList<ContactProfile> getSelectedContacts();

    ArrayList<ContactProfile> getOtherContacts();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);

    boolean hasMore();

    void restoreFromBundle(Bundle bundle);

    void setContactSelected(String name, boolean isSelected);
}
