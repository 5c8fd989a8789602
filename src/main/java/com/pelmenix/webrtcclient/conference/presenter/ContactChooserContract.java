/*
 * Declares what a contact-chooser presenter offers: refreshing, filtering a contact list, checking
 * and comparing search input, handling clicks and search state, and going back.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.view.View;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public interface ContactChooserContract {

    void refresh();

    ArrayList<ContactProfile> filterContacts(ArrayList<ContactProfile> input);

    boolean isEmptyInput(String input);

    boolean isSameInput(String input1, String input2);

    void onViewClick(View v);

    void setSearchEnabled(boolean isEnabled, boolean animate);

    void onBack();
}
