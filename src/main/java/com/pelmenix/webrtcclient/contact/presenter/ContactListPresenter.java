/*
 * Contract for a presenter that reads options from a Bundle, loads contact lists by type or
 * keyword, exposes its current list and handles row and view clicks.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public interface ContactListPresenter {
    void initData(Bundle data);

    ArrayList<ContactProfile> getContacts();

    void loadLastContacts(String keywords);

    void onItemClick(AdapterView<?> adapterView, View view, int position, long mills);

    void onClick(View view);

    void beforeLoadingData(String type);
}
