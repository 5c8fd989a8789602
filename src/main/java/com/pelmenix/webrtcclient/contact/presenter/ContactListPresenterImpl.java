/*
 * Presents terminal contacts fetched from the address book API and tracks which ones the user
 * picks when the screen runs in choose mode. restoreState reads the mode flags and the previously
 * selected and existing contact lists from a Bundle; it should run before loadContacts so parsing
 * can mark each profile against those lists. On success loadContacts replaces the contents of the
 * contacts list, and onItemClick, updateContact and getContacts all act on that same list, pushing
 * changes back through the view.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator2;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactPresenterView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListPresenterImpl implements  ContactListPresenter2 {
    /**
     * Keeps its identity: loadContacts clears and refills it rather than reassigning it, so a
     * reference obtained from getContacts stays current.
     */
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    /**
     * Profiles picked in multi-choice mode; restoreState replaces this list with the Bundle's
     * entry, and bundle.get returns null when that key is missing.
     */
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<>();
    private ArrayList<ContactProfile> filterContacts = new ArrayList<>();

    private ContactPresenterView view;

    private boolean singleChoice = false;
    private boolean chooseMode = false;

    public ContactListPresenterImpl(ContactPresenterView view) {
        this.view = view;
    }

    @Override
    public void loadContacts() {
        AddressBookApi.getTerminalContacts(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.d("getTerminalContacts", result.toString());
                // The loading indicator is hidden and editing is re-enabled before parsing, on
                // success as on failure.
                view.hideLoading();
                view.setEditable(true);
                try {
                    JSONObject data = new JSONObject(result.toString());
                    // A response without success true leaves the current contacts untouched; a
                    // JSON parse error is only printed.
                    if (data.getBoolean("success")) {
                        ArrayList<ContactProfile> deletedContacts = new ArrayList<>();
                        if (AppUtils.hasValidValue(data, "data")) {
                            if (AppUtils.hasValidValue(data.getJSONObject("data"), "content")) {
                                JSONArray content = data.getJSONObject("data").getJSONArray("content");
                                // setSelectable receives true only when the server returns an
                                // empty content array.
                                view.setSelectable(content.length() == 0);
                                for (int i = 0; i < content.length(); ++ i) {
                                    JSONObject terminal = (JSONObject) content.get(i);
                                    ContactProfile profile = new ContactProfile();
                                    ContactDataUtils.parseUserContact(profile, terminal);
                                    // In single-choice mode profiles are not matched against the
                                    // selected or existing lists.
                                    if (!singleChoice) {
                                        ContactDataUtils.syncFromList(profile, selectedContacts);
                                        ContactDataUtils.markCollected(profile, filterContacts);
                                    }
                                    ContactDataUtils.markIfSelf(profile);
                                    deletedContacts.add(profile);
                                }
                                // Collections.sort is stable, so the second sort decides the final
                                // order and NameComparator only breaks ties among profiles that
                                // NameComparator2 treats as equal.
                                Collections.sort(deletedContacts, new NameComparator());
                                Collections.sort(deletedContacts, new NameComparator2());
                            }
                        }
                        // When data or content is missing, the list is cleared to empty, so the
                        // view shows no contacts rather than the previous ones.
                        contacts.clear();
                        contacts.addAll(deletedContacts);

                        view.refreshList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.e("getTerminalContacts", String.valueOf(errorMessage));
                view.hideLoading();
                view.setEditable(true);
            }
        });
    }

    @Override
    public void restoreState(Bundle bundle) {
        // bundle must be non-null; missing flags default to false, which means plain browse mode.
        chooseMode = bundle.getBoolean(AppConstants.isChoosed, false);
        singleChoice = bundle.getBoolean(AppConstants.isChoosedSip, false);

        // restore selected contacts info

        selectedContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
        // restore existing contacts
        filterContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.existedContact);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the full contacts list, so it must match the adapter's order.
        ContactProfile contactProfile = this.contacts.get(position);
        if (chooseMode) {
            if (singleChoice) {
                // Single choice only adds; tapping the same contact again does not remove it.
                ContactDataUtils.addIfAbsent(contactProfile, selectedContacts);
                this.view.onRefresh();
            } else {
                // Deleted or shared contacts cannot be toggled in multi-choice mode.
                if (!contactProfile.isDeleted() && !contactProfile.isShared()) {
                    if (contactProfile.isSynced()) {
                        // Deselection matches by first name and removes only the first match; if
                        // nothing matches, the profile stays synced.
                        for (int k = 0; k < this.selectedContacts.size(); k++) {
                            if (selectedContacts.get(k).getFirstName().equals(contactProfile.getFirstName())) {
                                contactProfile.setSynced(false);
                                selectedContacts.remove(k);
                                this.view.refreshList();
                                break;
                            }
                        }
                    } else {
                        contactProfile.setSynced(true);
                        this.view.refreshList();
                        this.selectedContacts.add(contactProfile);
                    }
                    // Runs after adding and after removing alike, so the view receives both the
                    // updated selection and the tapped profile.
                    this.view.setTerminals(selectedContacts);
                    this.view.addTerminal(contactProfile);
                }
            }
        } else {
            // Outside choose mode a tap hands the profile to removeTerminal.
            this.view.removeTerminal(contactProfile);
        }
    }

    @Override
    public void updateContact(ContactProfile profile) {
        // Every contact with the same first name gets the favorite flag, and the view refreshes
        // once per match.
        for (ContactProfile contact : this.contacts) {
            if (contact.getFirstName().equals(profile.getFirstName())) {
                contact.setFavorite(profile.isFavorite());
                this.view.refreshList();
            }
        }
    }

    @Override
    public ArrayList<ContactProfile> getContacts() {
        return contacts;
    }

}
