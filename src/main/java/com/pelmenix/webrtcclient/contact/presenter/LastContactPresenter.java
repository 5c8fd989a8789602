/*
 * Lists recently used contacts fetched from the server by type, user or terminal, and lets the
 * user pick them. Each successful fetch is cached per type in cacheTmp, so returning to a tab
 * shows the cached list without a request. initData must run before loading or clicks, because it
 * supplies selectedContacts and previousContacts, which fetched entries are matched against and
 * which clicks add to or remove from.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactBrowseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastContactPresenter implements ContactListPresenter {

    /**
     * The list shown; cleared and refilled but never reassigned.
     */
    private ArrayList<ContactProfile> displayContacts = new ArrayList<>();
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<>();
    private ArrayList<ContactProfile> previousContacts = new ArrayList<>();
    private ContactBrowseView view;
    private boolean multiSelect = false;
    private boolean isAddService = false;
    private boolean canEdit = false;
    private boolean fromDetail = false;
    private boolean isHaveDefaultHost = false;
    /**
     * Fetched lists by type; only successful replies are stored.
     */
    private Map<String, ArrayList<ContactProfile>> cacheTmp = new HashMap<>();

    public LastContactPresenter(ContactBrowseView view) {
        this.view = view;
    }

    @Override
    public ArrayList<ContactProfile> getContacts() {
        return displayContacts;
    }

    @Override
    public void initData(Bundle data) {
        multiSelect = data.getBoolean(AppConstants.EXTRA_MULTI_SELECT, false);
        isAddService = data.getBoolean(AppConstants.EXTRA_ADD_SERVICE, false);
        fromDetail = data.getBoolean(AppConstants.EXTRA_FROM_DETAIL, false);
        canEdit = data.getBoolean(AppConstants.EXTRA_CAN_EDIT, false);
        isHaveDefaultHost = data.getBoolean(AppConstants.EXTRA_READ_ONLY, false);
        // Both lists are taken from the bundle as they are; a missing key leaves them null.
        selectedContacts = (ArrayList<ContactProfile>) data.get(AppConstants.EXTRA_SELECTED_CONTACTS);
        previousContacts = (ArrayList<ContactProfile>) data.get(AppConstants.EXTRA_PREVIOUS_CONTACTS);
    }

    // Uses the cached list for this type if there is one, otherwise loads it.
    @Override
    public void beforeLoadingData(String type) {
        // A type whose last fetch failed or returned success false has no entry and is fetched
        // again; a successful empty reply is cached and not refetched.
        if (cacheTmp.get(type) == null) {
            loadLastContacts(type);
        } else {
            displayContacts.clear();
            displayContacts.addAll(cacheTmp.get(type));
            view.onReset();
        }
    }

    @Override
    public void loadLastContacts(String type) {
        // onOpen before the request is paired with onClose in both callbacks.
        view.onOpen();
        AddressBookApi.getRecentContacts(type, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                view.onClose();
                view.setVisible(true);
                Logger.t("LastContact").d("getLastContacts   " + object.toString());
                try {
                    JSONObject responseObj = new JSONObject(object.toString());
                    if (responseObj.getBoolean("success")) {
                        ArrayList<ContactProfile> tempContacts = new ArrayList<>();
                        if (AppUtils.hasKey(responseObj, "data")) {
                            JSONArray dataArray = responseObj.getJSONArray("data");
                            // setRefreshing is true only when the data array is empty.
                            view.setRefreshing(dataArray.length() == 0);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject objTmp = (JSONObject) dataArray.get(i);
                                ContactProfile tmp = new ContactProfile();
                                ContactDataUtils.parseUserContact(tmp, objTmp);
                                // Outside add-service mode each entry is synced with the current
                                // selection and marked against the previous contacts.
                                if (!isAddService) {
                                    ContactDataUtils.syncFromList(tmp, selectedContacts);
                                    ContactDataUtils.markCollected(tmp, previousContacts);
                                }
                                tempContacts.add(tmp);
                            }
                        }
                        // Stored under the type before display, so cache and screen hold the same
                        // contents.
                        cacheTmp.put(type, tempContacts);
                        displayContacts.clear();
                        displayContacts.addAll(tempContacts);
                        view.onReset();
                    } else {
                        // On success false the server's msg goes to setQuery and the shown list
                        // stays as it was.
                        view.setQuery(responseObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                view.onClose();
                view.setVisible(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long mills) {
        ContactProfile profile = displayContacts.get(position);
        if (multiSelect) {
            // In add-service mode a tap only adds the contact if absent and moves on; otherwise
            // shared or deleted contacts are ignored.
            if (isAddService) {
                ContactDataUtils.addIfAbsent(profile, selectedContacts);
                this.view.onNext();
                return;
            }
            if (profile.isShared() || profile.isDeleted()) return;

            // A synced contact is unselected by removing the first selected entry with the same
            // first name; if none matches, the flag stays set. Example: tapping an unselected
            // contact sets synced and appends it, tapping it again removes it.
            if (profile.isSynced()) {
                for (int i = 0; i < selectedContacts.size(); i++) {
                    if (selectedContacts.get(i).getFirstName().equals(profile.getFirstName())) {
                        profile.setSynced(false);
                        selectedContacts.remove(i);
                        this.view.onReset();
                        break;
                    }
                }
            } else {
                profile.setSynced(true);
                this.view.onReset();
                selectedContacts.add(profile);
            }
            // The whole selection and the tapped contact are then pushed to the view.
            this.view.addAll(selectedContacts);
            this.view.selectOne(profile);
        } else {
            // Without multi-select a terminal contact is removed from the view and any other is
            // added.
            if ("terminal".equals(profile.getLastName())) {
                this.view.removeOne(profile);
                return;
            }
            this.view.addOne(profile);
        }
    }

    @Override
    public void onClick(View view) {
        String type;
        switch (view.getId()) {
            case R.id.last_contact_text:
                this.view.setPage(1);
                type = "user";
                break;
            case R.id.last_terminal_text:
                this.view.setPage(2);
                type = "terminal";
                break;
            // Other ids return without switching page or loading.
            default:
                return;
        }
        beforeLoadingData(type);
    }
}
