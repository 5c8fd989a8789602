/*
 * Declares a presenter for favourite contacts split by collection type: loading or switching a
 * type, reading the shown contacts, handling taps and item actions, and restoring state from a
 * Bundle.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

public interface FavoritePresenter {

    void loadCollections(String type);

    void switchTab(String type);

    ArrayList<ContactProfile> getContacts();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);

    void restoreFromBundle(Bundle bundle);

    void onTabClick(View view);

    int onItemAction(View view, int position, int action, int extra);
}
