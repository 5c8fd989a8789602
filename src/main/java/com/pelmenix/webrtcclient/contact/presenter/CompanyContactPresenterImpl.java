/*
 * Loads company contacts a page at a time through AddressBookApi and keeps the list the view
 * shows, plus the contacts chosen so far and a list used to mark already existing entries.
 * loadContacts stores the sort order and sends the request. On a successful reply it hands the
 * page's JSON array to parseContacts, which appends, prepends or replaces the page in contacts
 * depending on that order and on the view's state. onItemClick reads the same list by position and
 * either opens the contact or toggles it in selectedContacts, using each profile's synced flag as
 * its selected mark. restoreFromBundle supplies the mode flags and carried lists that parsing and
 * clicks consult.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.ContactComparator;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyContactPresenterImpl implements CompanyContactPresenter {

    private ContactListView view;
    private MyApplication application;

    /**
     * Mode flags default to false and are set only by restoreFromBundle; onItemClick reads
     * isSelectMode and isMultiSelect.
     */
    private boolean isAllowSelect;
    /**
     * Logger tag used by both request callbacks in loadContacts.
     */
    private String tag = "CompanyContactFragment";
    private boolean isMultiSelect = false;
    private boolean isSelectMode = false;
    private boolean isShowFavorite = false;
    private boolean isShowGroup = false;
    private boolean isShowAll = false;
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    /**
     * Contacts chosen so far; parseContacts copies their state onto freshly parsed profiles, and
     * onItemClick adds or removes entries.
     */
    private ArrayList<ContactProfile> selectedContacts =  new ArrayList<>();
    /**
     * Contacts passed in as already existing; parseContacts marks each parsed profile against this
     * list.
     */
    private ArrayList<ContactProfile> otherContacts = new ArrayList<>();
    private ContactProfile defaultHost;

    /**
     * Order of the most recent request, compared case-insensitively with "asc" and "desc" in
     * parseContacts to decide where a page goes.
     */
    private String sortOrder = "asc";
    /**
     * Starts false and becomes true after any reply whose success field is true; nothing in this
     * class sets it back to false.
     */
    private boolean hasMore = false;


    public CompanyContactPresenterImpl(ContactListView view) {
        this.view = view;
        application = MyApplication.getInstance();
    }

    @Override
    public ArrayList<ContactProfile> getContacts() {
        // Returns the live list, so the adapter and the presenter share one instance.
        return contacts;
    }

    @Override
    public void restoreFromBundle(Bundle bundle) {
        // Missing boolean keys read as false.
        isSelectMode= bundle.getBoolean(AppConstants.isChoosed, false);
        isMultiSelect = bundle.getBoolean(AppConstants.isSingleChoosed, false);
        isShowGroup = bundle.getBoolean(AppConstants.isMeeting,false);
        isShowFavorite = bundle.getBoolean(AppConstants.isNewGroup,false);
        isShowAll = bundle.getBoolean(AppConstants.isMinus, false);
        isAllowSelect = bundle.getBoolean(AppConstants.isHaveDefaultHost, false);
        defaultHost = (ContactProfile) bundle.get("defaultHost");
        // If either key is absent the field becomes null, replacing the empty list created with
        // the object.
        selectedContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
        otherContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.existedContact);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes contacts directly, so the adapter must list contacts in this same
        // order; an out-of-range position throws IndexOutOfBoundsException.
        ContactProfile profile = contacts.get(position);
        if (isSelectMode) {
            // In multi-select mode one tap adds the contact once, shows the selection and closes
            // the view without toggling.
            if (isMultiSelect) {
                ContactDataUtils.addIfAbsent(profile, selectedContacts);
                this.view.showTerminals(selectedContacts);
                this.view.finishView();
            } else {
                // Deleted or shared profiles are ignored: neither the selection nor the view
                // changes.
                if (profile.isDeleted() || profile.isShared()) {

                } else {

                    // Deselecting removes the first selected entry whose first name matches
                    // ignoring case; if none matches, the synced flag stays true.
                    if (profile.isSynced()) {
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            if (profile.getFirstName().equalsIgnoreCase(selectedContacts.get(i).getFirstName())) {
                                selectedContacts.remove(i);
                                profile.setSynced(false);
                                break;
                            }
                        }
                    } else {
                        profile.setSynced(true);
                        selectedContacts.add(profile);
                    }

                    // The reported state follows the flag just set: a profile that was not synced
                    // becomes synced and produces ADD_SELECT_CONTACT, otherwise
                    // REMOVE_SELECT_CONTACT.
                    this.view.setStatusText(profile.getFirstName(), profile.isSynced());
                    this.view.clearSelection();
                    this.view.showTerminals(selectedContacts);
                    this.view.applyAction(profile, profile.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT : EventMessage.EventType.REMOVE_SELECT_CONTACT);
                }
            }
        } else {
            // Outside select mode a tap only opens the contact.
            this.view.showTerminal(profile);
        }
    }

    @Override
    public void loadContacts(String shortName, final int index,  final String order) {
        // Stored before the request so parseContacts, running inside the callback, places this
        // page by its own order.
        sortOrder = order;
        view.refresh();
        // Cancels outstanding address-book requests before issuing the new page request.
        AddressBookApi.cancelAllRequests();
        AddressBookApi.getCompanyContactsByIndex(shortName, index, order, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(tag).d(response);
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        // The view receives index plus one: for index 3 a "desc" reply calls
                        // setPosition(4), any other order calls setTotal(4).
                        if ("desc".equalsIgnoreCase(order)) {
                            view.setPosition(index + 1);
                        } else {
                            view.setTotal(index + 1);
                        }

                        hasMore = true;

                        view.setTitle(shortName);

                        // A missing data object or content array defaults to an empty one, so
                        // parseContacts leaves the list untouched.
                        JSONObject data = new JSONObject();
                        if (AppUtils.hasValidValue(result, "data")) {
                            data = result.getJSONObject("data");
                        }

                        view.loadMore();

                        JSONArray contactList = new JSONArray();
                        if (AppUtils.hasValidValue(data, "content")) {
                            contactList = data.getJSONArray("content");
                        }
                        parseContacts(contactList);
                        // Loading is set true after a successful page and false on a failure reply
                        // or a network error.
                        view.setLoading(true);
                    } else {
                        view.loadMore();
                        view.setLoading(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.t(tag).d(error);
                view.loadMore();
                view.setLoading(false);
                // A blank error string updates the loading state without showing a message.
                if (!AppUtils.isBlank(error)) {
                    view.showMessage(error);
                }
            }
        });
    }

    @Override
    public void setContactSelected(String name, boolean selected) {
        // Matches the first name with case-sensitive equality and updates every matching contact,
        // not only the first.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getFirstName().equals(name)) {
                contacts.get(i).setSynced(selected);
            }

        }
        view.clearSelection();
    }

    /**
     * Turns a page of JSON contacts into profiles and merges them into contacts, then updates the
     * view's count.
     */
    public void parseContacts(JSONArray array) {
        try {
            // An empty array leaves contacts and the count unchanged.
            if (array.length() > 0) {
                ArrayList<ContactProfile> models = new ArrayList<>();
                ContactComparator letter = new ContactComparator();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    ContactProfile contact = new ContactProfile();
                    ContactDataUtils.parsePersonalContact(contact, obj);
                    // Each new profile takes its selected and collected state from the carried
                    // lists, so earlier choices persist across pages.
                    ContactDataUtils.syncFromList(contact, selectedContacts);
                    ContactDataUtils.markCollected(contact, otherContacts);
                    models.add(contact);
                }
                // When the view reports 2 and 1 from these queries, the page replaces the whole
                // list regardless of order.
                if ((view.showEmpty() == 2) && (view.hideEmpty() == 1)) {
                    contacts.clear();
                    contacts.addAll(models);
                } else {
                    // "asc" appends the page; an order that is neither "asc" nor "desc" leaves
                    // contacts unchanged.
                    if ("asc".equalsIgnoreCase(sortOrder)) {
                        contacts.addAll(models);
                    } else if ("desc".equalsIgnoreCase(sortOrder)) {
                        // Descending pages are prepended in reverse order
                        ArrayList<ContactProfile> temp = new ArrayList<>();
                        temp.addAll(contacts);
                        contacts.clear();
                        // For current [C, D] and a page [B, A], reversing gives [A, B] and the
                        // list becomes [A, B, C, D].
                        Collections.reverse(models);
                        contacts.addAll(models);
                        contacts.addAll(temp);
                    }
                }

                view.clearSelection();

                // A "desc" page reports its own size; an ascending page resets the count to 0 only
                // in the replace case.
                if ("desc".equalsIgnoreCase(sortOrder)) {
                    view.setCount(models.size());
                } else {
                    if ((view.showEmpty() == 2) && (view.hideEmpty() == 1)) {
                        view.setCount(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public ArrayList<ContactProfile> getSelectedContacts() {
        // Returns the live selection list, or null if restoreFromBundle found no list.
        return this.selectedContacts;
    }

    @Override
    public ArrayList<ContactProfile> getOtherContacts() {
        // Returns the live list of existing contacts, or null if restoreFromBundle found no list.
        return otherContacts;
    }

    @Override
    public boolean hasMore() {
        // Reports whether any page request has succeeded.
        return hasMore;
    }


}
